/*
 * Lists files in a RecyclerView, showing each name without its extension and the file size
 * formatted by StorageUtils2. The list can be narrowed by a case-insensitive name search. allFiles
 * holds the full set. Rows read from filteredFiles, which is what getItemCount counts.
 * selectedFiles and the multiSelect flag decide whether a row shows the selection overlay. The
 * Filter computes a new list on a background thread, and publishResults installs it and redraws. A
 * tap on the expand icon goes to TaskListener.onItemStarted, a tap on the row to onItemFinished
 * and a long press to onItemFailed, each with the position and path.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.apkfiles.TaskListener;
import app.util.StorageUtils2;

import com.sg.brarevex.R;

import java.io.File;
import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> implements Filterable {
    /**
     * Always searched by the filter, so an empty query restores the whole set.
     */
    private ArrayList<File> allFiles;
    private ArrayList<File> selectedFiles;
    /**
     * Begins as the same object as allFiles and is replaced wholesale by the filter or updateData.
     */
    private ArrayList<File> filteredFiles;
    private boolean multiSelect;
    private Context context;

    private TaskListener callback;

    public AudioAdapter(ArrayList<File> allFiles, ArrayList<File> selectedFiles, Context context, TaskListener callback) {
        this.allFiles = allFiles;
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.callback = callback;
    }

    public ArrayList<File> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            //Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lower-casing both sides makes the match case-insensitive, so a query "Song"
                // matches "my_song.mp3".
                String query = charSequence.toString().toLowerCase();


                ArrayList<File> result;
                // An empty query returns the allFiles object itself, not a copy.
                if (query.isEmpty())
                    result = allFiles;
                else {
                    ArrayList<File> filteredList = new ArrayList<>();
                    for (File loopVariable: allFiles) {
                        if (loopVariable.getName().toLowerCase().contains(query))
                            filteredList.add(loopVariable);
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            //UI on results
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Called on the UI thread. A search with no matches triggers onComplete before the
                // redraw.
                filteredFiles = (ArrayList<File>) filterResults.values;
                if (filteredFiles.size() == 0) {
                    callback.onComplete();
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


        // The file is looked up with the holder's current adapter position rather than the
        // position argument.
        File file = filteredFiles.get(holder.getAdapterPosition());

        if (file != null) {
            // The overlay shows in multi-select mode or for a file already selected. Unlike
            // ApkAdapter, the name stays visible in both cases.
            if (multiSelect || selectedFiles.contains(file)) {
                holder.rlMusicMain.setVisibility(View.VISIBLE);
                if (selectedFiles.contains(file)) {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    // The color resource is resolved to a value through ContextCompat before being
                    // set as the background.
                    holder.rlMusicMain.setBackgroundColor(ContextCompat.getColor(context, R.color.blackOpacity));
                } else {
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.rlMusicMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            } else {
                // Both overlay parts are reset here, because a recycled holder may still show the
                // previous row's selection.
                holder.ivSelected.setVisibility(View.GONE);
                holder.rlMusicMain.setVisibility(View.GONE);
            }

            String fileName = file.getName();
            // Cuts at the last dot, so "track.01.mp3" shows "track.01" and a name with no dot is
            // shown whole.
            if (fileName.lastIndexOf(".") != -1) {
                holder.tvAudioName.setText(fileName.substring(0, fileName.lastIndexOf(".")));
            } else {
                holder.tvAudioName.setText(fileName);
            }

            // The view named for duration shows the file's byte length, formatted by
            // StorageUtils2.formatFileSize.
            holder.tvAudioDuration.setText(StorageUtils2.formatFileSize(file.length()));

            // The file is captured at bind time, and the position is read again when the click
            // happens.
            holder.ivExpand.setOnClickListener(view -> {
                callback.onItemStarted(holder.getAdapterPosition(), file.getPath());
            });

            holder.llMain.setOnClickListener(v -> {
                callback.onItemFinished(holder.getAdapterPosition(), file.getPath());
            });

            // Returning true consumes the long press, so the tap listener does not also fire.
            holder.llMain.setOnLongClickListener(view -> {
                callback.onItemFailed(holder.getAdapterPosition(), file.getPath());
                return true;
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_audio_view, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Only stores the flag, so rows update on their next bind unless the caller notifies the
     * adapter.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Swaps in new lists and the mode and redraws all rows. filteredFiles becomes the full new
     * list, discarding any search result.
     */
    public void updateData(ArrayList<File> files, ArrayList<File> selectedImagesList, boolean isMultiSelect) {
        this.allFiles = files;
        this.filteredFiles = files;
        this.selectedFiles = selectedImagesList;
        this.multiSelect = isMultiSelect;
        notifyDataSetChanged();
    }

    /**
     * Fields are populated by ButterKnife.bind through AudioAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAudioName)
        TextView tvAudioName;

        @BindView(R.id.tvAudioDuration)
        TextView tvAudioDuration;

        @BindView(R.id.rlMusicMain)
        RelativeLayout rlMusicMain;

        @BindView(R.id.ivMusicImage)
        AppCompatImageView ivAudio;

        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;

        @BindView(R.id.llMain)
        LinearLayout llMain;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
