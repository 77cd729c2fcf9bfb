/*
 * Connects the settings screen to its inflated layout by looking up views by id, casting them into
 * fields on the screen object, and routing clicks on ten rows and icons to the screen's itemClick
 * method. The constructor must run once after the layout is in place, and every id it asks for
 * must exist with a compatible type. unbind later clears those fields and detaches every click
 * listener. After that the binding cannot be used again.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class SettingScreen_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so a null here means the bindings are already
   * gone and a second unbind fails.
   */
  private SettingScreen target;

  /**
   * Each of the following view fields keeps one clickable view only so unbind can remove its
   * listener later; none of them are read anywhere else in this class.
   */
  private View consentView;

  private View licenseView;

  private View inAppView;

  private View backView;

  private View checkUpdateView;

  private View privacyView;

  private View shareAppView;

  private View languageView;

  private View faqView;

  private View rateAppView;

  /**
   * source is the root that every id is searched under; a missing id or a view of an incompatible
   * type stops binding with an exception that names the field or method, so the layout must
   * contain all of these views.
   */
  public SettingScreen_ViewBinding(SettingScreen target, View source) {
    this.target = target;

    // Reused for each clickable view: found once, optionally cast into the screen's field, stored
    // in its own field here, then given a listener, all before the next lookup overwrites it.
    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivEnd = Utils.findRequiredViewAsType(source, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.tvCurrentAppVersion = Utils.findRequiredViewAsType(source, R.id.tvCurrentAppVersion, "field 'tvCurrentAppVersion'", AppCompatTextView.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdate, "field 'btnUpdate'", AppCompatButton.class);
    view = Utils.findRequiredView(source, R.id.llConsent, "field 'llConsent' and method 'itemClick'");
    target.llConsent = Utils.castView(view, R.id.llConsent, "field 'llConsent'", LinearLayout.class);
    consentView = view;
    // The anonymous listener holds the target object, so while attached it keeps the screen
    // reachable from the view; every view id below feeds the same itemClick method, which receives
    // the clicked view itself.
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    view = Utils.findRequiredView(source, R.id.llInApp, "field 'llInApp' and method 'itemClick'");
    target.llInApp = Utils.castView(view, R.id.llInApp, "field 'llInApp'", LinearLayout.class);
    inAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    // Plain field bindings like this one get no listener and need no view reference of their own,
    // since unbind only has to null the screen's field.
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    target.viewConsent = Utils.findRequiredView(source, R.id.viewConsent, "field 'viewConsent'");
    target.viewinApp = Utils.findRequiredView(source, R.id.viewinApp, "field 'viewinApp'");
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", AppCompatTextView.class);
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    target.swBackup = Utils.findRequiredViewAsType(source, R.id.swBackup, "field 'swBackup'", SwitchCompat.class);
    target.tvBackupLocation = Utils.findRequiredViewAsType(source, R.id.tvBackupLocation, "field 'tvBackupLocation'", AppCompatTextView.class);
    // These rows have no field on the screen and exist here only for their click handler, so the
    // stored reference is the sole handle unbind has for detaching the listener.
    view = Utils.findRequiredView(source, R.id.llLicense, "method 'itemClick'");
    licenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    view = Utils.findRequiredView(source, R.id.llPrivacy, "method 'itemClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    view = Utils.findRequiredView(source, R.id.llCheckUpdate, "method 'itemClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    view = Utils.findRequiredView(source, R.id.llShareApp, "method 'itemClick'");
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    view = Utils.findRequiredView(source, R.id.llRateApp, "method 'itemClick'");
    rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    view = Utils.findRequiredView(source, R.id.llLanguage, "method 'itemClick'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
    view = Utils.findRequiredView(source, R.id.llFAQ, "method 'itemClick'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View v) { target.itemClick(v); } });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first; a repeated call then sees null and
    // throws instead of nulling fields twice.
    SettingScreen target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Dropping the screen's view references lets the old view hierarchy be collected even if the
    // screen object outlives it.
    target.tvToolbarTitle = null;
    target.ivEnd = null;
    target.tbMain = null;
    target.tvCurrentAppVersion = null;
    target.btnUpdate = null;
    target.llConsent = null;
    target.llInApp = null;
    target.svSearch = null;
    target.ivBack = null;
    target.tvHeaderTitle = null;
    target.llDelete = null;
    target.viewConsent = null;
    target.viewinApp = null;
    target.tvAppVersion = null;
    target.rlAdLayout = null;
    target.swBackup = null;
    target.tvBackupLocation = null;

    // Removing the listener also drops its captured screen reference; the view field is then
    // nulled so this binding holds nothing either.
    consentView.setOnClickListener(null);
    consentView = null;
    inAppView.setOnClickListener(null);
    inAppView = null;
    backView.setOnClickListener(null);
    backView = null;
    licenseView.setOnClickListener(null);
    licenseView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    rateAppView.setOnClickListener(null);
    rateAppView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    faqView.setOnClickListener(null);
    faqView = null;
  }
}
