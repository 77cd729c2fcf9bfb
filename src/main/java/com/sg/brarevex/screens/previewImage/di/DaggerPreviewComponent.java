/*
 * Builds the preview screen's objects and injects them into a PreviewActivity. A Builder collects
 * the module and the app component. initialize chains the providers so that the view and the
 * holder both get the module's activity, and the presenter gets that holder and view. Each
 * provider is wrapped in DoubleCheck, so each object is created once per component and then
 * shared.
 */
package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.application.di.AppComponent;
import com.sg.brarevex.screens.previewImage.PreviewActivity;
import com.sg.brarevex.screens.previewImage.PreviewActivityInjector;
import com.sg.brarevex.screens.previewImage.core.PreviewActivityHolder;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenPresenter;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView;

public final class DaggerPreviewComponent implements PreviewComponent {
  private javax.inject.Provider<PreviewActivity> activityProvider;

  private javax.inject.Provider<PreviewScreenView> previewScreenViewProvider;

  private javax.inject.Provider<PreviewActivityHolder> controllerProvider;

  private javax.inject.Provider<PreviewScreenPresenter> presenterProvider;

  private DaggerPreviewComponent(PreviewModule module, AppComponent appComponent) {
    initialize(module, appComponent);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(PreviewModule module, AppComponent appComponent) {

    // DoubleCheck caches the first result, so the view and holder providers below get the same
    // activity.
    this.activityProvider = dagger.internal.DoubleCheck.provider(ActivityProvider.create(module));

    this.previewScreenViewProvider = dagger.internal.DoubleCheck.provider(ViewProvider.create(module, activityProvider));

    this.controllerProvider = dagger.internal.DoubleCheck.provider(InteractorProvider.create(module, activityProvider));

    // Built from the cached holder and view providers, so the presenter holds the same view
    // instance that inject puts into the activity.
    this.presenterProvider =
        dagger.internal.DoubleCheck.provider(PresenterProvider.create(module, controllerProvider, previewScreenViewProvider));
  }

  @Override
  public void inject(PreviewActivity mainActivity) {
    injectPreviewActivity(mainActivity);
  }

  private PreviewActivity injectPreviewActivity(PreviewActivity instance) {
    // The view is created on this first get, and presenterProvider.get below reuses it instead of
    // building a second one.
    PreviewActivityInjector.setView(instance, previewScreenViewProvider.get());
    PreviewActivityInjector.setPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private PreviewModule module;

    private AppComponent appComponent;

    private Builder() {}

    public PreviewComponent build() {
      // Throws IllegalStateException if previewModule or appComponent was never set, so both
      // builder methods must be called before build.
      dagger.internal.Preconditions.checkBuilderRequirement(module, PreviewModule.class);
      dagger.internal.Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerPreviewComponent(module, appComponent);
    }

    public Builder appComponent(AppComponent appComponent) {
      dagger.internal.Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder previewModule(PreviewModule module) {
      dagger.internal.Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }
  }
}
