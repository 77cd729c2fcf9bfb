/*
 * Carries a response with an error flag, a list of AdData, a privacy URL string and a
 * ChangeStatus, and can be passed between Android components as a Parcelable. writeToParcel writes
 * the four fields in a fixed order and the Parcel constructor reads them back in that same order,
 * so the two must change together. The no-argument constructor keeps the field defaults, while
 * unparcelling replaces all four fields.
 */
package com.sg.brarevex.datawraper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdDataResponse implements Parcelable {

    private boolean isError = false;
    private List<AdData> data = null;
    /**
     * Starts empty rather than null, but a null set before parcelling comes back null.
     */
    private String privacyUrl ="";
    private ChangeStatus changeStatus;

    public AdDataResponse(){}
    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public List<AdData> getData() {
        return data;
    }

    public void setData(List<AdData> data) {
        this.data = data;
    }


    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(ChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as one byte, 1 or 0, and on reading any nonzero byte counts as true.
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
        // A null list is written as a -1 length, and createTypedArrayList then returns null, so
        // null survives the round trip.
        dest.writeTypedList(this.data);
        dest.writeString(this.privacyUrl);
        dest.writeParcelable(this.changeStatus, flags);
    }

    protected AdDataResponse(Parcel in) {
        this.isError = in.readByte() != 0;
        this.data = in.createTypedArrayList(AdData.CREATOR);
        this.privacyUrl = in.readString();
        this.changeStatus = in.readParcelable(ChangeStatus.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Creator<AdDataResponse> CREATOR = new Creator<AdDataResponse>() {
        @Override
        public AdDataResponse createFromParcel(Parcel source) {
            return new AdDataResponse(source);
        }

        @Override
        public AdDataResponse[] newArray(int size) {
            return new AdDataResponse[size];
        }
    };
}
