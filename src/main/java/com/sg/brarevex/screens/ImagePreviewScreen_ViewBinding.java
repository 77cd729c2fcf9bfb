/*
 * Binds only ivBack of ImagePreviewScreen; its debounced click calls back() and ignores which view
 * was tapped. unbind() removes the listener and may run just once.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class ImagePreviewScreen_ViewBinding implements Unbinder {
  private ImagePreviewScreen target;

  private View ivBackView;

  public ImagePreviewScreen_ViewBinding(final ImagePreviewScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'back'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view v is dropped because back() takes no arguments.
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
