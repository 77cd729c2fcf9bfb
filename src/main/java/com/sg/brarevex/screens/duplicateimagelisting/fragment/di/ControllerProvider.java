/*
 * Builds an ActivityWrapper around the activity for the injection graph: get first pulls the
 * activity from the supplied provider, then passes it with the module to provideController, which
 * delegates creation to the module and rejects null.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment.di;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.ActivityWrapper;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ControllerProvider implements Provider {
    private final DuplicateImageModule module;

    private final Provider<DuplicateImageListActivity> activityProvider;

    public ControllerProvider(DuplicateImageModule duplicateImageModule, Provider<DuplicateImageListActivity> activityProvider) {
        this.module = duplicateImageModule;
        this.activityProvider = activityProvider;
    }

    public static ControllerProvider create(DuplicateImageModule duplicateImageModule, Provider<DuplicateImageListActivity> activityProvider) {
        return new ControllerProvider(duplicateImageModule, activityProvider);
    }

    public static ActivityWrapper provideController(DuplicateImageModule duplicateImageModule, DuplicateImageListActivity duplicateImageListActivity) {
        ActivityWrapper activityWrapper = duplicateImageModule.provideController(duplicateImageListActivity);
        Preconditions.checkNotNullFromProvides(activityWrapper);
        return activityWrapper;
    }

    @Override
    public ActivityWrapper get() {
        // The activity is fetched on every call, and each call yields a new wrapper, so
        // DuplicateImageComponentImpl wraps this provider in DoubleCheck to share one wrapper per
        // component.
        return provideController(this.module, this.activityProvider.get());
    }
}
