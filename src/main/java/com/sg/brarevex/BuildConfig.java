package com.sg.brarevex;

/**
 * Build constants the code reads. The values match src/main/AndroidManifest.xml.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.sg.brarevex";
    public static final String VERSION_NAME = "1.0";

    private BuildConfig() {
    }
}
