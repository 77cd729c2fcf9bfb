/*
 * Holds a single PreviewActivity reference, passed in at construction, inside a small wrapper
 * object.
 */
package com.sg.brarevex.screens.previewImage.core;

import com.sg.brarevex.screens.previewImage.PreviewActivity;

public class PreviewActivityHolder {

    private PreviewActivity activity;

    public PreviewActivityHolder(PreviewActivity activity) {
        this.activity = activity;
    }
}
