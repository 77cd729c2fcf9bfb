package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.core.ExcludeScanNavigator;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanPresenter;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView;

public final class ExcludeScanPresenterFactory implements f.a.a<ExcludeScanPresenter> {
  private final ExcludeScanModule module;

  private final f.a.a<ExcludeScanNavigator> navigatorProvider;

  private final f.a.a<ExcludeScanView> viewProvider;

  public ExcludeScanPresenterFactory(ExcludeScanModule module,
      f.a.a<ExcludeScanNavigator> navigatorProvider, f.a.a<ExcludeScanView> viewProvider) {
    this.module = module;
    this.navigatorProvider = navigatorProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public ExcludeScanPresenter get() {
    return providePresenter(module, navigatorProvider.get(), viewProvider.get());
  }

  public static ExcludeScanPresenterFactory create(ExcludeScanModule module,
      f.a.a<ExcludeScanNavigator> navigatorProvider, f.a.a<ExcludeScanView> viewProvider) {
    return new ExcludeScanPresenterFactory(module, navigatorProvider, viewProvider);
  }

  /**
   * Static path that get also uses; the module's result goes through d.a.b_2.d before it is
   * returned.
   */
  public static ExcludeScanPresenter providePresenter(ExcludeScanModule instance,
      ExcludeScanNavigator navigator, ExcludeScanView view) {
    ExcludeScanPresenter presenter = instance.providePresenter(navigator, view);
    d.a.b_2.d(presenter);
    return presenter;
  }
}
