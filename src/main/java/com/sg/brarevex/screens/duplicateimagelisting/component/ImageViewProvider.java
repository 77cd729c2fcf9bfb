/*
 * Builds an ExactImageView by fetching the activity from the given provider and handing it to the
 * module's provideImageView, which also adds the module's fragment. Nothing is kept here, so an
 * unwrapped instance would build a new view on every get.
 */
package com.sg.brarevex.screens.duplicateimagelisting.component;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageView;

import javax.inject.Provider;

public final class ImageViewProvider implements Provider {
  private final DuplicateImageModule module;

  private final Provider<DuplicateImageListActivity> activityProvider;

  public ImageViewProvider(DuplicateImageModule module,
      Provider<DuplicateImageListActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  public static ImageViewProvider create(DuplicateImageModule module,
      Provider<DuplicateImageListActivity> activityProvider) {
    return new ImageViewProvider(module, activityProvider);
  }

  /**
   * Static form used by get. The module's result goes through a null check before it is returned.
   */
  public static ExactImageView provideImageView(DuplicateImageModule instance,
      DuplicateImageListActivity activity) {
    ExactImageView imageView = instance.provideImageView(activity);
    dagger.internal.Preconditions.checkNotNullFromProvides(imageView);
    return imageView;
  }

  @Override
  public ExactImageView get() {
    // Inside the component this runs once. Later requests, including the presenter's, receive the
    // first view from DoubleCheck.
    return provideImageView(module, activityProvider.get());
  }
}
