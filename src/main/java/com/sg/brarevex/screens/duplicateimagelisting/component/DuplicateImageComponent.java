package com.sg.brarevex.screens.duplicateimagelisting.component;

import com.sg.brarevex.application.di.AppComponent;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageActions;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageView;
import com.sg.brarevex.screens.duplicateimagelisting.fragment.DuplicateImageListFragment;
import com.sg.brarevex.screens.duplicateimagelisting.fragment.FragmentInjector;
import app.util.scheduler.SchedulerProvider;

import javax.inject.Provider;

/**
 * A new component is built on every onCreateView, so each fragment view gets its own set of
 * providers.
 */
public final class DuplicateImageComponent implements DuplicateImageInjector {
  private Provider<DuplicateImageListActivity> activityProvider;

  private Provider<ExactImageActions> imageModelProvider;

  private Provider<ExactImageView> imageViewProvider;

  private Provider<SchedulerProvider> appComponentProvider;

  private Provider<ExactImagePresenter> presenterProvider;

  private DuplicateImageComponent(DuplicateImageModule duplicateImageModuleParam, AppComponent appComponentParam) {

    initialize(duplicateImageModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Scoped providers, so the view handed to the fragment is the one the presenter gets
  private void initialize(final DuplicateImageModule duplicateImageModuleParam, final AppComponent appComponentParam) {
    // Each provider is created after the providers it takes. The activity comes first because the
    // view and model read it, and the presenter comes last because it takes the other three.
    this.activityProvider = d.a.a.a(ActivityProvider.create(duplicateImageModuleParam));
    this.imageViewProvider = d.a.a.a(ImageViewProvider.create(duplicateImageModuleParam, activityProvider));
    // Not passed through d.a.a.a, so every get asks appComponent again.
    this.appComponentProvider = new AppComponentProvider(appComponentParam);
    this.imageModelProvider = d.a.a.a(ImageModelProvider.create(duplicateImageModuleParam, activityProvider));
    this.presenterProvider = d.a.a.a(PresenterProvider.create(duplicateImageModuleParam, appComponentProvider, imageModelProvider, imageViewProvider));
  }

  @Override
  public void inject(DuplicateImageListFragment fragment) {
    injectDuplicateImageListFragment(fragment);
  }

  /**
   * The view is set before the presenter. The presenter's provider also calls
   * imageViewProvider.get, so both fields take what that provider returns.
   */
  private DuplicateImageListFragment injectDuplicateImageListFragment(
      DuplicateImageListFragment instance) {
    FragmentInjector.setImageView(instance, imageViewProvider.get());
    FragmentInjector.setPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Adapts AppComponent.getPrefs to Provider<SchedulerProvider>. It keeps nothing, so each get
   * reads appComponent again.
   */
  private static final class AppComponentProvider implements Provider<SchedulerProvider> {
    private final AppComponent appComponent;

    AppComponentProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SchedulerProvider get() {
      SchedulerProvider prefs = appComponent.getPrefs();
      d.a.b_2.c(prefs);
      return prefs;
    }
  }

  public static final class Builder {
    private DuplicateImageModule duplicateImageModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The component constructor uses both the module and the app component to create every
     * provider, so both setters must be called first.
     */
    public DuplicateImageInjector build() {
      d.a.b_2.a(duplicateImageModule, DuplicateImageModule.class);
      d.a.b_2.a(appComponent, AppComponent.class);
      return new DuplicateImageComponent(duplicateImageModule, appComponent);
    }

    public Builder duplicateImageModule(DuplicateImageModule duplicateImageModule) {
      d.a.b_2.b(duplicateImageModule);
      this.duplicateImageModule = duplicateImageModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      d.a.b_2.b(appComponent);
      this.appComponent = appComponent;
      return this;
    }
  }
}
