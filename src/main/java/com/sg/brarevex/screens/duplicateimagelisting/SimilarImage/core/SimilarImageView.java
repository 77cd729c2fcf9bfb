package com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Pair;

import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.duplicateimagelisting.adapter2.GroupListAdapter;
import com.sg.brarevex.screens.duplicateimagelisting.fragment2.DuplicateImageFragment;
import com.sg.brarevex.utils.view.CustomRecyclerView;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Builds the similar-duplicate list screen from fragment_exact_image_list (the same views as the
 * exact tab) and shows scan progress while a scan runs.
 */
public class SimilarImageView {

  CustomRecyclerView rvExactImages;
  LinearLayout llEmptyViewMain;
  GifImageView ivScanGif;
  AppCompatTextView tvinfoText;
  ProgressBar pbScanning;
  AppCompatTextView tvNoOfImages;
  RelativeLayout rlScanningView;
  ProgressBar pbLoader;

  private DuplicateImageListActivity activity;
  private GroupListAdapter adapter;
  private DuplicateImageFragment fragment;
  private View rootView;
  private Handler handler = new Handler();
  private Runnable scanUpdater;

  public SimilarImageView(DuplicateImageListActivity activity, DuplicateImageFragment fragment) {
    this.activity = activity;
    this.fragment = fragment;
    if (rootView == null) {
      this.rootView = StorageUtils2.inflateLayout(activity, R.layout.fragment_exact_image_list);
      rvExactImages = rootView.findViewById(R.id.rvExactImages);
      llEmptyViewMain = rootView.findViewById(R.id.llEmptyViewMain);
      ivScanGif = rootView.findViewById(R.id.ivScanGif);
      tvinfoText = rootView.findViewById(R.id.tvinfoText);
      pbScanning = rootView.findViewById(R.id.pbScanning);
      tvNoOfImages = rootView.findViewById(R.id.tvNoOfImages);
      rlScanningView = rootView.findViewById(R.id.rlScanningView);
      pbLoader = rootView.findViewById(R.id.pbLoader);
    }
    updateScanProgress();
  }

  private void updateScanProgress() {
    setupAdapter();
    try {
      ivScanGif.setImageDrawable(new GifDrawable(activity.getResources(), R.drawable.scan));
    } catch (IOException e) {
      e.printStackTrace();
    }
    // A scan still running (started by an earlier screen) is followed through the AppManager
    // fields until it ends; then the presenter shows its result.
    if (AppManager.scanCount != 0) {
      scanUpdater = () -> {
        pbScanning.setMax(AppManager.totalCount);
        pbScanning.setProgress(AppManager.scanCount);
        tvinfoText.setText(AppManager.progressText.concat(activity.getString(R.string.waitstring)));
        tvNoOfImages.setText(AppManager.scanCount + "/" + AppManager.totalCount);

        if (AppManager.scanCount != 0) {
          handler.postDelayed(scanUpdater, 10);
        } else if (fragment.presenter != null) {
          fragment.presenter.onStart();
        }
      };
      handler.postDelayed(scanUpdater, 10);
    }
  }

  private void showEmptyView() {
    pbLoader.setVisibility(View.GONE);
    rvExactImages.setEmptyView(llEmptyViewMain);
    rvExactImages.setEmptyTitleAndImage(activity.getString(R.string.no_similar_image_available), R.drawable.ic_image, false);
  }

  private void setupAdapter() {
    adapter = new GroupListAdapter(activity, new ArrayList<>());
    rvExactImages.setAdapter(adapter);
    rvExactImages.setEmptyView(llEmptyViewMain);
    rvExactImages.setEmptyData(true);
  }

  public View getRootView() {
    return rootView;
  }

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
    rlScanningView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void notifyAdapterChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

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

  public void onNoneSelected() {
    activity.uncheckSelectAll();
  }

  public void onSomeSelected() {
    activity.checkSelectAll();
  }

  /**
   * Pushes the similar duplicate total and group list to the activity's header (tab 0).
   */
  public void showTotalDuplicates() {
    activity.updateTotalCount(String.valueOf(AppManager.getSimilarTotalDuplicates()), AppManager.getLstGroupOfSimilarDuplicate(), 0);
  }

  /**
   * May be called from the scan's worker thread; the views are changed on the UI thread.
   */
  public void updateScanProgressText(String s, int max, int progress) {
    activity.runOnUiThread(() -> {
      if (progress != 0) {
        pbScanning.setMax(max);
        pbScanning.setProgress(progress);
      }
      tvinfoText.setText(s + activity.getString(R.string.waitstring));
      if (progress != 0) {
        tvNoOfImages.setText(progress + "/" + max);
      } else {
        tvNoOfImages.setText("");
      }
    });
  }
}
