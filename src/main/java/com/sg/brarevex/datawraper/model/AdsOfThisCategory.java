/*
 * A Parcelable holder for one advertised app's three strings. They are written to and read from a
 * Parcel in a fixed order: name, logo, store page.
 */
package com.sg.brarevex.datawraper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertised app: its name, its logo address and its store page address.
 */
public class AdsOfThisCategory implements Parcelable {

    private String appName;
    private String appLogo;
    private String playStoreUrl;

    public AdsOfThisCategory() {}

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel format. The Parcel constructor reads the fields back in the
     * same order, so adding or reordering a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.appLogo);
        dest.writeString(this.playStoreUrl);
    }

    /**
     * Each readString gives null where the field was null when written, so every getter can return
     * null after a round trip.
     */
    protected AdsOfThisCategory(Parcel in) {
        this.appName = in.readString();
        this.appLogo = in.readString();
        this.playStoreUrl = in.readString();
    }

    public static final Creator<AdsOfThisCategory> CREATOR = new Creator<AdsOfThisCategory>() {
        @Override
        public AdsOfThisCategory createFromParcel(Parcel source) {
            return new AdsOfThisCategory(source);
        }

        @Override
        public AdsOfThisCategory[] newArray(int size) {
            return new AdsOfThisCategory[size];
        }
    };
}
