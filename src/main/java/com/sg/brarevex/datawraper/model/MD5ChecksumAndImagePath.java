/*
 * Plain holder pairing a file path with its checksum string, a resolution string and a long
 * timestamp. Every field is set and read through its own accessor with no checks, and unset
 * strings stay null.
 */
package com.sg.brarevex.datawraper.model;

public class MD5ChecksumAndImagePath {
  private long dateAndTime;
  private String filePath;
  private String imageResolution;
  private String md5Checksum;

  public long getDateAndTime() {
    return this.dateAndTime;
  }

  public String getFilePath() {
    return this.filePath;
  }

  public String getImageResolution() {
    return this.imageResolution;
  }

  public String getMd5Checksum() {
    return this.md5Checksum;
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

  public void setMd5Checksum(String md5Checksum) {
    this.md5Checksum = md5Checksum;
  }
}
