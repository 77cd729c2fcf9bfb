/*
 * Describes one file through an id, name, path, size as text and as a number, a checksum and two
 * selection flags. It can also act as a node that holds a list of child FileModel objects. The
 * four constructors fill different subsets of fields and leave the rest at their defaults, and the
 * accessors do no checks. It implements Serializable, so serializing an instance also writes its
 * child list, which must itself be serializable.
 */
package com.sg.brarevex.datawraper.model;

import java.io.Serializable;
import java.util.List;

public class FileModel implements Serializable {

    private List<FileModel> value;
    private String imageId;
    private String filePath;
    private String fileName;
    private String fileSize;
    /**
     * Set independently of fileSize; nothing here keeps the numeric size and the text size
     * consistent.
     */
    private long unReadabeSize;
    private String checksum;
    private boolean isSelected;
    /**
     * A separate flag: setSelected does not change it, and setChildSelected does not change
     * isSelected.
     */
    private boolean isChildSelected;


    /**
     * Takes filePath before fileName, while the seven-argument constructor takes fileName first;
     * both are Strings, so swapped arguments compile and silently swap the fields. checksum and
     * value stay null.
     */
    public FileModel(String imageId, String filePath, String fileName, String fileSize, long unReadabeSize, boolean isSelected) {
        this.imageId = imageId;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.unReadabeSize = unReadabeSize;
        this.isSelected = isSelected;
    }


    public FileModel(String imageId, String fileName, String filePath, String fileSize, long unReadabeSize, String checksum, boolean isSelected) {
        this.imageId = imageId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.unReadabeSize = unReadabeSize;
        this.checksum = checksum;
        this.isSelected = isSelected;
    }

    /**
     * Sets only checksum; every other field keeps its default of null, 0 or false.
     */
    public FileModel(String checksum) {
        this.checksum = checksum;

    }

    /**
     * Stores the caller's list of children by reference and leaves every other field at its
     * default.
     */
    public FileModel(List<FileModel> value) {
        this.value = value;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getImageId() {
        return imageId;
    }

    public long getUnReadabeSize() {
        return unReadabeSize;
    }

    public List<FileModel> getValue() {

        return value;
    }

    public boolean isChildSelected() {
        return isChildSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setChecksum(String checksum) {

        this.checksum = checksum;
    }

    public void setChildSelected(boolean childSelected) {

        isChildSelected = childSelected;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public void setUnReadabeSize(long unReadabeSize) {
        this.unReadabeSize = unReadabeSize;
    }

    public void setValue(List<FileModel> value) {
        this.value = value;
    }
}
