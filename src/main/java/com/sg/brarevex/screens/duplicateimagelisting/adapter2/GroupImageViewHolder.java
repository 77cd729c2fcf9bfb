/*
 * Binds one image of a duplicate set: it loads the thumbnail with Glide, shows the formatted size,
 * and mirrors the image's checked flag in a checkbox. Checking or unchecking, either directly or
 * by tapping the thumbnail, updates the shared AppManager.selectedCount, writes the flag back to
 * the ImageDetails and emits the owning group. Tapping the expand icon emits the image index with
 * its group.
 */
package com.sg.brarevex.screens.duplicateimagelisting.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;
import io.reactivex.subjects.PublishSubject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;

public class GroupImageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivDuplicateImage)
    AppCompatImageView ivDuplicateImage;
    @BindView(R.id.cbIndividualImage)
    AppCompatCheckBox cbIndividualImage;
    @BindView(R.id.tvImageSize)
    AppCompatTextView tvImageSize;
    @BindView(R.id.ivExpand)
    AppCompatImageView ivExpand;
    private Context context;
    private View rootView;
    private PublishSubject<Pair<Integer, GroupModel>> imageSubject;
    private PublishSubject<GroupModel> groupSubject;

    public GroupImageViewHolder(Context context, View itemView, PublishSubject<Pair<Integer, GroupModel>> imageSubject, PublishSubject<GroupModel> groupSubject) {
        super(itemView);
        rootView = itemView;
        this.context = context;
        this.imageSubject = imageSubject;
        this.groupSubject = groupSubject;
        ButterKnife.bind(this, itemView);

    }

    public void bindImage(final ImageDetails details, final GroupModel group, final int position) {

        // Detaching the listener before restoring state keeps a recycled row from changing
        // selectedCount or emitting for the wrong image.
        cbIndividualImage.setOnCheckedChangeListener(null);
        cbIndividualImage.setChecked(details.isImageCheckBox());

        if (ivDuplicateImage != null) {

            // Any exception raised while building or starting the load is printed, and binding
            // continues with the size text and listeners.
            try {
                // The same drawable serves while loading and on failure; RESOURCE caches the
                // decoded and transformed image rather than the source data.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.iv_noimage)
                        .error(R.drawable.iv_noimage)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                RequestBuilder<Drawable> t = Glide.with(context).load(details.getImage());
                t.apply(options);
                t.into(ivDuplicateImage);
            } catch (Exception e) {
                e.printStackTrace();
            }


            tvImageSize.setText(AppManager.getSize(details.getImageSize()));

            cbIndividualImage.setChecked(details.isImageCheckBox());

            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageSubject.onNext(new Pair<>(position, group));
                }
            });


            cbIndividualImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // The counter is global and changes once per toggle; for example, checking
                        // two images and then unchecking one leaves it one above where it started.
                        AppManager.selectedCount++;
                    } else {
                        AppManager.selectedCount--;
                    }
                    details.setImageCheckBox(b);
                    // groupSubject here is the outer adapter's checkSubject, so subscribers get
                    // the whole group after this image's flag has been updated.
                    groupSubject.onNext(group);
                }
            });


            ivDuplicateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the checkbox runs its listener above, so a thumbnail tap updates
                    // the counter and emits just as a checkbox tap does.
                    cbIndividualImage.setChecked(!cbIndividualImage.isChecked());
                }
            });
        }
    }


}
