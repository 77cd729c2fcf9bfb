/*
 * Serializable holder linking a File to a directory name string with a selection flag. The
 * no-argument constructor leaves the file and the name null and the flag false; the two-argument
 * constructor sets both and also leaves the flag false.
 */
package com.sg.brarevex.datawraper.model;

import java.io.File;
import java.io.Serializable;

public class MediaModel implements Serializable {
    private String directoryName;
    private File file;
    private boolean isSelected;

    public MediaModel() {
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDirectoryName(String name) {
        directoryName = name;
    }

    public void setFile(File mediaFile) {
        file = mediaFile;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public MediaModel(File mediaFile, String name) {
        file = mediaFile;
        directoryName = name;
    }
}
