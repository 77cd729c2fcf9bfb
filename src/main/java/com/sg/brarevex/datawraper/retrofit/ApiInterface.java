/*
 * Retrofit service with three HTTP calls: a consent GET built from a query map, a POST sending a
 * map as the request body, and an ads GET keyed by one appKey query parameter.
 */
package com.sg.brarevex.datawraper.retrofit;

import com.sg.brarevex.datawraper.model.AdDataResponse;
import com.sg.brarevex.datawraper.model.Consent;
import com.sg.brarevex.datawraper.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String,Object> params);

    /**
     * With no leading slash, this path is resolved against the base URL's own path instead of the
     * host root.
     */
    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String,Object> params);

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);
}
