package com.sg.brarevex.datawraper.model;

/**
 * The red, green and blue parts of one sampled pixel, each 0 to 255.
 */
public class RgbObject {
    private int red;
    private int green;
    private int blue;

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }
}
