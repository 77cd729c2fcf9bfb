/*
 * Connects the adapter's four preview view fields to the views of one page, and clears them again.
 * Each construction overwrites the fields with views from the given source, so they always refer
 * to the last page bound. unbind nulls them and may run only once.
 */
package com.sg.brarevex.screens.previewImage;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class ViewPagerAdapter_ViewBinding implements Unbinder {
    private ViewPagerAdapter target;

    public ViewPagerAdapter_ViewBinding(ViewPagerAdapter target, View source) {
        this.target = target;

        // Fails with an exception naming the field if source has no view with this id or the view
        // is not an AppCompatImageView.
        target.ivImagePreview = Utils.findRequiredViewAsType(
                source, R.id.ivImagePreview, "field 'ivImagePreview'",
                AppCompatImageView.class);
        target.tvImageSize = Utils.findRequiredViewAsType(
                source, R.id.tvImageSize, "field 'tvImageSize'",
                AppCompatTextView.class);
        target.tvImageDate = Utils.findRequiredViewAsType(
                source, R.id.tvImageDate, "field 'tvImageDate'",
                AppCompatTextView.class);
        target.tvImagePath = Utils.findRequiredViewAsType(
                source, R.id.tvImagePath, "field 'tvImagePath'",
                AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        ViewPagerAdapter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImagePreview = null;
        target.tvImageSize = null;
        target.tvImageDate = null;
        target.tvImagePath = null;
    }
}
