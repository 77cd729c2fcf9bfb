/*
 * Static setters that write the injected SimilarImagePresenter and SimilarImageView into a
 * DuplicateImageFragment's public fields; DuplicateImageComponentImpl calls injectView before
 * injectPresenter.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment2;

import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImageView;

public final class DuplicateImageFragmentInjector {
    public static void injectPresenter(DuplicateImageFragment instance, SimilarImagePresenter similarImagePresenter) {
        instance.presenter = similarImagePresenter;
    }

    public static void injectView(DuplicateImageFragment instance, SimilarImageView similarImageView) {
        instance.view = similarImageView;
    }
}
