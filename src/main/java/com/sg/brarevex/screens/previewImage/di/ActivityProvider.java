/*
 * Hands out the PreviewActivity held by a PreviewModule for injection. get calls provideActivity,
 * which returns module.getActivity().
 */
package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.screens.previewImage.PreviewActivity;

public final class ActivityProvider implements javax.inject.Provider {
  private final PreviewModule module;

  public ActivityProvider(PreviewModule module) {
    this.module = module;
  }

  public static ActivityProvider create(PreviewModule module) {
    return new ActivityProvider(module);
  }

  public static PreviewActivity provideActivity(PreviewModule instance) {
    PreviewActivity activity = instance.getActivity();
    // Throws a NullPointerException if the module holds no activity, so null never reaches the
    // providers that use it.
    dagger.internal.Preconditions.checkNotNullFromProvides(activity);
    return activity;
  }

  @Override
  public PreviewActivity get() {
    return provideActivity(module);
  }
}
