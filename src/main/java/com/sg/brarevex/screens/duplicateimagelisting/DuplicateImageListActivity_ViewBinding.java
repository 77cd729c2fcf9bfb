/*
 * Connects the four toolbar image views of DuplicateImageListActivity to its single onViewClicked
 * handler, and detaches them again. The constructor looks each view up by id in source, keeps a
 * reference to it, and installs a debouncing listener that passes on the clicked view. The
 * activity therefore tells the four buttons apart by the view it receives. unbind may run once
 * after construction; it drops the target and clears every listener.
 */
package com.sg.brarevex.screens.duplicateimagelisting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class DuplicateImageListActivity_ViewBinding implements Unbinder {
  private DuplicateImageListActivity target;

  private View viewIvBack;

  private View viewIvRemoveFromScan;

  private View viewIvMenu;

  private View viewIvDeleteDuplicates;

  public DuplicateImageListActivity_ViewBinding(final DuplicateImageListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, and the description string
    // names the handler in that error.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRemoveFromScan, "method 'onViewClicked'");
    viewIvRemoveFromScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMenu, "method 'onViewClicked'");
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDeleteDuplicates, "method 'onViewClicked'");
    viewIvDeleteDuplicates = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener releases the anonymous listener that captured the activity, and
    // nulling the field drops the view.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvRemoveFromScan.setOnClickListener(null);
    viewIvRemoveFromScan = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewIvDeleteDuplicates.setOnClickListener(null);
    viewIvDeleteDuplicates = null;
  }
}
