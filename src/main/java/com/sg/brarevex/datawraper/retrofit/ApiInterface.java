package com.sg.brarevex.datawraper.retrofit;

import com.sg.brarevex.datawraper.model.AdDataResponse;
import com.sg.brarevex.datawraper.model.Consent;
import com.sg.brarevex.datawraper.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.b_2;
import retrofit2.p.a;
import retrofit2.p.e_2;
import retrofit2.p.l;
import retrofit2.p.q;
import retrofit2.p.r;

public interface ApiInterface {

    @e_2("/consent/privacy-policy")
    b_2<Consent> getConsent(@r HashMap<String,Object> params);

    @l("consent/policy-button")
    b_2<ConsentResponse> postSelection(@a HashMap<String,Object> params);

    @e_2("/app/getAds")
    b_2<AdDataResponse> getServerAdsUsingAppKey(@q("appKey") String appKey);
}
