/*
 * Attaches seven views of MoveSelectionScreen (ivBack, llMove, ivSelect, llCreateNew,
 * tvInternalStorage, tvSdCard and llStorage) to its onClick(View) method through debouncing
 * listeners. The handler receives the view itself, so one method must branch across all seven
 * sources. The fields exist only to give unbind() the views whose listeners it clears. The
 * constructor must complete before unbind(), and unbind() may run once.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class MoveSelectionScreen_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind(), which treats null as already
   * released.
   */
  private MoveSelectionScreen target;

  private View ivBackView;

  private View llMoveView;

  private View ivSelectView;

  private View llCreateNewView;

  private View tvInternalStorageView;

  private View tvSdCardView;

  private View llStorageView;

  public MoveSelectionScreen_ViewBinding(final MoveSelectionScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMove, "method 'onClick'");
    llMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSelect, "method 'onClick'");
    ivSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCreateNew, "method 'onClick'");
    llCreateNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInternalStorage, "method 'onClick'");
    tvInternalStorageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvSdCard is required like the rest, so the layout must contain it even when it is not shown,
    // since a missing id throws here.
    view = Utils.findRequiredView(source, R.id.tvSdCard, "method 'onClick'");
    tvSdCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // llStorage is bound last; on absence, findRequiredView throws, naming onClick in the message
    // via the description string.
    view = Utils.findRequiredView(source, R.id.llStorage, "method 'onClick'");
    llStorageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The guard runs before any listener is cleared, so a repeat call leaves the views untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llMoveView.setOnClickListener(null);
    llMoveView = null;
    ivSelectView.setOnClickListener(null);
    ivSelectView = null;
    llCreateNewView.setOnClickListener(null);
    llCreateNewView = null;
    tvInternalStorageView.setOnClickListener(null);
    tvInternalStorageView = null;
    tvSdCardView.setOnClickListener(null);
    tvSdCardView = null;
    llStorageView.setOnClickListener(null);
    llStorageView = null;
  }
}
