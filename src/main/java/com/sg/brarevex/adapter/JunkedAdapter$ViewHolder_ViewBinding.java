/*
 * Copies the icon, name, size and container views of one junk-file row into a
 * JunkedAdapter.ViewHolder and nulls them on unbind. Views are found by id in the row's root view
 * and cast to each field's type. unbind may run only once per binding.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class JunkedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JunkedAdapter.ViewHolder target;

  public JunkedAdapter$ViewHolder_ViewBinding(JunkedAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row or the view has a
    // different type.
    target.ivJunkFile = Utils.findRequiredViewAsType(source, R.id.ivJunkFile, "field 'ivJunkFile'", AppCompatImageView.class);
    target.tvJunkFileName = Utils.findRequiredViewAsType(source, R.id.tvJunkFileName, "field 'tvJunkFileName'", TextView.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'clMain'", ConstraintLayout.class);
    target.tvJunkFileSize = Utils.findRequiredViewAsType(source, R.id.tvJunkFileSize, "field 'tvJunkFileSize'", TextView.class);
  }

  @Override
  public void unbind() {
    JunkedAdapter.ViewHolder target = this.target;
    // Target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivJunkFile = null;
    target.tvJunkFileName = null;
    target.clMain = null;
    target.tvJunkFileSize = null;
  }
}
