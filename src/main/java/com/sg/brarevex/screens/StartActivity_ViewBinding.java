/*
 * Connects the start screen to its layout by finding views by id, storing them in the screen's
 * fields, and sending clicks on five of them to the screen's onViewClicked method. The constructor
 * expects every listed id to be present with a compatible type and fails otherwise. unbind
 * reverses the work once, nulling the fields and detaching the listeners. A second call throws.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class StartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this to detect a
   * repeated call.
   */
  private StartActivity target;

  /**
   * Views kept only so unbind can detach their click listeners; each also has a matching field on
   * the screen.
   */
  private View addFreeView;

  private View rateAppView;

  private View duplicateFilesView;

  private View phoneView;

  private View largeFileView;

  /**
   * Lookups run under source, and any missing or mistyped id raises an exception whose message
   * names the field and method involved, so partial binding is not left for the caller to handle.
   */
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are looked up once as a plain View, then cast into the typed field, so the
    // same instance is both stored and given the listener.
    view = Utils.findRequiredView(source, R.id.ivAddFree, "field 'ivAddFree' and method 'onViewClicked'");
    target.ivAddFree = Utils.castView(view, R.id.ivAddFree, "field 'ivAddFree'", AppCompatImageView.class);
    addFreeView = view;
    // Every clickable view here calls the same onViewClicked with itself, so that method must tell
    // the clicks apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onViewClicked(v); } });
    target.tvtittle = Utils.findRequiredViewAsType(source, R.id.tvtittle, "field 'tvtittle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivRateApp, "field 'ivRateApp' and method 'onViewClicked'");
    target.ivRateApp = Utils.castView(view, R.id.ivRateApp, "field 'ivRateApp'", AppCompatImageView.class);
    rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onViewClicked(v); } });
    target.rlToolBar = Utils.findRequiredViewAsType(source, R.id.rlToolBar, "field 'rlToolBar'", RelativeLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.tvInfoText = Utils.findRequiredViewAsType(source, R.id.tvInfoText, "field 'tvInfoText'", AppCompatTextView.class);
    target.ivDuplicate = Utils.findRequiredViewAsType(source, R.id.ivDuplicate, "field 'ivDuplicate'", AppCompatImageView.class);
    target.tvDuplicate = Utils.findRequiredViewAsType(source, R.id.tvDuplicate, "field 'tvDuplicate'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.clDuplicateFiles, "field 'clDuplicateFiles' and method 'onViewClicked'");
    target.clDuplicateFiles = Utils.castView(view, R.id.clDuplicateFiles, "field 'clDuplicateFiles'", ConstraintLayout.class);
    duplicateFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onViewClicked(v); } });
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.ivPhone, "field 'ivPhone'", AppCompatImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", AppCompatTextView.class);
    target.ivLargeFiles = Utils.findRequiredViewAsType(source, R.id.ivLargeFiles, "field 'ivLargeFiles'", AppCompatImageView.class);
    target.tvLargeFiles = Utils.findRequiredViewAsType(source, R.id.tvLargeFiles, "field 'tvLargeFiles'", AppCompatTextView.class);
    target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.clPhone, "field 'clPhone' and method 'onViewClicked'");
    target.clPhone = Utils.castView(view, R.id.clPhone, "field 'clPhone'", ConstraintLayout.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onViewClicked(v); } });
    view = Utils.findRequiredView(source, R.id.clLargeFile, "field 'clLargeFile' and method 'onViewClicked'");
    target.clLargeFile = Utils.castView(view, R.id.clLargeFile, "field 'clLargeFile'", ConstraintLayout.class);
    largeFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.onViewClicked(v); } });
  }

  @Override
  public void unbind() {
    // Held in a local so this.target can be cleared before the fields, making any later unbind
    // throw.
    StartActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivAddFree = null;
    target.tvtittle = null;
    target.ivRateApp = null;
    target.rlToolBar = null;
    target.rlAds = null;
    target.tvInfoText = null;
    target.ivDuplicate = null;
    target.tvDuplicate = null;
    target.clDuplicateFiles = null;
    target.ivPhone = null;
    target.tvPhone = null;
    target.ivLargeFiles = null;
    target.tvLargeFiles = null;
    target.flNativeAd = null;
    target.clPhone = null;
    target.clLargeFile = null;

    // The listener captures the screen, so clearing it breaks the link from the view back to the
    // screen before the reference is dropped.
    addFreeView.setOnClickListener(null);
    addFreeView = null;
    rateAppView.setOnClickListener(null);
    rateAppView = null;
    duplicateFilesView.setOnClickListener(null);
    duplicateFilesView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    largeFileView.setOnClickListener(null);
    largeFileView = null;
  }
}
