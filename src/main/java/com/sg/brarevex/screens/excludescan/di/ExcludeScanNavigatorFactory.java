/*
 * Provider that builds a navigator from the module and the activity provider, fetching the
 * activity only when get is called. Every get asks the module for a fresh navigator; sharing comes
 * from the component's wrapper.
 */
package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanNavigator;

public final class ExcludeScanNavigatorFactory implements javax.inject.Provider<ExcludeScanNavigator> {
  private final ExcludeScanModule module;

  private final javax.inject.Provider<ExcludeScanActivity> activityProvider;

  public ExcludeScanNavigatorFactory(ExcludeScanModule module,
      javax.inject.Provider<ExcludeScanActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ExcludeScanNavigator get() {
    // The activity is fetched on each call, so a cached activity provider yields the same activity
    // every time.
    return provideNavigator(module, activityProvider.get());
  }

  public static ExcludeScanNavigatorFactory create(ExcludeScanModule module,
      javax.inject.Provider<ExcludeScanActivity> activityProvider) {
    // create and the constructor are interchangeable; both just store the two arguments.
    return new ExcludeScanNavigatorFactory(module, activityProvider);
  }

  /**
   * Builds through the module so the module picks the navigator; the result goes through
   * a null check.
   */
  public static ExcludeScanNavigator provideNavigator(ExcludeScanModule instance,
      ExcludeScanActivity activity) {
    ExcludeScanNavigator navigator = instance.provideNavigator(activity);
    dagger.internal.Preconditions.checkNotNullFromProvides(navigator);
    return navigator;
  }
}
