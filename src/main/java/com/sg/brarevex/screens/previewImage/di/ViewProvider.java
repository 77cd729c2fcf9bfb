/*
 * Supplies the PreviewScreenView by passing the activity from activityProvider to
 * PreviewModule.provideView, and throws a NullPointerException if the module returns null. Each
 * get asks the module again, so a new view is built on every call unless the provider is wrapped,
 * as DaggerPreviewComponent does with DoubleCheck.
 */
package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.screens.previewImage.PreviewActivity;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView;

public final class ViewProvider implements javax.inject.Provider {
    private final PreviewModule module;

    private final javax.inject.Provider<PreviewActivity> activityProvider;

    public ViewProvider(PreviewModule module, javax.inject.Provider<PreviewActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    public static ViewProvider create(PreviewModule module, javax.inject.Provider<PreviewActivity> activityProvider) {
        return new ViewProvider(module, activityProvider);
    }

    public static PreviewScreenView provideView(PreviewModule instance, PreviewActivity activity) {
        PreviewScreenView view = instance.provideView(activity);
        dagger.internal.Preconditions.checkNotNullFromProvides(view);
        return view;
    }

    @Override
    public PreviewScreenView get() {
        return provideView(module, activityProvider.get());
    }
}
