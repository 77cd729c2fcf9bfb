/*
 * Creates the preview screen's parts around the one PreviewActivity given at construction.
 * getActivity returns that activity, and the provide methods build a new view, holder or presenter
 * on every call. Sharing single instances is left to the component's cached providers.
 */
package com.sg.brarevex.screens.previewImage.di;

import com.sg.brarevex.screens.previewImage.PreviewActivity;
import com.sg.brarevex.screens.previewImage.core.PreviewActivityHolder;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenPresenter;
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView;

public class PreviewModule {
    private PreviewActivity activity;

    public PreviewModule(PreviewActivity _activity) {
        activity = _activity;

    }

    PreviewActivity getActivity() {
        return activity;
    }

    /* View */
    PreviewScreenView provideView(PreviewActivity activity) {
        // Uses the activity argument, not the stored field; in the component both come from
        // getActivity and are the same object.
        return new PreviewScreenView(activity);
    }

    PreviewActivityHolder provideInteractor(PreviewActivity activity) {
        return new PreviewActivityHolder(activity);
    }


    /**
     * A new CompositeDisposable is created for every presenter, so no two presenters share one.
     */
    PreviewScreenPresenter providePresenter(PreviewActivityHolder interactor, PreviewScreenView view) {
        io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        return new PreviewScreenPresenter(interactor, view, compositeDisposable);
    }
}
