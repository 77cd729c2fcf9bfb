/*
 * Connects four views of a DisplayDataActivity layout (ivBack, ivViewItem, rlShareFile,
 * rlDeleteFile) to the activity's single onClick(View) handler, and later detaches them. The
 * constructor looks up each id in source, stores the view, and installs a debouncing listener that
 * forwards the tapped view. unbind() must run after construction, and only once; it undoes both
 * steps.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class DisplayDataActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the bindings as already released.
   */
  private DisplayDataActivity target;

  private View ivBackView;

  private View ivViewItemView;

  private View rlShareFileView;

  private View rlDeleteFileView;

  public DisplayDataActivity_ViewBinding(final DisplayDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so every id bound here must exist in
    // source.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the final constructor parameter, not the field, so this reference
        // is dropped only when unbind() removes the listener.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivViewItem, "method 'onClick'");
    ivViewItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShareFile, "method 'onClick'");
    rlShareFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDeleteFile, "method 'onClick'");
    rlDeleteFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivViewItemView.setOnClickListener(null);
    ivViewItemView = null;
    rlShareFileView.setOnClickListener(null);
    rlShareFileView = null;
    rlDeleteFileView.setOnClickListener(null);
    rlDeleteFileView = null;
  }
}
