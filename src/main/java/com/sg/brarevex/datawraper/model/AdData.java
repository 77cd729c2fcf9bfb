/*
 * A Parcelable wrapper around one list of AdsOfThisCategory. The list is written and read as a
 * typed list, so each entry goes through that class's own parcel format.
 */
package com.sg.brarevex.datawraper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One category of the ad server's answer: the apps advertised in it. AdDataResponse holds a list
 * of these; BaseActivity reads the first one.
 */
public class AdData implements Parcelable {

    /**
     * Stays null until it is set or parcelled in. When nothing was set, the getter and a parcel
     * round trip both give null, not an empty list.
     */
    private List<AdsOfThisCategory> adsOfThisCategory = null;

    public AdData() {}

    public List<AdsOfThisCategory> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }

    public void setAdsOfThisCategory(List<AdsOfThisCategory> adsOfThisCategory) {
        this.adsOfThisCategory = adsOfThisCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.adsOfThisCategory);
    }

    /**
     * Reads back the typed list that writeToParcel wrote, so the two must change together.
     */
    protected AdData(Parcel in) {
        this.adsOfThisCategory = in.createTypedArrayList(AdsOfThisCategory.CREATOR);
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel source) {
            return new AdData(source);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };
}
