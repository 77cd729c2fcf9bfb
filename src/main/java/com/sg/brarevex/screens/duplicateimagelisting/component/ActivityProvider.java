/*
 * Hands out the activity held by a DuplicateImageModule as a Provider, so the component can cache
 * it and feed it to the image view and image model providers. Each get asks the module again, and
 * nothing is stored here.
 */
package com.sg.brarevex.screens.duplicateimagelisting.component;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;

import javax.inject.Provider;

public final class ActivityProvider implements Provider {
  private final DuplicateImageModule module;

  public ActivityProvider(DuplicateImageModule module) {
    this.module = module;
  }

  public static ActivityProvider create(DuplicateImageModule module) {
    return new ActivityProvider(module);
  }

  /**
   * Static so that get and other callers follow the same path, including the null check.
   */
  public static DuplicateImageListActivity provideActivity(DuplicateImageModule instance) {
    DuplicateImageListActivity activity = instance.provideActivity();
    // A null activity fails here, not later inside an object built from it.
    dagger.internal.Preconditions.checkNotNullFromProvides(activity);
    return activity;
  }

  @Override
  public DuplicateImageListActivity get() {
    return provideActivity(module);
  }
}
