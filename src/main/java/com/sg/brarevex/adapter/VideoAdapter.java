/*
 * Shows video files as thumbnails in a RecyclerView, with a name filter and a selection overlay.
 * allFiles is the full set and filteredFiles the set on screen. The Filter builds a subset and
 * publishResults swaps it in, while updateData replaces both lists, the selection and the mode
 * together. Binding sets the overlay from selectionMode and selectedFiles, then asks Glide for a
 * frame of the video as the thumbnail. Expand clicks, taps and long presses go to the TaskListener
 * with the current position and the file path.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sg.brarevex.R;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> implements Filterable {

    private ArrayList<File> allFiles;
    /**
     * Starts as the same list object as allFiles. getItemCount and binding read only this list.
     */
    private ArrayList<File> filteredFiles;
    private ArrayList<File> selectedFiles;
    private Context context;
    private TaskListener listener;
    /**
     * When true, every item shows the overlay, selected or not. It is false until setSelectionMode
     * or updateData changes it.
     */
    private boolean selectionMode;

    public VideoAdapter(ArrayList<File> allFiles, ArrayList<File> selectedFiles, Context context, String type, TaskListener listener) {
        this.allFiles = allFiles;
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the displayed list, which is the list that the positions given to the listener index
     * into.
     */
    public ArrayList<File> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Case-insensitive substring match on the file name only. For example, "clip"
                // matches "Holiday_CLIP.mp4".
                String query = charSequence.toString().toLowerCase();
                ArrayList<File> result;
                // An empty query returns allFiles itself, which restores the full list.
                if (query.isEmpty()) {
                    result = allFiles;
                } else {
                    ArrayList<File> files = new ArrayList<>();
                    for (File file : allFiles) {
                        if (file.getName().toLowerCase().contains(query)) {
                            files.add(file);
                        }
                    }
                    // Handed to publishResults, which assigns it to filteredFiles on the main thread.
                    result = files;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                filteredFiles = (ArrayList<File>) results.values;
                // An empty match is reported through onComplete before the redraw.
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
        // Binding reads the file at the holder's adapter position in the filtered list.
        File file = filteredFiles.get(holder.getAdapterPosition());
        if (file != null) {
            // The overlay shows in selection mode or when this file is selected, and selection
            // adds the tick and the dark background. Both views are set in every branch because
            // recycled holders keep the state of their old item.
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
            try {
                // frame takes the thumbnail at 2000 microseconds, which is 2 ms into the video.
                // The result is center-cropped, and the card colour shows while it loads. The
                // error drawable replaces a failed decode, and RESOURCE caches the decoded,
                // transformed image rather than the source file.
                RequestOptions options = new RequestOptions()
                        .frame(2000L)
                        .centerCrop()
                        .apply(RequestOptions.placeholderOf(R.color.music_card_bg_color))
                        .error(R.drawable.ic_error)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestBuilder<Drawable> fullRequest = Glide.with(context).load(file.getAbsolutePath());
                fullRequest.apply(options);
                fullRequest.into(holder.ivMediaImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Position is read when the click happens, so it follows moves since binding. It can
            // be NO_POSITION (-1) while the item is being removed. getPath gives the path as the
            // File was built.
            holder.ivExpand.setOnClickListener(view -> listener.onItemStarted(holder.getAdapterPosition(), file.getPath()));
            holder.ivMediaImage.setOnClickListener(view -> listener.onItemFinished(holder.getAdapterPosition(), file.getPath()));
            // Returning true consumes the long press, so the tap listener does not also fire.
            holder.ivMediaImage.setOnLongClickListener(view -> {
                listener.onItemFailed(holder.getAdapterPosition(), file.getPath());
                return true;
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps the item root's layout parameters.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_media_view, viewGroup, false);
        return new ViewHolder(inflate);
    }

    /**
     * The new mode shows only when items are bound again, and this method does not notify the
     * adapter.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivMediaImage)
        AppCompatImageView ivMediaImage;
        @BindView(R.id.rlMediaMain)
        RelativeLayout rlMediaMain;
        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;
        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Resets the data, selection and mode together and drops any active filter by pointing
     * filteredFiles at the new list, then redraws everything.
     */
    public void updateData(ArrayList<File> files, ArrayList<File> selectedFiles, boolean selectionMode) {
        this.allFiles = files;
        this.filteredFiles = files;
        this.selectedFiles = selectedFiles;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
}
