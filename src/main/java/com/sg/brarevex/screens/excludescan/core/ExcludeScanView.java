/*
 * Inflates the screen layout, binds its widgets, and turns user actions into observables: toolbar
 * clicks as widget ids, select-all changes as the checkbox, and image checks and long clicks from
 * the adapter. showImages loads a list into the adapter and titles the screen with its count, or
 * shows the empty state when the list is empty. The ad area follows a stored consent flag.
 */
package com.sg.brarevex.screens.excludescan.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AdHelper;
import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.excludescan.list.ExcludeScanAdapter;
import com.sg.brarevex.utils.view.CustomRecyclerView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class ExcludeScanView {
  private ExcludeScanActivity activity;

  @BindView(R.id.rvExcludeImage)
  CustomRecyclerView rvExcludeImage;
  @BindView(R.id.llEmptyViewMain)
  LinearLayout llEmptyViewMain;
  @BindView(R.id.icBack)
  AppCompatImageView icBack;
  @BindView(R.id.ivRemoveFromExclude)
  AppCompatImageView ivRemoveFromExclude;
  @BindView(R.id.cbSelectAll)
  AppCompatCheckBox cbSelectAll;
  @BindView(R.id.ivEmptyImage)
  ImageView ivEmptyImage;
  @BindView(R.id.pbLoader)
  ProgressBar pbLoader;
  @BindView(R.id.tvEmptyTitle)
  AppCompatTextView tvEmptyTitle;
  @BindView(R.id.tvEmptyDescription)
  AppCompatTextView tvEmptyDescription;
  @BindView(R.id.tvTittle)
  AppCompatTextView tvTittle;
  @BindView(R.id.rlToolBar)
  RelativeLayout rlToolBar;
  @BindView(R.id.btnEmpty)
  AppCompatButton btnEmpty;
  @BindView(R.id.rlAdLayout)
  RelativeLayout rlAdLayout;

  private ExcludeScanAdapter adapter;
  /**
   * Emits the id of the clicked toolbar widget; the presenter switches on these ids.
   */
  private final PublishSubject<Integer> clickSubject = PublishSubject.create();
  /**
   * Emits the checkbox itself, so subscribers read isChecked at the moment of the change.
   */
  private final PublishSubject<CheckBox> checkBoxSubject = PublishSubject.create();
  private View rootView;

  public ExcludeScanView(ExcludeScanActivity activity) {
    this.activity = activity;
    if (rootView==null) {
      rootView= StorageUtils2.inflateLayout(activity, R.layout.activity_exclude_scan);
      // Binding must finish before setupViews, which reads cbSelectAll and rvExcludeImage.
      ButterKnife.bind(this,rootView);
    }
    setupViews();
  }

  private void updateAdVisibility() {
    // The banner loads only when the consent key is stored as true; a missing key counts as false
    // and hides the ad area.
    if (AppPref.getInstance(activity).getValue("ADS_CONSENT_SET_KEY", false)) {
      AdHelper.showBannerAd(rlAdLayout, activity);
    }else {
      rlAdLayout.setVisibility(View.GONE);
    }
  }

  private void setupAdapter(){
    // Starts with an empty list; real data arrives later through showImages.
    adapter= new ExcludeScanAdapter(new ArrayList<>(), activity);
    rvExcludeImage.setAdapter(adapter);
    rvExcludeImage.setEmptyView(llEmptyViewMain);
    rvExcludeImage.setEmptyData(true);
  }

  public View getRootView(){
    return rootView;
  }

  protected void setupViews(){
    setupAdapter();

    // The listener fires on every checked change, including ones made in code, and each one emits
    // to checkBoxSubject.
    cbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
      checkBoxSubject.onNext(cbSelectAll);
    });
  }

  Observable<CheckBox> getCheckBoxObservable(){
    return checkBoxSubject;
  }

  public void refreshAds() {
    updateAdVisibility();
  }

  Observable<ImageDetails> getImageClicks(){
    // The adapter's subjects back these observables, so setupAdapter must have run before they are
    // requested.
    return adapter.getCheckedSubject();
  }

  Observable<ImageDetails> getImageLongClicks() {
    return adapter.getExpandSubject();
  }

  public void onAdConsentUpdated() {
    updateAdVisibility();
  }

  Observable<Integer> getClickEvents(){
    return clickSubject;
  }

  public void showEmptyState() {
    cbSelectAll.setVisibility(View.GONE);
    ivRemoveFromExclude.setVisibility(View.GONE);
    pbLoader.setVisibility(View.GONE);
    rvExcludeImage.setEmptyView(llEmptyViewMain);
    rvExcludeImage.setEmptyTitle(activity.getString(R.string.image_search_not_found), false);
  }

  public void showImages(List<ImageDetails> images){
    if (images.size()>0) {
      adapter.setImages(images);
      // For a list of 4 the title is "4 " followed by the images string.
      tvTittle.setText(String.valueOf(images.size()+" ").concat(activity.getString(R.string.images)));
    }else {
      // For an empty list the app name replaces the count, and the adapter is cleared before the
      // empty state shows.
      tvTittle.setText(activity.getString(R.string.app_name));
      adapter.setImages(images);
      showEmptyState();
    }
  }

  @OnClick({R.id.icBack, R.id.ivRemoveFromExclude})
  public void onViewClicked(View view) {
    // Only the two bound ids are forwarded; any other id is ignored.
    switch (view.getId()) {
      case R.id.icBack:
        clickSubject.onNext(R.id.icBack);
        break;
      case R.id.ivRemoveFromExclude:
        clickSubject.onNext(R.id.ivRemoveFromExclude);
        break;
      default:
        break;
    }
  }
}
