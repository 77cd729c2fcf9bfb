/*
 * Declares the one injection point that fills a PreviewActivity's view and presenter.
 */
package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.screens.previewImage.PreviewActivity;

public interface PreviewComponent {
    void inject(PreviewActivity activity);
}
