/*
 * Holds one source and destination path pair with an integer id and a selection flag, through
 * plain accessors with no checks.
 */
package com.sg.brarevex.datawraper.model;

public class AutoTransferModel {

    private int autoTransferId;
    /**
     * Starts false and backs both isSelected() and setSelected(); the paths stay null until set.
     */
    private boolean isSelected;
    private String destinationPath;
    private String sourcePath;

    public int getAutoTransferId() {
        return autoTransferId;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAutoTransferId(int autoTransferId) {
        this.autoTransferId = autoTransferId;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
