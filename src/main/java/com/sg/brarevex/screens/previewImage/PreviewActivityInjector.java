/*
 * Writes a view or presenter straight into the fields of a PreviewActivity, which are reachable
 * from this package; the component calls setView before setPresenter.
 */
package com.sg.brarevex.screens.previewImage;

import com.sg.brarevex.screens.previewImage.core.PreviewScreenPresenter;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView;

public final class PreviewActivityInjector {
    public static void setPresenter(PreviewActivity previewActivity, PreviewScreenPresenter presenter) {
        previewActivity.presenter = presenter;
    }

    public static void setView(PreviewActivity previewActivity, PreviewScreenView view) {
        previewActivity.view = view;
    }
}
