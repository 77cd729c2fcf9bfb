/*
 * Butter Knife binding for MainScreen. The constructor looks up twenty-seven views in the source
 * layout, stores them in the screen's fields and routes clicks from nine of them to the one
 * itemClick handler, which is passed the clicked view. Each clickable view is also kept in a
 * private field, because unbind nulls the screen's fields first and then needs those saved views
 * to remove the listeners. Binding must finish before the screen reads its fields, and unbind
 * works only once.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;
import com.sg.brarevex.utils.view.ProgressWheel;

public class MainScreen_ViewBinding implements Unbinder {
    /**
     * Null after unbind; its value is the only sign of whether the binding is still live.
     */
    private MainScreen screen;

    /**
     * Saved for unbind; the internal storage entry is a LinearLayout while external storage is a
     * CardView, but both are held as plain View.
     */
    private View internalStorageView;
    private View externalStorageView;

    /**
     * Auto-transfer card, saved for listener removal.
     */
    private View autoTransferView;

    /**
     * The ad-free, app-center and setting icons are ImageView fields on the screen, saved here
     * only as View.
     */
    private View adFreeView;

    private View appCenterView;

    private View settingView;

    /**
     * SD card row, separate from the cvExternalStorage card; both forward to itemClick.
     */
    private View sdCardView;

    private View infoView;

    private View fileManagerView;

    /**
     * Builds the binding for screen from the inflated source view; screen is final so the
     * anonymous listeners can call it.
     */
    public MainScreen_ViewBinding(final MainScreen screen, View source) {
        this.screen = screen;

        View view;
        // findRequiredView throws when the id is missing; the quoted description names the field
        // and handler for that error.
        view = Utils.findRequiredView(source, R.id.llInternalStorage, "field 'llInternalStorage' and method 'itemClick'");
        screen.llInternalStorage = Utils.castView(view, R.id.llInternalStorage, "field 'llInternalStorage'", LinearLayout.class);
        internalStorageView = view;
        // Debounced listener, so a quick double tap does not reach itemClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        // The external storage entry is a CardView, so the cast fails if the layout puts another
        // type at this id.
        view = Utils.findRequiredView(source, R.id.cvExternalStorage, "field 'cvExternalStorage' and method 'itemClick'");
        screen.cvExternalStorage = Utils.castView(view, R.id.cvExternalStorage, "field 'cvExternalStorage'", CardView.class);
        externalStorageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        // The auto-transfer card forwards to itemClick like the storage entries.
        view = Utils.findRequiredView(source, R.id.cvAutoTransfer, "field 'cvAutoTransfer' and method 'itemClick'");
        screen.cvAutoTransfer = Utils.castView(view, R.id.cvAutoTransfer, "field 'cvAutoTransfer'", CardView.class);
        autoTransferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        // The progress wheels and size labels for internal and SD storage are display-only and get
        // no listener.
        screen.pwInternal = Utils.findRequiredViewAsType(source, R.id.pwInternal, "field 'pwInternal'", ProgressWheel.class);
        screen.tvInternalSize = Utils.findRequiredViewAsType(source, R.id.tvInternalSize, "field 'tvInternalSize'", TextView.class);
        screen.pwSd = Utils.findRequiredViewAsType(source, R.id.pwSd, "field 'pwSd'", ProgressWheel.class);
        screen.tvSd = Utils.findRequiredViewAsType(source, R.id.tvSd, "field 'tvSd'", TextView.class);
        // findRequiredViewAsType combines the lookup and the cast for views that need no click
        // handling.
        screen.svMain = Utils.findRequiredViewAsType(source, R.id.svMain, "field 'svMain'", ScrollView.class);
        // From here the local view variable is reused for each clickable icon, with one lookup and
        // one listener per id.
        view = Utils.findRequiredView(source, R.id.ivAdFree, "field 'ivAdFree' and method 'itemClick'");
        screen.ivAdFree = Utils.castView(view, R.id.ivAdFree, "field 'ivAdFree'", ImageView.class);
        adFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        // The app-center icon, like the ad-free one, is cast to ImageView rather than
        // AppCompatImageView.
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'itemClick'");
        screen.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", ImageView.class);
        appCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'itemClick'");
        screen.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", ImageView.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        // Plain text and layout views between the clickable ones are bound without saving a View
        // copy.
        screen.tvAutoTransferTitle = Utils.findRequiredViewAsType(source, R.id.tvAutoTransferTitle, "field 'tvAutoTransferTitle'", TextView.class);
        screen.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
        screen.tvMsgOne = Utils.findRequiredViewAsType(source, R.id.tvMsgOne, "field 'tvMsgOne'", TextView.class);
        // The SD card row is clickable, unlike the llSDCardNotDetected layout bound later.
        view = Utils.findRequiredView(source, R.id.llSdCard, "field 'llSdCard' and method 'itemClick'");
        screen.llSdCard = Utils.castView(view, R.id.llSdCard, "field 'llSdCard'", LinearLayout.class);
        sdCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivInfo, "field 'ivInfo' and method 'itemClick'");
        screen.ivInfo = Utils.castView(view, R.id.ivInfo, "field 'ivInfo'", ImageView.class);
        infoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        // Last clickable view; every one of the nine forwards to the same itemClick.
        view = Utils.findRequiredView(source, R.id.llFileManager, "field 'llFileManager' and method 'itemClick'");
        screen.llFileManager = Utils.castView(view, R.id.llFileManager, "field 'llFileManager'", LinearLayout.class);
        fileManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.itemClick(p0);
            }
        });
        // The remaining ten views are display-only, so unbind only nulls their fields.
        screen.llSDCardNotDetected = Utils.findRequiredViewAsType(source, R.id.llSDCardNotDetected, "field 'llSDCardNotDetected'", LinearLayout.class);
        screen.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        screen.rlToolBar = Utils.findRequiredViewAsType(source, R.id.rlToolBar, "field 'rlToolBar'", RelativeLayout.class);
        screen.tvInterNalStorageSubHeading = Utils.findRequiredViewAsType(source, R.id.tvInterNalStorageSubHeading, "field 'tvInterNalStorageSubHeading'", AppCompatTextView.class);
        screen.cvPhoneManager = Utils.findRequiredViewAsType(source, R.id.cvPhoneManager, "field 'cvPhoneManager'", CardView.class);
        screen.cvInternalStorage = Utils.findRequiredViewAsType(source, R.id.cvInternalStorage, "field 'cvInternalStorage'", CardView.class);
        screen.ivAuto = Utils.findRequiredViewAsType(source, R.id.ivAuto, "field 'ivAuto'", AppCompatImageView.class);
        screen.ivPhone = Utils.findRequiredViewAsType(source, R.id.ivPhone, "field 'ivPhone'", AppCompatImageView.class);
        screen.llInternalHint = Utils.findRequiredViewAsType(source, R.id.llInternalHint, "field 'llInternalHint'", LinearLayout.class);
        screen.llSdHint = Utils.findRequiredViewAsType(source, R.id.llSdHint, "field 'llSdHint'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainScreen screen = this.screen;
        // A second call sees null here and throws IllegalStateException.
        if (screen == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes any repeat unbind fail before it touches the fields.
        this.screen = null;

        // All twenty-seven fields set in the constructor are nulled, in the same order.
        screen.llInternalStorage = null;
        screen.cvExternalStorage = null;
        screen.cvAutoTransfer = null;
        screen.pwInternal = null;
        screen.tvInternalSize = null;
        screen.pwSd = null;
        screen.tvSd = null;
        screen.svMain = null;
        screen.ivAdFree = null;
        screen.ivAppCenter = null;
        screen.ivSetting = null;
        screen.tvAutoTransferTitle = null;
        screen.rlMain = null;
        screen.tvMsgOne = null;
        screen.llSdCard = null;
        screen.ivInfo = null;
        screen.llFileManager = null;
        screen.llSDCardNotDetected = null;
        screen.rlAds = null;
        screen.rlToolBar = null;
        screen.tvInterNalStorageSubHeading = null;
        screen.cvPhoneManager = null;
        screen.cvInternalStorage = null;
        screen.ivAuto = null;
        screen.ivPhone = null;
        screen.llInternalHint = null;
        screen.llSdHint = null;

        // The nine saved views lose their listeners, which would otherwise keep the screen
        // reachable through the anonymous classes.
        internalStorageView.setOnClickListener(null);
        internalStorageView = null;
        externalStorageView.setOnClickListener(null);
        externalStorageView = null;
        autoTransferView.setOnClickListener(null);
        autoTransferView = null;
        adFreeView.setOnClickListener(null);
        adFreeView = null;
        appCenterView.setOnClickListener(null);
        appCenterView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        sdCardView.setOnClickListener(null);
        sdCardView = null;
        infoView.setOnClickListener(null);
        infoView = null;
        // Each saved reference is nulled right after its listener is removed.
        fileManagerView.setOnClickListener(null);
        fileManagerView = null;
    }
}
