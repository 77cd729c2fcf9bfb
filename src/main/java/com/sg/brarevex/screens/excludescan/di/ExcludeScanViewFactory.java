/*
 * Builds the screen's view through the module, reading the activity from its provider only when
 * get runs. Each get inflates and binds a new layout, so sharing one view depends on the
 * component's caching wrapper.
 */
package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView;

public final class ExcludeScanViewFactory implements javax.inject.Provider<ExcludeScanView> {
  private final ExcludeScanModule module;

  private final javax.inject.Provider<ExcludeScanActivity> activityProvider;

  public ExcludeScanViewFactory(ExcludeScanModule module, javax.inject.Provider<ExcludeScanActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ExcludeScanView get() {
    return provideView(module, activityProvider.get());
  }

  public static ExcludeScanViewFactory create(ExcludeScanModule module,
      javax.inject.Provider<ExcludeScanActivity> activityProvider) {
    return new ExcludeScanViewFactory(module, activityProvider);
  }

  public static ExcludeScanView provideView(ExcludeScanModule instance, ExcludeScanActivity activity) {
    ExcludeScanView view = instance.provideView(activity);
    // A null from the module fails here, at provide time, rather than later at first use.
    dagger.internal.Preconditions.checkNotNullFromProvides(view);
    return view;
  }
}
