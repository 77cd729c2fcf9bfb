/*
 * Creates the SimilarImagePresenter for the injection graph. It keeps the module and three
 * upstream providers, and get resolves the scheduler source, controller and view from them at call
 * time. It then hands all four to the static providePresenter, which delegates to the module and
 * rejects null. The static method also lets a caller that already holds the dependencies build a
 * presenter without providers.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment.di;

import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.ActivityWrapper;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImageView;

import app.util.scheduler.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresenterProvider implements Provider {
    private final DuplicateImageModule module;

    private final Provider<SchedulerProvider> appServiceProvider;

    private final Provider<ActivityWrapper> controllerProvider;

    private final Provider<SimilarImageView> viewProvider;

    public PresenterProvider(DuplicateImageModule duplicateImageModule, Provider<SchedulerProvider> appServiceProvider, Provider<ActivityWrapper> controllerProvider, Provider<SimilarImageView> viewProvider) {
        this.module = duplicateImageModule;
        this.appServiceProvider = appServiceProvider;
        this.controllerProvider = controllerProvider;
        this.viewProvider = viewProvider;
    }

    public static PresenterProvider create(DuplicateImageModule duplicateImageModule, Provider<SchedulerProvider> appServiceProvider, Provider<ActivityWrapper> controllerProvider, Provider<SimilarImageView> viewProvider) {
        return new PresenterProvider(duplicateImageModule, appServiceProvider, controllerProvider, viewProvider);
    }

    public static SimilarImagePresenter providePresenter(DuplicateImageModule duplicateImageModule, SchedulerProvider schedulerProvider, ActivityWrapper activityWrapper, SimilarImageView similarImageView) {
        SimilarImagePresenter similarImagePresenter = duplicateImageModule.providePresenter(schedulerProvider, activityWrapper, similarImageView);
        Preconditions.checkNotNullFromProvides(similarImagePresenter);
        return similarImagePresenter;
    }

    @Override
    public SimilarImagePresenter get() {
        // Each upstream provider is read on every call. In DuplicateImageComponentImpl the
        // controller and view providers are cached, so repeated calls reuse them, while the module
        // still builds a new presenter each time unless this provider itself is cached.
        return providePresenter(this.module, this.appServiceProvider.get(), this.controllerProvider.get(), this.viewProvider.get());
    }
}
