package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanNavigator;

public final class ExcludeScanNavigatorFactory implements f.a.a<ExcludeScanNavigator> {
  private final ExcludeScanModule module;

  private final f.a.a<ExcludeScanActivity> activityProvider;

  public ExcludeScanNavigatorFactory(ExcludeScanModule module,
      f.a.a<ExcludeScanActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ExcludeScanNavigator get() {
    return provideNavigator(module, activityProvider.get());
  }

  public static ExcludeScanNavigatorFactory create(ExcludeScanModule module,
      f.a.a<ExcludeScanActivity> activityProvider) {
    return new ExcludeScanNavigatorFactory(module, activityProvider);
  }

  /**
   * Builds through the module so the module picks the navigator; the result goes through
   * d.a.b_2.d.
   */
  public static ExcludeScanNavigator provideNavigator(ExcludeScanModule instance,
      ExcludeScanActivity activity) {
    ExcludeScanNavigator navigator = instance.provideNavigator(activity);
    d.a.b_2.d(navigator);
    return navigator;
  }
}
