/*
 * Connects StorageScreen's annotated view fields and its itemClick handler to the inflated views.
 * The constructor looks up each id in source, casts the view to the field's type and stores it on
 * target; a missing view or wrong type throws an exception that names the field. The back, move,
 * check-all and delete views also get debounced click listeners that call itemClick. unbind
 * reverses all of this and can run only once.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sg.brarevex.R;

public class StorageScreen_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as released.
   */
  private StorageScreen target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View ivBackView;

  private View llMoveView;

  private View cbCheckAllView;

  private View llDeleteView;

  public StorageScreen_ViewBinding(final StorageScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread has
    // run again, so rapid taps don't call itemClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", ViewPager.class);
    target.tlInternal = Utils.findRequiredViewAsType(source, R.id.tlInternal, "field 'tlInternal'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.llMove, "field 'llMove' and method 'itemClick'");
    target.llMove = Utils.castView(view, R.id.llMove, "field 'llMove'", LinearLayout.class);
    llMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cbCheckAll, "field 'cbCheckAll' and method 'itemClick'");
    target.cbCheckAll = Utils.castView(view, R.id.cbCheckAll, "field 'cbCheckAll'", AppCompatCheckBox.class);
    cbCheckAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'itemClick'");
    target.llDelete = Utils.castView(view, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeaderMain, "field 'llHeader'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StorageScreen target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvHeaderTitle = null;
    target.svSearch = null;
    target.pbProgress = null;
    target.vpMain = null;
    target.tlInternal = null;
    target.llMove = null;
    target.rlAdLayout = null;
    target.cbCheckAll = null;
    target.llDelete = null;
    target.llHeader = null;

    // Removing the listeners means the anonymous classes, which capture target, no longer keep the
    // activity reachable from its views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llMoveView.setOnClickListener(null);
    llMoveView = null;
    cbCheckAllView.setOnClickListener(null);
    cbCheckAllView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
