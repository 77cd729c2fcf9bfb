/*
 * Binds the single directory-name TextView of an AudioFolderAdapter.ViewHolder when it is
 * constructed and sets the field back to null in unbind. A second call to unbind throws because
 * the target is already cleared.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class AudioFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioFolderAdapter.ViewHolder target;

  public AudioFolderAdapter$ViewHolder_ViewBinding(AudioFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvAudioDirectoryName = Utils.findRequiredViewAsType(source, R.id.tvAudioDirectoryName, "field 'tvAudioDirectoryName'", TextView.class);
  }

  @Override
  public void unbind() {
    AudioFolderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioDirectoryName = null;
  }
}
