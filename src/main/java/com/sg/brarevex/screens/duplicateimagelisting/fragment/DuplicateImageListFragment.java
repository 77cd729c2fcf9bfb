/*
 * Shows the duplicate-image list for DuplicateImageListActivity and passes group data between the
 * activity and the presenter and view. onCreateView builds the component, injects presenter and
 * imageView, registers itself with the activity, starts the presenter and returns the view's
 * layout. The other methods use those two fields, so if they are called before onCreateView the
 * fields are still null.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sg.brarevex.application.BaseApplication;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.screens.placeholder.PlaceholderFragment;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageView;
import com.sg.brarevex.screens.duplicateimagelisting.component.DuplicateImageComponent;
import com.sg.brarevex.screens.duplicateimagelisting.component.DuplicateImageModule;

import java.util.List;

public class DuplicateImageListFragment extends PlaceholderFragment{

    /**
     * Written by FragmentInjector during inject, and null until onCreateView runs.
     */
    public ExactImagePresenter presenter;

    public ExactImageView imageView;

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills presenter and imageView before they are used below
        DuplicateImageComponent.builder()
                .appComponent(BaseApplication.getAppComponent())
                .duplicateImageModule(new DuplicateImageModule((DuplicateImageListActivity) getActivity(), this))
                .build()
                .inject(this);
        ((DuplicateImageListActivity) getActivity()).setExactFragment(this);
        // The presenter starts only after injection and after the activity holds this fragment.
        presenter.initialize();
        return imageView.getView();
    }

    /**
     * Exceptions from the presenter are printed and dropped, so the caller never sees a failure.
     */
    public void loadGroups(List<GroupModel> groups){
        try {
            presenter.setGroups(groups);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void clear(){
        imageView.notifyAdapterChanged();
    }


    public void showGroups(List<GroupModel> groups){
        imageView.showGroups(groups);
    }

    /**
     * Draws the given groups first, then has the presenter start a scan.
     */
    public void showGroupsAndRefresh(List<GroupModel> groups){
        imageView.showGroups(groups);
        presenter.startScan();
    }

    /**
     * Only refreshes the view's total count. Failures are printed, not thrown.
     */
    public void release(){
        try {
            imageView.updateTotalCount();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
