/*
 * Builds the PreviewScreenPresenter from a holder and a view taken from two other providers,
 * through PreviewModule.providePresenter. On each call, get resolves the holder first and the view
 * second, then passes both to the module. A null presenter from the module throws a
 * NullPointerException through checkNotNullFromProvides.
 */
package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.screens.previewImage.core.PreviewActivityHolder;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenPresenter;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView;

public final class PresenterProvider implements javax.inject.Provider {
  private final PreviewModule module;

  private final javax.inject.Provider<PreviewActivityHolder> interactorProvider;

  private final javax.inject.Provider<PreviewScreenView> viewProvider;

  public PresenterProvider(PreviewModule module, javax.inject.Provider<PreviewActivityHolder> interactorProvider,
      javax.inject.Provider<PreviewScreenView> viewProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.viewProvider = viewProvider;
  }

  public static PresenterProvider create(PreviewModule module,
      javax.inject.Provider<PreviewActivityHolder> interactorProvider, javax.inject.Provider<PreviewScreenView> viewProvider) {
    return new PresenterProvider(module, interactorProvider, viewProvider);
  }

  public static PreviewScreenPresenter providePresenter(PreviewModule instance, PreviewActivityHolder interactor,
      PreviewScreenView view) {
    PreviewScreenPresenter presenter = instance.providePresenter(interactor, view);
    dagger.internal.Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }

  @Override
  public PreviewScreenPresenter get() {
    // Each call makes a new presenter with its own CompositeDisposable; whether the holder and
    // view are shared depends on the providers passed in, which DaggerPreviewComponent wraps in
    // DoubleCheck.
    return providePresenter(module, interactorProvider.get(), viewProvider.get());
  }
}
