/*
 * Wires the back and delete views of a DocumentActivity layout to its onClick(View) handler,
 * passing the tapped view so one method can serve both. Listeners are set in the constructor and
 * removed in unbind(), which may be called only once.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class DocumentActivity_ViewBinding implements Unbinder {
  private DocumentActivity target;

  private View ivBackView;

  private View llDeleteView;

  public DocumentActivity_ViewBinding(final DocumentActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.llDelete, "method 'onClick'");
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
