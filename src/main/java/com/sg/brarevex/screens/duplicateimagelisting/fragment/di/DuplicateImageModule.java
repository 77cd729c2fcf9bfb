/*
 * Holds the screen's activity and fragment and creates the objects the injection graph asks for:
 * the activity itself, an ActivityWrapper, a SimilarImageView tied to the activity and fragment,
 * and a SimilarImagePresenter assembled from those plus a scheduler source. The providers in this
 * package call these methods, so the module instance fixes which activity and fragment every built
 * object refers to.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment.di;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.ActivityWrapper;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImageView;
import com.sg.brarevex.screens.duplicateimagelisting.fragment2.DuplicateImageFragment;

import app.util.scheduler.SchedulerProvider;

public class DuplicateImageModule {
    private DuplicateImageListActivity activity;
    private DuplicateImageFragment fragment;

    public DuplicateImageModule(DuplicateImageListActivity mActivity, DuplicateImageFragment frag) {
        this.activity = mActivity;
        this.fragment = frag;
    }

    DuplicateImageListActivity provideActivity() {
        return activity;
    }


    /**
     * Each call builds a new presenter with its own new CompositeDisposable. The activity passed is this
     * module's field, the same one the controller wraps.
     */
    SimilarImagePresenter providePresenter(SchedulerProvider prefs, ActivityWrapper controller, SimilarImageView imageView) {
        io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        return new SimilarImagePresenter(controller, imageView, prefs, mCompositeDisposable, activity);
    }

    ActivityWrapper provideController(DuplicateImageListActivity activity1) {
        // Builds a new wrapper on each call; sharing one depends on the caller caching it.
        return new ActivityWrapper(activity1);
    }

    SimilarImageView provideView(DuplicateImageListActivity activity2) {
        // The activity comes from the argument and the fragment from this module's field.
        return new SimilarImageView(activity2,fragment);
    }
}
