/*
 * Shows one row that can be excluded: a thumbnail, its size text, a checkbox and an expand button.
 * bind fills the views from one ImageDetails, then wires the checkbox and expand button so user
 * actions go into the relays shared with the adapter. Holders are reused, so each bind resets the
 * checked state and attaches listeners again for the new item.
 */
package com.sg.brarevex.screens.excludescan.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.ImageDetails;

import io.reactivex.subjects.PublishSubject;

public class ExcludeScanViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivExcludeImage)
    AppCompatImageView ivExcludeImage;
    @BindView(R.id.cbImage)
    AppCompatCheckBox cbImage;
    @BindView(R.id.tvImageSize)
    AppCompatTextView tvImageSize;

    @BindView(R.id.ivExpand)
    AppCompatImageView ivExpand;

    private Context context;
    private View rootView;
    private PublishSubject<ImageDetails> checkedRelay;
    private PublishSubject<ImageDetails> expandRelay;

    ExcludeScanViewHolder(Context context, View view, PublishSubject<ImageDetails> checkedRelay, PublishSubject<ImageDetails> expandRelay) {
        super(view);
        rootView = view;
        this.context = context;
        this.checkedRelay = checkedRelay;
        this.expandRelay = expandRelay;
        // Fills the four @BindView fields from the row view; bind relies on them being set here.
        ButterKnife.bind(this, view);
    }

    void bind(ImageDetails imageDetails) {

        // Detach the listener first so restoring the checked state does not emit
        cbImage.setOnCheckedChangeListener(null);
        cbImage.setChecked(imageDetails.isImageCheckBox());

        if (ivExcludeImage != null) {

            try {
                // Center-crops into the row, shows iv_noimage while loading or on failure, and
                // caches both the source and the transformed image on disk.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.iv_noimage)
                        .error(R.drawable.iv_noimage)
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Bitmap> thumbnailRequest
                        = Glide
                        .with(context)
                        .asBitmap();
                thumbnailRequest.transition(BitmapTransitionOptions.withCrossFade());
                // Asks first for a copy at 20% of the target size, so a small preview appears
                // before the full bitmap.
                thumbnailRequest.thumbnail(0.2f);
                thumbnailRequest.load(imageDetails.getImage());
                thumbnailRequest.apply(requestOptions);
                thumbnailRequest.into(ivExcludeImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvImageSize.setText(AppManager.getSize(imageDetails.getImageSize()));

            // Captures the imageDetails of this bind, so a reused holder emits its current item,
            // not an earlier one.
            ivExpand.setOnClickListener(v -> expandRelay.onNext(imageDetails));

            cbImage.setOnCheckedChangeListener((buttonView, isChecked) -> {

                // The model is updated before the emission, so subscribers read the new checked
                // value from the item they receive.
                imageDetails.setImageCheckBox(isChecked);
                checkedRelay.onNext(imageDetails);
            });
        }
    }
}
