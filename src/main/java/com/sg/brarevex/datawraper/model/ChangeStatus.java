/*
 * Carries a description, button text, store link, logo reference and one boolean status, and can
 * travel between Android components as a Parcelable through CREATOR.
 */
package com.sg.brarevex.datawraper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangeStatus implements Parcelable {

    public ChangeStatus()
    {
    }


    private String description;
    private String buttonText;
    private String playStoreUrl;
    private String appLogo;
    private boolean isStatusChanged;

    public String getAppLogo() {
        return appLogo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the isStatusChanged field; getIsSuspended and setIsSuspended are its only accessors.
     */
    public boolean getIsSuspended() {
        return isStatusChanged;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsSuspended(boolean isSuspended) {
        this.isStatusChanged = isSuspended;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings, then the flag as one byte (1 or 0); the Parcel constructor reads them
     * back in exactly this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.buttonText);
        dest.writeString(this.playStoreUrl);
        dest.writeString(this.appLogo);
        dest.writeByte((byte) (this.isStatusChanged ? 1 : 0));
    }

    protected ChangeStatus(Parcel in) {
        this.description = in.readString();
        this.buttonText = in.readString();
        this.playStoreUrl = in.readString();
        this.appLogo = in.readString();
        // Any non-zero byte reads as true.
        this.isStatusChanged = in.readByte() != 0;
    }

    /**
     * The Parcelable framework uses this to rebuild instances; newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Parcelable.Creator<ChangeStatus> CREATOR = new Parcelable.Creator<ChangeStatus>() {
        @Override
        public ChangeStatus createFromParcel(Parcel source) {
            return new ChangeStatus(source);
        }

        @Override
        public ChangeStatus[] newArray(int size) {
            return new ChangeStatus[size];
        }
    };
}
