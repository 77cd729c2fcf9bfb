/*
 * Fills the thirteen @BindView fields of an ExactImageView from an inflated root, and clears them
 * again. ButterKnife.bind reaches this class by its name when ExactImageView binds itself. The
 * constructor looks up each id under source and checks that the view has the declared class.
 * unbind nulls the same fields so the view object stops holding the layout.
 */
package com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;
import com.sg.brarevex.utils.view.CustomRecyclerView;

import pl.droidsonroids.gif.GifImageView;

public class ExactImageView_ViewBinding implements Unbinder {
  private ExactImageView target;

  public ExactImageView_ViewBinding(ExactImageView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different class, and
    // the error quotes the field name. The layout must therefore contain every id below with a
    // matching type.
    target.rvExactImages = Utils.findRequiredViewAsType(source, R.id.rvExactImages, "field 'rvExactImages'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.ivScanGif = Utils.findRequiredViewAsType(source, R.id.ivScanGif, "field 'ivScanGif'", GifImageView.class);
    target.tvinfoText = Utils.findRequiredViewAsType(source, R.id.tvinfoText, "field 'tvinfoText'", AppCompatTextView.class);
    target.pbScanning = Utils.findRequiredViewAsType(source, R.id.pbScanning, "field 'pbScanning'", ProgressBar.class);
    target.tvNoOfImages = Utils.findRequiredViewAsType(source, R.id.tvNoOfImages, "field 'tvNoOfImages'", AppCompatTextView.class);
    target.llScaning = Utils.findRequiredViewAsType(source, R.id.llScaning, "field 'llScaning'", LinearLayout.class);
    target.rlScanningView = Utils.findRequiredViewAsType(source, R.id.rlScanningView, "field 'rlScanningView'", RelativeLayout.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExactImageView target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, no ExactImageView method that touches these fields may run, including a pending
    // scanUpdater.
    target.rvExactImages = null;
    target.llEmptyViewMain = null;
    target.ivEmptyImage = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.ivScanGif = null;
    target.tvinfoText = null;
    target.pbScanning = null;
    target.tvNoOfImages = null;
    target.llScaning = null;
    target.rlScanningView = null;
    target.pbLoader = null;
  }
}
