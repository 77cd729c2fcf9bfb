/*
 * Supplies the PreviewActivityHolder for the preview screen by passing the activity from
 * activityProvider to PreviewModule.provideInteractor. get asks activityProvider for the activity
 * on every call, so the holder uses whatever activity that provider returns. A null result from
 * the module throws a NullPointerException.
 */
package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.screens.previewImage.PreviewActivity;
import com.sg.brarevex.screens.previewImage.core.PreviewActivityHolder;

public final class InteractorProvider implements javax.inject.Provider {
    private final PreviewModule module;

    private final javax.inject.Provider<PreviewActivity> activityProvider;

    public InteractorProvider(PreviewModule module, javax.inject.Provider<PreviewActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    public static InteractorProvider create(PreviewModule module, javax.inject.Provider<PreviewActivity> activityProvider) {
        return new InteractorProvider(module, activityProvider);
    }

    public static PreviewActivityHolder provideInteractor(PreviewModule instance, PreviewActivity activity) {
        PreviewActivityHolder interactor = instance.provideInteractor(activity);
        dagger.internal.Preconditions.checkNotNullFromProvides(interactor);
        return interactor;
    }

    @Override
    public PreviewActivityHolder get() {
        // Each call goes to the module, which creates a new holder; the component gets a single
        // instance only because it wraps this provider in DoubleCheck.
        return provideInteractor(module, activityProvider.get());
    }
}
