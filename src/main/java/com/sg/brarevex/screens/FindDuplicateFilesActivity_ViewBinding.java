/*
 * Hooks seven controls of the duplicate-file screen (ivBack, tvScanImages, cvVideo, cvAudio,
 * cvDoc, tvMatchingLevel and tvIgnoreList) to onViewClicked(View). Each listener is a debouncing
 * wrapper that passes the clicked view, so the handler branches on it. The views are kept in
 * fields only so unbind() can detach them. Construction must succeed for all seven ids before
 * unbind() is usable.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class FindDuplicateFilesActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can detect reuse; the listeners keep their own captured copy of the target.
   */
  private FindDuplicateFilesActivity target;

  private View ivBackView;

  private View tvScanImagesView;

  private View cvVideoView;

  private View cvAudioView;

  private View cvDocView;

  private View tvMatchingLevelView;

  private View tvIgnoreListView;

  public FindDuplicateFilesActivity_ViewBinding(final FindDuplicateFilesActivity target, View source) {
    this.target = target;

    View view;
    // Each view gets a fresh DebouncingOnClickListener, but ButterKnife keeps the debounce state
    // shared across them, so a tap on one control briefly blocks taps on the others too.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvScanImages, "method 'onViewClicked'");
    tvScanImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cvVideo, "method 'onViewClicked'");
    cvVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cvAudio, "method 'onViewClicked'");
    cvAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cvDoc, "method 'onViewClicked'");
    cvDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMatchingLevel, "method 'onViewClicked'");
    tvMatchingLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvIgnoreList, "method 'onViewClicked'");
    tvIgnoreListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws when target is already null, so a repeated unbind() fails before touching any views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // These seven release pairs mirror the seven lookups; adding a binding means adding a pair
    // here too, or its listener keeps the activity reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvScanImagesView.setOnClickListener(null);
    tvScanImagesView = null;
    cvVideoView.setOnClickListener(null);
    cvVideoView = null;
    cvAudioView.setOnClickListener(null);
    cvAudioView = null;
    cvDocView.setOnClickListener(null);
    cvDocView = null;
    tvMatchingLevelView.setOnClickListener(null);
    tvMatchingLevelView = null;
    tvIgnoreListView.setOnClickListener(null);
    tvIgnoreListView = null;
  }
}
