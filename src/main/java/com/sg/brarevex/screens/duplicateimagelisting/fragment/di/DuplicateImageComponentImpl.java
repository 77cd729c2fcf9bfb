/*
 * Wires the duplicate-image screen's objects together and injects them into a
 * DuplicateImageFragment. The Builder takes a DuplicateImageModule and the app-level AppComponent,
 * and build creates a component whose initialize chains the providers: the activity feeds the view
 * and the controller, and the presenter draws on the scheduler source, the controller and the
 * view. injectFragment then writes the cached view and presenter into the fragment's fields
 * through DuplicateImageFragmentInjector. Each build call makes a new component with its own set
 * of cached objects.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment.di;

import com.sg.brarevex.application.di.AppComponent;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.ActivityWrapper;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImageView;
import com.sg.brarevex.screens.duplicateimagelisting.fragment2.DuplicateImageFragment;
import com.sg.brarevex.screens.duplicateimagelisting.fragment2.DuplicateImageFragmentInjector;

import app.util.scheduler.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DuplicateImageComponentImpl implements DuplicateImageComponent {
    private Provider<ActivityWrapper> controllerProvider;

    private Provider<SchedulerProvider> appServiceProvider;

    private Provider<DuplicateImageListActivity> activityProvider;

    private Provider<SimilarImagePresenter> presenterProvider;

    private Provider<SimilarImageView> viewProvider;

    private DuplicateImageComponentImpl(DuplicateImageModule duplicateImageModule, AppComponent appComponent) {
        initialize(duplicateImageModule, appComponent);
    }

    public static Builder builder() {
        return new Builder();
    }

    // Every binding except the app-level one is cached once per component
    private void initialize(final DuplicateImageModule duplicateImageModule, final AppComponent appComponent) {
        // The activity provider is created first because the view and controller providers below
        // take it as input; the presenter provider comes last since it needs three of the others.
        this.activityProvider = dagger.internal.DoubleCheck.provider(ActivityProvider.create(duplicateImageModule));
        this.viewProvider = dagger.internal.DoubleCheck.provider(ViewProvider.create(duplicateImageModule, this.activityProvider));
        // Not wrapped in DoubleCheck, so every get asks the AppComponent again.
        this.appServiceProvider = new AppServiceProvider(appComponent);
        this.controllerProvider = dagger.internal.DoubleCheck.provider(ControllerProvider.create(duplicateImageModule, this.activityProvider));
        this.presenterProvider = dagger.internal.DoubleCheck.provider(PresenterProvider.create(duplicateImageModule, this.appServiceProvider, this.controllerProvider, this.viewProvider));
    }

    private DuplicateImageFragment injectMembers(DuplicateImageFragment duplicateImageFragment) {
        // Because viewProvider is cached, the view set here is the same instance the presenter
        // receives below, so the fragment and its presenter share one view object.
        DuplicateImageFragmentInjector.injectView(duplicateImageFragment, this.viewProvider.get());
        DuplicateImageFragmentInjector.injectPresenter(duplicateImageFragment, this.presenterProvider.get());
        return duplicateImageFragment;
    }

    @Override
    public void injectFragment(DuplicateImageFragment duplicateImageFragment) {
        injectMembers(duplicateImageFragment);
    }

    public static final class Builder {
        private DuplicateImageModule module;

        private AppComponent appComponent;

        private Builder() {
        }

        public DuplicateImageComponent build() {
            // checkBuilderRequirement throws IllegalStateException if setModule or setAppComponent
            // was never called; both are mandatory.
            Preconditions.checkBuilderRequirement(this.module, DuplicateImageModule.class);
            Preconditions.checkBuilderRequirement(this.appComponent, AppComponent.class);
            return new DuplicateImageComponentImpl(this.module, this.appComponent);
        }

        public Builder setAppComponent(AppComponent appComponent) {
            // A null argument throws NullPointerException here rather than later during build.
            Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        public Builder setModule(DuplicateImageModule duplicateImageModule) {
            Preconditions.checkNotNull(duplicateImageModule);
            this.module = duplicateImageModule;
            return this;
        }
    }

    // Hands out the scheduler provider owned by the application component
    private static final class AppServiceProvider implements Provider<SchedulerProvider> {
        private final AppComponent appComponent;

        AppServiceProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SchedulerProvider get() {
            // The SchedulerProvider comes from the AppComponent's getPrefs method; a null result
            // makes checkNotNullFromComponent throw NullPointerException.
            SchedulerProvider schedulerProvider = this.appComponent.getPrefs();
            Preconditions.checkNotNullFromComponent(schedulerProvider);
            return schedulerProvider;
        }
    }
}
