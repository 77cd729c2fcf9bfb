/*
 * Plain holder tying a file path, a long timestamp and a resolution string to a list of RgbObject
 * values, each reached through its own getter and setter.
 */
package com.sg.brarevex.datawraper.model;

import java.util.List;

public class RgnValuePath {
    private long dateAndTime;
    private String filePath;
    private String imageResolution;
    private List<RgbObject> listOfPixelsRgbValue;

    public long getDateAndTime() {
        return dateAndTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImageResolution() {
        return imageResolution;
    }

    public List<RgbObject> getListOfPixelsRgbValue() {
        return listOfPixelsRgbValue;
    }

    public void setDateAndTime(long dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImageResolution(String imageResolution) {
        this.imageResolution = imageResolution;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getListOfPixelsRgbValue.
     */
    public void setListOfPixelsRgbValue(List<RgbObject> listOfPixelsRgbValue) {
        this.listOfPixelsRgbValue = listOfPixelsRgbValue;
    }
}
