/*
 * Supplies the activity the module was built with, failing on null, so everything built from this
 * provider receives that one instance.
 */
package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;

public final class ExcludeScanActivityFactory implements javax.inject.Provider<ExcludeScanActivity> {
  private final ExcludeScanModule module;

  public ExcludeScanActivityFactory(ExcludeScanModule module) {
    this.module = module;
  }

  @Override
  public ExcludeScanActivity get() {
    // Each get reads the module again; nothing is cached here, and caching is left to the
    // DoubleCheck wrapper in the component.
    return provideActivity(module);
  }

  public static ExcludeScanActivityFactory create(ExcludeScanModule module) {
    return new ExcludeScanActivityFactory(module);
  }

  /**
   * Returns the activity held by the module, after a null check.
   */
  public static ExcludeScanActivity provideActivity(ExcludeScanModule instance) {
    ExcludeScanActivity activity = instance.getActivity();
    dagger.internal.Preconditions.checkNotNullFromProvides(activity);
    return activity;
  }
}
