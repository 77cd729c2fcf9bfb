/*
 * Relays screen lifecycle calls to a PreviewScreenView and keeps a shared CompositeDisposable.
 * setUp delegates view setup, and restoreState forwards the saved Bundle. resume disposes the
 * container, after which anything later added to it is disposed at once.
 */
package com.sg.brarevex.screens.previewImage.core;

import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;

public class PreviewScreenPresenter {
    private CompositeDisposable controller;
    private PreviewScreenView screenView;

    public PreviewScreenPresenter(PreviewActivityHolder activityHolder, PreviewScreenView screenView, CompositeDisposable controller) {
        this.screenView = screenView;
        this.controller = controller;
    }

    /**
     * Must run before the view is used, because the view reads the launching Intent and builds its
     * pager here.
     */
    public void setUp() {
        screenView.setup();
    }

    /**
     * Disposes the controller on resume. The isDisposed check keeps dispose from running twice.
     */
    public void resume() {
        if (controller != null && !controller.isDisposed()) {
            controller.dispose();
        }
    }
    public void onDestroy()
    {

    }

    public void restoreState(Bundle savedInstanceState) {
        screenView.restoreState(savedInstanceState);
    }



}
