/*
 * Creates the SimilarImageView for the injection graph: get pulls the activity from the supplied
 * provider and passes it to the static provideView, which asks the module to build the view and
 * throws NullPointerException if the module returns null.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment.di;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImageView;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewProvider implements Provider {
    private final DuplicateImageModule module;

    private final Provider<DuplicateImageListActivity> activityProvider;

    public ViewProvider(DuplicateImageModule duplicateImageModule, Provider<DuplicateImageListActivity> activityProvider) {
        this.module = duplicateImageModule;
        this.activityProvider = activityProvider;
    }

    public static ViewProvider create(DuplicateImageModule duplicateImageModule, Provider<DuplicateImageListActivity> activityProvider) {
        return new ViewProvider(duplicateImageModule, activityProvider);
    }

    public static SimilarImageView provideView(DuplicateImageModule duplicateImageModule, DuplicateImageListActivity duplicateImageListActivity) {
        SimilarImageView similarImageView = duplicateImageModule.provideView(duplicateImageListActivity);
        Preconditions.checkNotNullFromProvides(similarImageView);
        return similarImageView;
    }

    @Override
    public SimilarImageView get() {
        // On its own, every call builds a new view; DuplicateImageComponentImpl wraps this
        // provider in DoubleCheck so the fragment and the presenter get the same one.
        return provideView(this.module, this.activityProvider.get());
    }
}
