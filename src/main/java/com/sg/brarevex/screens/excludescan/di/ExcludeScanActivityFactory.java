package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;

public final class ExcludeScanActivityFactory implements f.a.a<ExcludeScanActivity> {
  private final ExcludeScanModule module;

  public ExcludeScanActivityFactory(ExcludeScanModule module) {
    this.module = module;
  }

  @Override
  public ExcludeScanActivity get() {
    return provideActivity(module);
  }

  public static ExcludeScanActivityFactory create(ExcludeScanModule module) {
    return new ExcludeScanActivityFactory(module);
  }

  /**
   * Returns the activity held by the module, after passing it to d.a.b_2.d.
   */
  public static ExcludeScanActivity provideActivity(ExcludeScanModule instance) {
    ExcludeScanActivity activity = instance.getActivity();
    d.a.b_2.d(activity);
    return activity;
  }
}
