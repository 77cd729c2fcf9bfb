/*
 * Lists junk files with an icon, name and size, and filters them by name. A tap sends the file's
 * position and path to TaskListener.onItemFinished, and a long press sends them to onItemFailed.
 * junkFiles holds the full set and filteredFiles the rows on screen. getFilter rebuilds
 * filteredFiles from junkFiles, and updateFiles sets both to one list. Each row's background shows
 * the model's selected flag, and icons come from a FileMover created in onCreateViewHolder.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.apkfiles.TaskListener;
import app.nav.FileMover;
import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.JunkScannerModel;

import java.util.ArrayList;

public class JunkedAdapter extends RecyclerView.Adapter<JunkedAdapter.ViewHolder> implements Filterable {


    /**
     * Starts as the same list object as junkFiles and becomes a separate list only after a
     * non-empty query.
     */
    private ArrayList<JunkScannerModel> filteredFiles;
    private Context context;
    private FileMover imageLoader;
    private ArrayList<JunkScannerModel> junkFiles;
    private TaskListener listener;


    public JunkedAdapter(Context context, ArrayList<JunkScannerModel> junkFiles, TaskListener listener) {
        this.context = context;
        this.junkFiles = junkFiles;
        this.filteredFiles = junkFiles;
        this.listener = listener;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Both the query and each name are lower-cased, so matching ignores case: the
                // query "LOG" matches "app.log".
                String charString = charSequence.toString().toLowerCase();
                ArrayList<JunkScannerModel> result;

                // An empty query returns the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = junkFiles;
                } else {
                    ArrayList<JunkScannerModel> filteredList = new ArrayList<>();
                    for (JunkScannerModel androidVersion : junkFiles) {

                        if (androidVersion.getFile().getName().toLowerCase().contains(charString)) {
                            filteredList.add(androidVersion);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. An empty result, such as a query no name contains, also
                // calls listener.onComplete before the redraw.
                filteredFiles = (ArrayList<JunkScannerModel>) results.values;
                if(filteredFiles.size()==0){
                    listener.onComplete();
                }
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return this.filteredFiles.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the default, which is NO_ID because stable ids are not enabled here.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final JunkedAdapter.ViewHolder holder, final int position) {
        // Takes the holder's adapter position, which is -1 when the holder has no position; get
        // would then throw.
        final JunkScannerModel model = this.filteredFiles.get(holder.getAdapterPosition());
        if (model != null) {
            updateBackground(holder.getAdapterPosition(), holder);
            // imageLoader is assigned in onCreateViewHolder, so it exists by the time any row is
            // bound.
            this.imageLoader.setFileIcon(model.getFile().getName(), holder.ivJunkFile);
            holder.tvJunkFileName.setText(model.getFile().getName());
            holder.tvJunkFileSize.setText(StorageUtils2.formatBytes(model.getFile().length()));


            // Both listeners read the position at click time but the path from the model captured
            // at bind time.
            holder.clMain.setOnClickListener(v -> {
                listener.onItemFinished(
                        holder.getAdapterPosition(),
                        model.getFile().getPath()
                        );

            });

            holder.clMain.setOnLongClickListener(v -> {
                listener.onItemFailed(
                        holder.getAdapterPosition(),
                                model.getFile().getPath()
                        );
                        // Returning true consumes the long press, so the click listener doesn't
                        // fire for the same touch.
                        return true;
                    }
            );
        }
    }

    @Override
    public JunkedAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View fileListItem =
                LayoutInflater.from(context)
                        .inflate(R.layout.item_junked_view, viewGroup, false);
        this.imageLoader = new FileMover();
        return new ViewHolder(fileListItem);
    }


    public void updateFiles(ArrayList<JunkScannerModel> files, boolean isLongClick) {
        // Both fields now point to the same list, so any active filter is dropped until the filter
        // runs again.
        this.filteredFiles =  files;
        this.junkFiles = files;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivJunkFile)
        AppCompatImageView ivJunkFile;
        @BindView(R.id.tvJunkFileName)
        TextView tvJunkFileName;
        @BindView(R.id.clMain)
        ConstraintLayout clMain;

        @BindView(R.id.tvJunkFileSize)
        TextView tvJunkFileSize;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(ViewHolder.this, itemView);
        }


    }

    /**
     * Selected rows get gray_light and others white; setting a color in both branches keeps
     * recycled rows from carrying a stale background.
     */
    private void updateBackground(int position, ViewHolder holder) {
        if (filteredFiles.get(position).isSelected()) {
            holder.clMain.setBackgroundColor(ContextCompat.getColor(this.context, R.color.gray_light)
            );
        }else{
            holder.clMain.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white)
            );
        }

    }

}
