/*
 * Supplies the DuplicateImageListActivity held by a DuplicateImageModule to the injection graph;
 * get delegates to the static provideActivity, which asks the module and rejects a null result.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment.di;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityProvider implements Provider {
    private final DuplicateImageModule module;

    public ActivityProvider(DuplicateImageModule duplicateImageModule) {
        this.module = duplicateImageModule;
    }

    public static ActivityProvider create(DuplicateImageModule duplicateImageModule) {
        return new ActivityProvider(duplicateImageModule);
    }

    public static DuplicateImageListActivity provideActivity(DuplicateImageModule duplicateImageModule) {
        DuplicateImageListActivity duplicateImageListActivity = duplicateImageModule.provideActivity();
        // Throws NullPointerException when the module holds no activity, for example when the
        // module was built while the fragment had no host activity.
        Preconditions.checkNotNullFromProvides(duplicateImageListActivity);
        return duplicateImageListActivity;
    }

    @Override
    public DuplicateImageListActivity get() {
        return provideActivity(this.module);
    }
}
