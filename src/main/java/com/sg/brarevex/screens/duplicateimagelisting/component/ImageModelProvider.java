/*
 * Builds an ExactImageActions for the component by asking the activity provider for the activity
 * and passing it to the module's provideImageModel. No result is kept here; caching comes from the
 * component wrapping this provider in DoubleCheck.
 */
package com.sg.brarevex.screens.duplicateimagelisting.component;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageActions;

import javax.inject.Provider;

public final class ImageModelProvider implements Provider {
  private final DuplicateImageModule module;

  /**
   * The component passes the same cached provider to the view provider.
   */
  private final Provider<DuplicateImageListActivity> activityProvider;

  public ImageModelProvider(DuplicateImageModule module,
      Provider<DuplicateImageListActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  public static ImageModelProvider create(DuplicateImageModule module,
      Provider<DuplicateImageListActivity> activityProvider) {
    return new ImageModelProvider(module, activityProvider);
  }

  /**
   * Static form used by get. The module's result goes through a null check before it is returned.
   */
  public static ExactImageActions provideImageModel(DuplicateImageModule instance,
      DuplicateImageListActivity activity) {
    ExactImageActions imageModel = instance.provideImageModel(activity);
    dagger.internal.Preconditions.checkNotNullFromProvides(imageModel);
    return imageModel;
  }

  @Override
  public ExactImageActions get() {
    // The activity provider is asked on every call. Because the component passes a cached one,
    // each call sees the same activity.
    return provideImageModel(module, activityProvider.get());
  }
}
