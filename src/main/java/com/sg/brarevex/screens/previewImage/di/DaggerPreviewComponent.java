package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.application.di.AppComponent;
import com.sg.brarevex.screens.previewImage.PreviewActivity;
import com.sg.brarevex.screens.previewImage.PreviewActivityInjector;
import com.sg.brarevex.screens.previewImage.core.PreviewActivityHolder;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenPresenter;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView;

/**
 * Builds the preview graph: the activity from the module, then the view and holder from the
 * activity, then the presenter from both.
 */
public final class DaggerPreviewComponent implements PreviewComponent {
  private f.a.a<PreviewActivity> activityProvider;

  private f.a.a<PreviewScreenView> previewScreenViewProvider;

  private f.a.a<PreviewActivityHolder> controllerProvider;

  private f.a.a<PreviewScreenPresenter> presenterProvider;

  private DaggerPreviewComponent(PreviewModule module, AppComponent appComponent) {
    initialize(module, appComponent);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters. Each provider is created after the providers it is given; reordering would pass
   * a still-null field into create.
   */
  private void initialize(PreviewModule module, AppComponent appComponent) {

    this.activityProvider = d.a.a.a(ActivityProvider.create(module));

    this.previewScreenViewProvider = d.a.a.a(ViewProvider.create(module, activityProvider));

    this.controllerProvider = d.a.a.a(InteractorProvider.create(module, activityProvider));

    this.presenterProvider =
        d.a.a.a(PresenterProvider.create(module, controllerProvider, previewScreenViewProvider));
  }

  @Override
  public void inject(PreviewActivity mainActivity) {
    injectPreviewActivity(mainActivity);
  }

  /**
   * The view is assigned before the presenter. Each get() goes back through the module's provide
   * methods.
   */
  private PreviewActivity injectPreviewActivity(PreviewActivity instance) {
    PreviewActivityInjector.setView(instance, previewScreenViewProvider.get());
    PreviewActivityInjector.setPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Set previewModule and appComponent before calling build(); both are passed to the component's
   * constructor.
   */
  public static final class Builder {
    private PreviewModule module;

    private AppComponent appComponent;

    private Builder() {}

    public PreviewComponent build() {
      d.a.b_2.a(module, PreviewModule.class);
      d.a.b_2.a(appComponent, AppComponent.class);
      return new DaggerPreviewComponent(module, appComponent);
    }

    public Builder appComponent(AppComponent appComponent) {
      d.a.b_2.b(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder previewModule(PreviewModule module) {
      d.a.b_2.b(module);
      this.module = module;
      return this;
    }
  }
}
