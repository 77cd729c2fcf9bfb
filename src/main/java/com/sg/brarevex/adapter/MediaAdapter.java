/*
 * Shows image files in a RecyclerView, with a name filter and a selection overlay on each item.
 * allFiles holds the full set and filteredFiles the set on screen. The Filter builds a subset and
 * publishResults swaps it in, while updateData replaces both lists, the selection and the mode
 * together. onBindViewHolder loads each file with Glide and sets the overlay and tick from
 * selectionMode and selectedFiles. Expand clicks, taps and long presses go to the TaskListener
 * with the bound position and the absolute path.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.apkfiles.TaskListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.sg.brarevex.R;

import java.io.File;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> implements Filterable {

    /**
     * Full list. filteredFiles starts as this same list object, and it is filteredFiles that
     * getItemCount and binding read.
     */
    private ArrayList<File> allFiles;
    private ArrayList<File> filteredFiles;
    /**
     * The caller's selection list is only read here, with contains, so a change to it shows after
     * the affected items are bound again.
     */
    private ArrayList<File> selectedFiles;
    private Context context;
    private TaskListener listener;
    /**
     * When true, every item shows the overlay, selected or not. It is false until setSelectionMode
     * or updateData sets it.
     */
    private boolean selectionMode;

    public MediaAdapter(ArrayList<File> files, ArrayList<File> selectedFiles, Context context, TaskListener listener, int i) {
        this.allFiles = files;
        this.filteredFiles = files;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the list now displayed, so an adapter position reported to the listener indexes into
     * this list.
     */
    public ArrayList<File> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the file name only. For
                // example, "IMG" matches "photo_img_01.jpg", but a folder called img in the path
                // does not count.
                String query = charSequence.toString().toLowerCase();
                ArrayList<File> result;
                // An empty query hands back allFiles itself rather than a copy, which restores the
                // full list.
                if (query.isEmpty()) {
                    result = allFiles;
                } else {
                    ArrayList<File> files = new ArrayList<>();
                    for (File file : allFiles) {
                        if (file.getName().toLowerCase().contains(query)) {
                            files.add(file);
                        }
                    }
                    // The result is handed to publishResults through values, which assigns
                    // filteredFiles on the UI thread.
                    result = files;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredFiles = (ArrayList) filterResults.values;
                // A filter that matches nothing is reported through onComplete before the list is
                // redrawn.
                if (filteredFiles.size() == 0) {
                    listener.onComplete();
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredFiles.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is read once at bind time and captured by the three listeners below, so
        // they report that position even if the item later moves.
        int pos = holder.getAdapterPosition();
        // With nothing in the filtered list there is no file to bind, so the holder is left as it
        // is.
        if (filteredFiles.isEmpty()) {
            return;
        }
        File file = filteredFiles.get(holder.getAdapterPosition());
        if (file != null) {
            RequestBuilder<Drawable> fullRequest = Glide.with(context).load(file.getAbsolutePath());
            // The card colour is shown until the image has loaded.
            fullRequest.apply(RequestOptions.placeholderOf(R.color.music_card_bg_color));
            fullRequest.into(holder.ivMediaImage);
            // The overlay shows in selection mode or when this file is already selected. A
            // selected file also gets the tick and the dark background. Every branch sets both
            // views because recycled holders keep the state of their previous item.
            if (selectionMode || selectedFiles.contains(file)) {
                holder.rlMediaMain.setVisibility(View.VISIBLE);
                if (selectedFiles.contains(file)) {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    holder.rlMediaMain.setBackgroundResource(R.color.blackOpacity);
                } else {
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.rlMediaMain.setBackgroundResource(R.color.transparent);
                }
            } else {
                holder.ivSelected.setVisibility(View.GONE);
                holder.rlMediaMain.setVisibility(View.GONE);
            }
            // Expand reports onItemStarted, a tap reports onItemFinished and a long press reports
            // onItemFailed. Each passes the bound position and the absolute path.
            holder.ivExpand.setOnClickListener(view1 -> listener.onItemStarted(pos, file.getAbsolutePath()));
            holder.ivMediaImage.setOnClickListener(view -> listener.onItemFinished(pos, file.getAbsolutePath()));
            // Returning true consumes the long press, so the tap listener does not fire as well.
            holder.ivMediaImage.setOnLongClickListener(view -> {
                listener.onItemFailed(pos, file.getAbsolutePath());
                return true;
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout parameters on the item layout's root are not applied.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_media_view, null, false);
        return new ViewHolder(inflate);
    }

    /**
     * The new mode shows only when items are bound again, and this method does not notify the
     * adapter.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivMediaImage)
        AppCompatImageView ivMediaImage;
        @BindView(R.id.rlMediaMain)
        RelativeLayout rlMediaMain;
        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;
        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Replaces the data, selection and mode in one step. Pointing filteredFiles back at the new
     * list also drops any active filter, and every item is redrawn.
     */
    public void updateData(ArrayList<File> files, ArrayList<File> selectedFiles, boolean selectionMode) {
        this.allFiles = files;
        this.filteredFiles = files;
        this.selectedFiles = selectedFiles;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
}
