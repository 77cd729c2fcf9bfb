/*
 * Plain Serializable holder for one image entry: an image string, a long timestamp, a size, a
 * resolution string, a checkbox flag, a group tag and a position. Each field is read and written
 * through a matching getter and setter, with no validation.
 */
package com.sg.brarevex.datawraper.model;

import java.io.Serializable;

public class ImageDetails implements Serializable {
  private long dateAndTime;
  private String image;
  private boolean imageCheckBox;
  private int imageItemGrpTag;
  private String imageResolution;
  private long imageSize;
  /**
   * Public and also exposed through getPosition and setPosition, so writes can arrive either way;
   * both paths touch this same field.
   */
  public int position;

  public long getDateAndTime() {
    return this.dateAndTime;
  }

  public String getImage() {
    return this.image;
  }

  public int getImageItemGrpTag() {
    return this.imageItemGrpTag;
  }

  public String getImageResolution() {
    return this.imageResolution;
  }

  public long getImageSize() {
    return this.imageSize;
  }

  public int getPosition() {
    return this.position;
  }

  public boolean isImageCheckBox() {
    return this.imageCheckBox;
  }

  public void setDateAndTime(long dateAndTime) {
    this.dateAndTime = dateAndTime;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setImageCheckBox(boolean imageCheckBox) {
    this.imageCheckBox = imageCheckBox;
  }

  public void setImageItemGrpTag(int imageItemGrpTag) {
    this.imageItemGrpTag = imageItemGrpTag;
  }

  public void setImageResolution(String imageResolution) {
    this.imageResolution = imageResolution;
  }

  public void setImageSize(long imageSize) {
    this.imageSize = imageSize;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
