/*
 * Assigns SplashScreen.tvAppVersion from the layout as a TextView and clears it on unbind(); no
 * click listeners are involved.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class SplashScreen_ViewBinding implements Unbinder {
  private SplashScreen target;

  public SplashScreen_ViewBinding(SplashScreen target, View source) {
    this.target = target;

    // This is an optional lookup: a layout without tvAppVersion leaves the field null instead of
    // throwing, so SplashScreen must null-check it.
    target.tvAppVersion = Utils.findOptionalViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppVersion = null;
  }
}
