package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.screens.previewImage.core.PreviewActivityHolder;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenPresenter;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView;

/**
 * Each get() fetches the interactor and the view from their providers, then asks the module for a
 * presenter.
 */
public final class PresenterProvider implements f.a.a {
  private final PreviewModule module;

  private final f.a.a<PreviewActivityHolder> interactorProvider;

  private final f.a.a<PreviewScreenView> viewProvider;

  public PresenterProvider(PreviewModule module, f.a.a<PreviewActivityHolder> interactorProvider,
      f.a.a<PreviewScreenView> viewProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.viewProvider = viewProvider;
  }

  public static PresenterProvider create(PreviewModule module,
      f.a.a<PreviewActivityHolder> interactorProvider, f.a.a<PreviewScreenView> viewProvider) {
    return new PresenterProvider(module, interactorProvider, viewProvider);
  }

  /**
   * Static so generated code can build a presenter directly from a module, without a provider
   * instance.
   */
  public static PreviewScreenPresenter providePresenter(PreviewModule instance, PreviewActivityHolder interactor,
      PreviewScreenView view) {
    PreviewScreenPresenter presenter = instance.providePresenter(interactor, view);
    d.a.b_2.d(presenter);
    return presenter;
  }

  @Override
  public PreviewScreenPresenter get() {
    // The interactor is fetched before the view.
    return providePresenter(module, interactorProvider.get(), viewProvider.get());
  }
}
