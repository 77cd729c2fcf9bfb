/*
 * Builds the exact-duplicate list screen from its layout for the presenter. It binds the views,
 * creates the group adapter, and exposes the adapter's three subjects as the streams the presenter
 * subscribes to. If a scan is already counting when the view is built, it polls AppManager's
 * exact_* fields through a Handler to redraw the progress overlay. When the count reaches zero it
 * reloads the list through the fragment's presenter. Every list update goes to the adapter and
 * then pushes the selected count to the activity.
 */
package com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.util.Pair;
import io.reactivex.Observable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppPaths;
import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.adapter2.GroupListAdapter;
import com.sg.brarevex.screens.duplicateimagelisting.fragment.DuplicateImageListFragment;
import com.sg.brarevex.utils.view.CustomRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ExactImageView {

  @BindView(R.id.rvExactImages) CustomRecyclerView rvExactImages;
  @BindView(R.id.llEmptyViewMain) LinearLayout llEmptyViewMain;
  @BindView(R.id.ivEmptyImage) AppCompatImageView ivEmptyImage;
  @BindView(R.id.tvEmptyTitle) AppCompatTextView tvEmptyTitle;
  @BindView(R.id.tvEmptyDescription) AppCompatTextView tvEmptyDescription;
  @BindView(R.id.btnEmpty) AppCompatButton btnEmpty;
  @BindView(R.id.ivScanGif) GifImageView ivScanGif;
  @BindView(R.id.tvinfoText) AppCompatTextView tvinfoText;
  @BindView(R.id.pbScanning) ProgressBar pbScanning;
  @BindView(R.id.tvNoOfImages) AppCompatTextView tvNoOfImages;
  @BindView(R.id.llScaning) LinearLayout llScaning;
  @BindView(R.id.rlScanningView) RelativeLayout rlScanningView;
  @BindView(R.id.pbLoader) ProgressBar pbLoader;

  private DuplicateImageListActivity activity;
  private GroupListAdapter adapter;
  private DuplicateImageListFragment presenter;
  private View rootView;
  /**
   * Tied to the looper of the thread that constructs this view, which must have one; scanUpdater
   * runs on it.
   */
  private Handler handler = new Handler();
  private Runnable scanUpdater;

  public ExactImageView(DuplicateImageListActivity activity, DuplicateImageListFragment presenter) {
    this.activity = activity;
    this.presenter = presenter;
    // rootView is always null in a new instance, so inflation and binding happen once per
    // construction.
    if (rootView == null) {
      this.rootView = StorageUtils2.inflateLayout(activity, R.layout.fragment_exact_image_list);
      ButterKnife.bind(ExactImageView.this, rootView);
    }
    // Must come after bind, because setupAdapter and the polling touch bound views.
    updateScanProgress();
  }

  private void updateScanProgress(){
    setupAdapter();
    try {
      // A failed GIF load is only logged, and the rest of the setup continues.
      ivScanGif.setImageDrawable(new GifDrawable(activity.getResources(), R.drawable.scan));
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Polling starts only if a scan is already counting when the view is built.
    if(AppManager.exact_scanCount !=0) {
      // Polls the running scan and refreshes the progress views until it finishes
      scanUpdater = () -> {
        pbScanning.setMax(AppManager.exact_totalCount);
        pbScanning.setProgress(AppManager.exact_scanCount);
        // Example: with exact_scanCount 40 and exact_totalCount 200, the bar sits at 40 of 200 and
        // the count reads 40/200.
        tvinfoText.setText(AppManager.exact_progressText.concat(activity.getString(R.string.waitstring)));
        tvNoOfImages.setText(String.valueOf(AppManager.exact_scanCount) +"/"+ String.valueOf(AppManager.exact_totalCount));

        // Reschedules itself every 10 ms. Once the count reaches 0 it calls refresh, updates the
        // total and clears AppPaths.helper so a new scan can be started.
        if (AppManager.exact_scanCount != 0) {
          handler.postDelayed(scanUpdater, 10);
        } else {
          if (scanUpdater != null) {
            presenter.presenter.onStart();
            updateTotalCount();
            AppPaths.helper = null;
          }
        }
      };
      handler.postDelayed(scanUpdater, 10);
    }else{
      if(scanUpdater != null)
        handler.removeCallbacks(scanUpdater);
    }

  }
  /**
   * Hides the loader and makes the recycler show its empty layout with the no-exact-images title
   * and image icon.
   */
  private void showEmptyView() {
    pbLoader.setVisibility(View.GONE);
    rvExactImages.setEmptyView(llEmptyViewMain); // Set the empty view in CustomRecyclerView
    rvExactImages.setEmptyTitleAndImage(activity.getString(R.string.no_exact_image_available), R.drawable.ic_image,false);
  }

  /**
   * Starts with an empty list so the streams exist before any data; showGroups fills it later. A
   * replaced adapter would leave earlier subscribers on the old subjects.
   */
  private void setupAdapter() {
    adapter = new GroupListAdapter(activity, new ArrayList<>());
    rvExactImages.setAdapter(adapter);
    rvExactImages.setEmptyView(llEmptyViewMain);
    rvExactImages.setEmptyData(true);
  }

  public View getView() {
    return rootView;
  }

  /**
   * These getters read the current adapter, which setupAdapter creates during construction; the
   * presenter subscribes in initialize.
   */
  Observable<GroupModel> getSelectedGroupsStream() {
    return adapter.getGroupSubject();
  }

  Observable<GroupModel> getDeselectedGroupsStream() {
    return adapter.getCheckSubject();
  }

  Observable<Pair<Integer, GroupModel>> getGroupUpdateStream() {
    return adapter.getImageSubject();
  }

  public void setScanningVisible(boolean show) {
    if (show) {
      rlScanningView.setVisibility(View.VISIBLE);
    } else {
      rlScanningView.setVisibility(View.GONE);
    }
  }

  public void notifyAdapterChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * A null list leaves the adapter untouched but still shows the empty view; the activity's
   * selected count is refreshed in every case.
   */
  public void showGroups(List<GroupModel> groups) {
    pbLoader.setVisibility(View.GONE);
    if (groups != null) {
      adapter.replaceGroups(groups);
    }


    if (groups == null || groups.isEmpty()) {
      showEmptyView();
    }
    activity.updateSelectedCount();
  }

  public void onNoneSelected() {
    activity.uncheckSelectAll();
  }

  public void onSomeSelected() {
    activity.checkSelectAll();
  }

  /**
   * Both values come from AppManager, not the adapter, so the total reflects the last list stored
   * there.
   */
  public void updateTotalCount() {
    activity.updateTotalCount(String.valueOf(AppManager.getExactTotalDuplicates()), AppManager.getLstGroupOfExactDuplicate(), 1);
  }

  /**
   * Like showGroups, but the adapter refreshes only the given position, which must be valid in
   * groups.
   */
  public void updateGroupAt(List<GroupModel> groups, int position) {
    pbLoader.setVisibility(View.GONE);

    if (groups != null) {
      adapter.updateGroupAt(groups, position);
    }


    if (groups == null || groups.isEmpty()) {
      showEmptyView();
    }
    activity.updateSelectedCount();
  }

  /**
   * Scan callbacks may come off the main thread, so all view work is posted to the UI thread. A
   * progress of 0, as sent in the sorting phase, leaves the bar unchanged and clears the count
   * text.
   */
  public void updateScanProgressText(String s, int max, int progress) {
    activity.runOnUiThread(() -> {
      if(progress!=0)
      {
        pbScanning.setMax(max);
        pbScanning.setProgress(progress);
      }
      tvinfoText.setText(String.valueOf(s) + activity.getString(R.string.waitstring));
        if (progress != 0){
          tvNoOfImages.setText(String.valueOf(progress)+"/"+String.valueOf(max));
        }else {
          tvNoOfImages.setText("");
        }
    });
  }


}
