/*
 * Shows the duplicate-image groups in a fragment whose SimilarImageView and SimilarImagePresenter
 * are filled in by DuplicateImageComponentImpl during onCreateView. Callers pass group lists in
 * through the public methods, which route them to the view for display or to the presenter for
 * loading.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sg.brarevex.application.BaseApplication;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core.SimilarImageView;
import com.sg.brarevex.screens.duplicateimagelisting.fragment.di.DuplicateImageComponentImpl;
import com.sg.brarevex.screens.duplicateimagelisting.fragment.di.DuplicateImageModule;

import java.util.List;

public class DuplicateImageFragment extends Fragment {
    public SimilarImagePresenter presenter;
    public SimilarImageView view;

    /**
     * Before onCreateView has run, the presenter is null and the groups are silently dropped.
     */
    public void setGroups(List<GroupModel> groups) {
        if (presenter != null) {
            presenter.setGroups(groups);
        }
    }

    /**
     * Unlike setGroups, this method, displayGroups and resetView do not check for null, so they
     * must be called only after onCreateView has injected the view.
     */
    public void clearImages() {
        view.notifyAdapterChanged();
    }

    public void displayGroups(List<GroupModel> groups) {
        view.showGroups(groups);
    }

    public void refreshGroups(List<GroupModel> groups) {
        if (view != null) {
            view.showGroups(groups);
        }
        if (presenter != null) {
            presenter.loadGroups();
        }
    }

    public void resetView() {
        view.showTotalDuplicates();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before presenter.start and view.getRootView, which would otherwise
        // dereference null fields. Each call builds a new component, so a recreated view gets a
        // new view and presenter. The host must be a DuplicateImageListActivity, or the casts
        // throw ClassCastException.
        DuplicateImageComponentImpl.builder().setAppComponent(BaseApplication.getAppComponent())
                .setModule(new DuplicateImageModule((DuplicateImageListActivity) getActivity(), this))
                .build().injectFragment(this);
        ((DuplicateImageListActivity) getActivity()).setSimilarFragment(this);
        presenter.start();
        setHasOptionsMenu(true);
        return view.getRootView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
