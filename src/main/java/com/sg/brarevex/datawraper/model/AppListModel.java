/*
 * Describes one app entry and can be sent between components as a Parcelable. An entry holds a
 * name, package, version, source directory, install and update times, a size and a selection flag.
 * A shared comparator orders entries by name without regard to letter case. writeToParcel and the
 * Parcel constructor must keep the same field order: four strings, two longs, a double, then a
 * byte for the selection flag.
 */
package com.sg.brarevex.datawraper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class AppListModel implements Parcelable {

   private String appName;
   private String packageName;
   private String appVersion;
   private String appSourceDir;
   private  long appInstallDate;
   private long appUpdateDate;
    private double appSize;
   /**
    * Selection starts false and is carried through parcelling, so a restored list keeps track of
    * which entries were picked.
    */
   private boolean isSelected ;

    public double getAppSize() {
        return appSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }
    public long getAppInstallDate() {
        return appInstallDate;
    }

    public void setAppInstallDate(long appInstallDate) {
        this.appInstallDate = appInstallDate;
    }

    public long getAppUpdateDate() {
        return appUpdateDate;
    }

    public void setAppUpdateDate(long appUpdateDate) {
        this.appUpdateDate = appUpdateDate;
    }

    public String getAppSourceDir() {
        return appSourceDir;
    }

    public void setAppSourceDir(String appSourceDir) {
        this.appSourceDir = appSourceDir;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }




    /**
     * Upper-casing both names makes the order case-insensitive. For "apple" and "Banana", a plain
     * compareTo puts "Banana" first because 'B' (66) sorts before 'a' (97), while "APPLE" against
     * "BANANA" puts apple first. A null app name throws a NullPointerException here.
     */
    public static Comparator<AppListModel> sortByAppName = new Comparator<AppListModel>() {

        @Override
        public int compare(AppListModel o1, AppListModel o2) {

            String o1value = (o1.getAppName()).toUpperCase();
            String o2value = (o2.getAppName()).toUpperCase();
            return o1value.compareTo(o2value);

        }
    };

    /**
     * Fields keep their defaults until the setters fill them: null strings, zero times and size,
     * and false for selection.
     */
    public AppListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.appVersion);
        dest.writeString(this.appSourceDir);
        dest.writeLong(this.appInstallDate);
        dest.writeLong(this.appUpdateDate);
        dest.writeDouble(this.appSize);
        // The constructor below reads any nonzero byte back as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected AppListModel(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        this.appVersion = in.readString();
        this.appSourceDir = in.readString();
        this.appInstallDate = in.readLong();
        this.appUpdateDate = in.readLong();
        this.appSize = in.readDouble();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android finds this CREATOR by name when it rebuilds entries from a parcel.
     */
    public static final Parcelable.Creator<AppListModel> CREATOR = new Parcelable.Creator<AppListModel>() {
        @Override
        public AppListModel createFromParcel(Parcel source) {
            return new AppListModel(source);
        }

        @Override
        public AppListModel[] newArray(int size) {
            return new AppListModel[size];
        }
    };
}
