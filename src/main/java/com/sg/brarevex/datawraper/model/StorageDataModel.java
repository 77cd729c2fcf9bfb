/*
 * Holds a heading plus a title and an int progress value for each of three storage kinds named
 * internal, SD and OTG. The constructor fills all seven fields at once, and each field then has
 * its own getter and setter.
 */
package com.sg.brarevex.datawraper.model;

public class StorageDataModel {
    private String storageHeading;
    private int storageInternalProgress;
    private String storageInternalTitle;
    private int storageOTGProgress;
    private String storageOTGTitle;
    private int storageSDProgress;
    private String storageSDTitle;

    /**
     * Arguments come as the heading, then the three titles, then the three progress values, each
     * group in internal, SD, OTG order. This differs from the field declaration order, and
     * swapping two String or two int arguments still compiles.
     */
    public StorageDataModel(String storageHeading, String storageInternalTitle, String storageSDTitle, String storageOTGTitle, int storageInternalProgress, int storageSDProgress, int storageOTGProgress) {
        this.storageHeading = storageHeading;
        this.storageInternalTitle = storageInternalTitle;
        this.storageSDTitle = storageSDTitle;
        this.storageOTGTitle = storageOTGTitle;
        // Progress values are stored as given; nothing here checks them against any range.
        this.storageInternalProgress = storageInternalProgress;
        this.storageSDProgress = storageSDProgress;
        this.storageOTGProgress = storageOTGProgress;
    }

    public String getStorageHeading() {
        return this.storageHeading;
    }

    public int getStorageInternalProgress() {
        return this.storageInternalProgress;
    }

    public String getStorageInternalTitle() {
        return this.storageInternalTitle;
    }

    public int getStorageOTGProgress() {
        return this.storageOTGProgress;
    }

    public String getStorageOTGTitle() {
        return this.storageOTGTitle;
    }

    public int getStorageSDProgress() {
        return this.storageSDProgress;
    }

    public String getStorageSDTitle() {
        return this.storageSDTitle;
    }

    public void setStorageHeading(String storageHeading) {
        this.storageHeading = storageHeading;
    }

    public void setStorageInternalProgress(int storageInternalProgress) {
        this.storageInternalProgress = storageInternalProgress;
    }

    public void setStorageInternalTitle(String storageInternalTitle) {
        this.storageInternalTitle = storageInternalTitle;
    }

    public void setStorageOTGProgress(int storageOTGProgress) {
        this.storageOTGProgress = storageOTGProgress;
    }

    public void setStorageOTGTitle(String storageOTGTitle) {
        this.storageOTGTitle = storageOTGTitle;
    }

    public void setStorageSDProgress(int storageSDProgress) {
        this.storageSDProgress = storageSDProgress;
    }

    public void setStorageSDTitle(String storageSDTitle) {
        this.storageSDTitle = storageSDTitle;
    }
}
