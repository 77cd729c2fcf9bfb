/*
 * Binds the seven views of an AudioAdapter.ViewHolder. The constructor looks up each view by
 * resource id in the inflated row and stores it in the holder's field, failing on a missing or
 * wrongly typed view. unbind sets the fields back to null and can be called only once.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class AudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioAdapter.ViewHolder target;

  public AudioAdapter$ViewHolder_ViewBinding(AudioAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when the id is missing from the row
    // or the view has a different class.
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", TextView.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tvAudioDuration, "field 'tvAudioDuration'", TextView.class);
    target.rlMusicMain = Utils.findRequiredViewAsType(source, R.id.rlMusicMain, "field 'rlMusicMain'", RelativeLayout.class);
    // The field is named ivAudio, but it is bound to the view with id ivMusicImage.
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.ivMusicImage, "field 'ivAudio'", AppCompatImageView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AudioAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioName = null;
    target.tvAudioDuration = null;
    target.rlMusicMain = null;
    target.ivAudio = null;
    target.ivExpand = null;
    target.ivSelected = null;
    target.llMain = null;
  }
}
