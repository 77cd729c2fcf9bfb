/*
 * Lists media folders as thumbnails with names, marks the selected folder, and passes a tapped
 * row's position to an IdRemover through selectDirectory. Each AllImageModel supplies a name, a
 * list of files and a selected flag. A folder named "All" shows a fixed placeholder chosen by the
 * mediaType given to the constructor. Other folders show their first file. setImages swaps the
 * list and redraws.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ads.IdRemover;

import com.bumptech.glide.Glide;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AllImageModel;

import java.io.File;
import java.util.ArrayList;

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ViewHolder> {

    private ArrayList<AllImageModel> images;
    private Context context;
    private IdRemover listener;
    /**
     * A value of 1 picks the image placeholder and 2 picks the video one for the "All" entry; any
     * other value loads nothing, so that row keeps its previous image.
     */
    private int mediaType;

    public ImageFolderAdapter(ArrayList<AllImageModel> images,
                              Context context, int type,
                              IdRemover listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
        this.mediaType = type;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Takes the holder's adapter position, not the position argument; RecyclerView returns -1
        // from it when the holder has no position, and get would then throw.
        final AllImageModel model = images.get(holder.getAdapterPosition());

        if (model != null) {
            // The comparison ignores case, so a folder named "all" is also treated as the combined
            // entry.
            if (model.getName().equalsIgnoreCase("All")) {
                if (mediaType == 1) {
                    holder.ivGalleryPlaceholder.setPadding(0, 0, 0, 0);
                    Glide.with(context)
                            .load(R.drawable.ic_all_image_place_holder)
                            .into(holder.ivGalleryPlaceholder);
                } else if (mediaType == 2) {
                    holder.ivGalleryPlaceholder.setPadding(0, 0, 0, 0);
                    Glide.with(context)
                            .load(R.drawable.ic_all_video_place_holder)
                            .into(holder.ivGalleryPlaceholder);
                }


            } else {
                holder.ivGalleryPlaceholder.setPadding(0, 0, 0, 0);

                // For an empty folder nothing is loaded, and the view is cleared.
                if (!model.getLstImages().isEmpty()) {
                    Glide.with(context)
                            .load((File) model.getLstImages().get(0))
                            .into(holder.ivGalleryPlaceholder);
                } else {
                    Glide.with(context).clear(holder.ivGalleryPlaceholder);
                    holder.ivGalleryPlaceholder.setImageDrawable(null);
                }
            }

            holder.tvImageName.setText(model.getName());

            // Both branches set color, typeface and selected state, so a reused holder never keeps
            // the look of its previous folder.
            if (model.isSelected()) {
                holder.ivSelection.setVisibility(View.VISIBLE);
                holder.ivSelection.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_folder_selected));
                holder.tvImageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.tvImageName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.tvImageName.setSelected(true);
            } else {
                holder.ivSelection.setVisibility(View.GONE);
                holder.tvImageName.setTextColor(ContextCompat.getColor(context, R.color.default_font_color));
                holder.tvImageName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.tvImageName.setSelected(false);
            }

            holder.llMain.setOnClickListener(v -> {
                // The position is read at tap time, so it reflects inserts or removals made since
                // the bind.
                listener.selectDirectory(holder.getAdapterPosition());


            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout attributes from the XML are dropped
        // and RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_folder_item_view, null);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llMain)
        LinearLayout llMain;

        @BindView(R.id.ivGalleryPlaceholder)
        AppCompatImageView ivGalleryPlaceholder;

        @BindView(R.id.ivSelection)
        AppCompatImageView ivSelection;

        @BindView(R.id.tvImageName)
        AppCompatTextView tvImageName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(ViewHolder.this, itemView);
        }
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setImages(ArrayList<AllImageModel> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
