/*
 * Builds a presenter through the module from a navigator and a view taken from their providers at
 * the moment get is called. Each get yields a fresh presenter with its own disposables; the
 * component caches the result, so one presenter serves each injected activity.
 */
package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.core.ExcludeScanNavigator;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanPresenter;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView;

public final class ExcludeScanPresenterFactory implements javax.inject.Provider<ExcludeScanPresenter> {
  private final ExcludeScanModule module;

  private final javax.inject.Provider<ExcludeScanNavigator> navigatorProvider;

  private final javax.inject.Provider<ExcludeScanView> viewProvider;

  public ExcludeScanPresenterFactory(ExcludeScanModule module,
      javax.inject.Provider<ExcludeScanNavigator> navigatorProvider, javax.inject.Provider<ExcludeScanView> viewProvider) {
    this.module = module;
    this.navigatorProvider = navigatorProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public ExcludeScanPresenter get() {
    // Java evaluates the navigator provider before the view provider, so the navigator is built
    // first when neither exists yet.
    return providePresenter(module, navigatorProvider.get(), viewProvider.get());
  }

  public static ExcludeScanPresenterFactory create(ExcludeScanModule module,
      javax.inject.Provider<ExcludeScanNavigator> navigatorProvider, javax.inject.Provider<ExcludeScanView> viewProvider) {
    // Stores the providers without calling them; nothing is built until get.
    return new ExcludeScanPresenterFactory(module, navigatorProvider, viewProvider);
  }

  /**
   * Static path that get also uses; the module's result goes through a null check before it is
   * returned.
   */
  public static ExcludeScanPresenter providePresenter(ExcludeScanModule instance,
      ExcludeScanNavigator navigator, ExcludeScanView view) {
    ExcludeScanPresenter presenter = instance.providePresenter(navigator, view);
    dagger.internal.Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
