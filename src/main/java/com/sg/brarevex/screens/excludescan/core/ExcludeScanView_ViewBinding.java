/*
 * Looks up every annotated widget of an ExcludeScanView in the given root view, casts it to its
 * field type and stores it, and routes clicks on icBack and ivRemoveFromExclude to onViewClicked.
 * The two clicked views are also kept in their own fields so unbind can detach their listeners.
 * unbind clears every field and may run only once; a second call throws.
 */
package com.sg.brarevex.screens.excludescan.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;
import com.sg.brarevex.utils.view.CustomRecyclerView;

public class ExcludeScanView_ViewBinding implements Unbinder {
  private ExcludeScanView target;

  /**
   * Keeps the icBack view so unbind can remove its click listener after the target's field is
   * cleared.
   */
  private View view2131296521;

  /**
   * Same role for the ivRemoveFromExclude view.
   */
  private View view2131296577;

  public ExcludeScanView_ViewBinding(ExcludeScanView target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or the view has the wrong type, naming the
    // quoted field in its message.
    target.rvExcludeImage = Utils.findRequiredViewAsType(source, R.id.rvExcludeImage, "field 'rvExcludeImage'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    // The raw view is kept so it can be stored and given a listener, while the cast result goes
    // into the field.
    view = Utils.findRequiredView(source, R.id.icBack, "field 'icBack' and method 'onViewClicked'");
    target.icBack = Utils.castView(view, R.id.icBack, "field 'icBack'", AppCompatImageView.class);
    view2131296521 = view;
    // The debouncing listener skips repeat clicks that arrive before the main thread has moved on
    // from the first, so a fast double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRemoveFromExclude, "field 'ivRemoveFromExclude' and method 'onViewClicked'");
    target.ivRemoveFromExclude = Utils.castView(view, R.id.ivRemoveFromExclude, "field 'ivRemoveFromExclude'", AppCompatImageView.class);
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", ImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tvTittle, "field 'tvTittle'", AppCompatTextView.class);
    target.rlToolBar = Utils.findRequiredViewAsType(source, R.id.rlToolBar, "field 'rlToolBar'", RelativeLayout.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ExcludeScanView target = this.target;
    // Reading and nulling target first makes a second unbind throw instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExcludeImage = null;
    target.llEmptyViewMain = null;
    target.icBack = null;
    target.ivRemoveFromExclude = null;
    target.cbSelectAll = null;
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.tvTittle = null;
    target.rlToolBar = null;
    target.btnEmpty = null;
    target.rlAdLayout = null;

    // Removing the listeners stops these views from holding the target through the anonymous
    // listener classes.
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
  }
}
