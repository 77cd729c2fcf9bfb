/*
 * Connects PreviewScreenView's annotated fields to views in the inflated layout and routes clicks
 * on the back and delete icons to onViewClicked. The constructor looks up each required view and
 * throws if one is missing or has the wrong type. unbind clears those fields and listeners and can
 * succeed only once.
 */
package com.sg.brarevex.screens.previewImage.core;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class PreviewScreenView_ViewBinding implements Unbinder {
  private PreviewScreenView target;

  private View viewIcBack;

  private View viewIvDelete;

  @UiThread
  public PreviewScreenView_ViewBinding(final PreviewScreenView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.icBack, "field 'icBack' and method 'onViewClicked'");
    target.icBack = Utils.castView(view, R.id.icBack, "field 'icBack'", AppCompatImageView.class);
    viewIcBack = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a quick double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewScreenView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icBack = null;
    target.ivDelete = null;
    target.rlAdLayout = null;
    target.viewPager = null;
    target.rlMain = null;

    // Removing the listeners drops their reference to target, so the views no longer keep the
    // screen object reachable.
    viewIcBack.setOnClickListener(null);
    viewIcBack = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
  }
}
