/*
 * Assembles an ExactImagePresenter from three upstream providers: the scheduler source, the image
 * model and the image view. get pulls one value from each, in that order, and passes them to the
 * module's provideImagePresenter, which adds a fresh CompositeDisposable and the module's
 * activity. No value is cached here; the component wraps this provider so the presenter is built
 * once.
 */
package com.sg.brarevex.screens.duplicateimagelisting.component;

import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageActions;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageView;
import app.util.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class PresenterProvider implements Provider {
  private final DuplicateImageModule module;

  /**
   * Yields a SchedulerProvider, not an app component. The component supplies one backed by
   * getPrefs.
   */
  private final Provider<SchedulerProvider> appComponentProvider;

  private final Provider<ExactImageActions> imageModelProvider;

  private final Provider<ExactImageView> imageViewProvider;

  public PresenterProvider(DuplicateImageModule module,
      Provider<SchedulerProvider> appComponentProvider,
      Provider<ExactImageActions> imageModelProvider, Provider<ExactImageView> imageViewProvider) {
    this.module = module;
    this.appComponentProvider = appComponentProvider;
    this.imageModelProvider = imageModelProvider;
    this.imageViewProvider = imageViewProvider;
  }

  public static PresenterProvider create(DuplicateImageModule module,
      Provider<SchedulerProvider> appComponentProvider,
      Provider<ExactImageActions> imageModelProvider, Provider<ExactImageView> imageViewProvider) {
    return new PresenterProvider(module, appComponentProvider, imageModelProvider, imageViewProvider);
  }

  /**
   * The same path that get uses. The result goes through a null check before it is returned.
   */
  public static ExactImagePresenter providePresenter(DuplicateImageModule instance,
      SchedulerProvider prefs, ExactImageActions imageModel, ExactImageView imageView) {
    ExactImagePresenter presenter = instance.provideImagePresenter(prefs, imageModel, imageView);
    dagger.internal.Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }

  @Override
  public ExactImagePresenter get() {
    // Arguments go in the order of provideImagePresenter's parameters: scheduler source, model,
    // view. Any upstream null check fails before the presenter is built.
    return providePresenter(module, appComponentProvider.get(), imageModelProvider.get(), imageViewProvider.get());
  }
}
