package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView;

public final class ExcludeScanViewFactory implements f.a.a<ExcludeScanView> {
  private final ExcludeScanModule module;

  private final f.a.a<ExcludeScanActivity> activityProvider;

  public ExcludeScanViewFactory(ExcludeScanModule module, f.a.a<ExcludeScanActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ExcludeScanView get() {
    return provideView(module, activityProvider.get());
  }

  public static ExcludeScanViewFactory create(ExcludeScanModule module,
      f.a.a<ExcludeScanActivity> activityProvider) {
    return new ExcludeScanViewFactory(module, activityProvider);
  }

  public static ExcludeScanView provideView(ExcludeScanModule instance, ExcludeScanActivity activity) {
    ExcludeScanView view = instance.provideView(activity);
    d.a.b_2.d(view);
    return view;
  }
}
