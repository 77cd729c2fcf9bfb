/*
 * Holds the activity and fragment of one screen and builds the objects that screen needs. It makes
 * the image model and view from the activity, and the presenter from those plus a scheduler
 * source. The component calls these methods through its providers. Each call builds a new object,
 * so any sharing depends on the caller caching the result.
 */
package com.sg.brarevex.screens.duplicateimagelisting.component;

import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageActions;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageView;
import com.sg.brarevex.screens.duplicateimagelisting.fragment.DuplicateImageListFragment;
import app.util.scheduler.SchedulerProvider;

public class DuplicateImageModule {

    /**
     * Set once by the constructor. provideActivity returns it, and provideImagePresenter reads it
     * directly.
     */
    private DuplicateImageListActivity activity;
    private DuplicateImageListFragment fragment;

    public DuplicateImageModule(DuplicateImageListActivity activity, DuplicateImageListFragment fragment){
        this.activity = activity;
        this.fragment = fragment;
    }

    DuplicateImageListActivity provideActivity(){
        return activity;
    }

    /**
     * Each call makes a new CompositeDisposable, so no two presenters share one. The presenter takes the
     * module's activity field, not an argument.
     */
    ExactImagePresenter provideImagePresenter(SchedulerProvider prefs,
                                                    ExactImageActions imageModel, ExactImageView imageView){

        io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();
        return new ExactImagePresenter(imageModel, imageView, prefs, disposable, activity);
    }

    ExactImageActions provideImageModel(DuplicateImageListActivity activity){
        return new ExactImageActions(activity);
    }

    /**
     * Besides the activity passed in, the view also gets the stored fragment.
     */
    ExactImageView provideImageView(DuplicateImageListActivity activity){
        return new ExactImageView(activity, fragment);
    }



}
