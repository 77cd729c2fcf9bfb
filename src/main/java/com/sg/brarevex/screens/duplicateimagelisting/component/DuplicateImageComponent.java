/*
 * Wires the duplicate-image screen together. A builder takes a DuplicateImageModule and an
 * AppComponent, initialize chains the providers, and inject writes the view and presenter into a
 * fragment. The activity feeds the view and model providers, and those two plus the scheduler
 * source from the app component feed the presenter provider. DoubleCheck wrapping means each
 * wrapped object is built once per component, on its first get. Both builder setters must be
 * called before build, or build throws.
 */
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

public final class DuplicateImageComponent implements DuplicateImageInjector {
  /**
   * Cached for this component, so both image providers read the same activity from it.
   */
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
    // Each provider is created after the ones it takes as arguments, so activity comes first and
    // presenter last.
    this.activityProvider = dagger.internal.DoubleCheck.provider(ActivityProvider.create(duplicateImageModuleParam));
    this.imageViewProvider = dagger.internal.DoubleCheck.provider(ImageViewProvider.create(duplicateImageModuleParam, activityProvider));
    // Not passed through DoubleCheck, so every get asks appComponent again.
    this.appComponentProvider = new AppComponentProvider(appComponentParam);
    this.imageModelProvider = dagger.internal.DoubleCheck.provider(ImageModelProvider.create(duplicateImageModuleParam, activityProvider));
    this.presenterProvider = dagger.internal.DoubleCheck.provider(PresenterProvider.create(duplicateImageModuleParam, appComponentProvider, imageModelProvider, imageViewProvider));
  }

  @Override
  public void inject(DuplicateImageListFragment fragment) {
    injectDuplicateImageListFragment(fragment);
  }

  private DuplicateImageListFragment injectDuplicateImageListFragment(
      DuplicateImageListFragment instance) {
    // If inject is called again, even on another fragment, that fragment gets the same cached view
    // and presenter, because this component's providers already hold them.
    FragmentInjector.setImageView(instance, imageViewProvider.get());
    FragmentInjector.setPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Adapts the app component's getPrefs accessor to a Provider, so PresenterProvider can take it
   * like any other dependency.
   */
  private static final class AppComponentProvider implements Provider<SchedulerProvider> {
    private final AppComponent appComponent;

    AppComponentProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SchedulerProvider get() {
      SchedulerProvider prefs = appComponent.getPrefs();
      // Throws if the app component yields null, so null never reaches the presenter.
      dagger.internal.Preconditions.checkNotNullFromComponent(prefs);
      return prefs;
    }
  }

  /**
   * Collects the two required inputs. Each setter rejects null at once, and build rejects any
   * input that was never set.
   */
  public static final class Builder {
    private DuplicateImageModule duplicateImageModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The return type is the interface, so callers can only inject.
     */
    public DuplicateImageInjector build() {
      dagger.internal.Preconditions.checkBuilderRequirement(duplicateImageModule, DuplicateImageModule.class);
      dagger.internal.Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DuplicateImageComponent(duplicateImageModule, appComponent);
    }

    public Builder duplicateImageModule(DuplicateImageModule duplicateImageModule) {
      dagger.internal.Preconditions.checkNotNull(duplicateImageModule);
      this.duplicateImageModule = duplicateImageModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      dagger.internal.Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }
  }
}
