/*
 * Shows files in a RecyclerView, one row each, with an APK icon and the file name minus its
 * extension. The list can be narrowed by a case-insensitive search on the name. allFiles is the
 * full set. Rows read from filteredFiles, and getItemCount counts it. selectedFiles decides which
 * rows get the selection overlay. The Filter builds a new list on a background thread, and
 * publishResults swaps it into filteredFiles before a full redraw. A tap on the expand icon goes
 * to TaskListener.onItemStarted, a tap on the row to onItemFinished and a long press to
 * onItemFailed, each with the row position and file path.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.apkfiles.TaskListener;

import com.sg.brarevex.R;

import java.io.File;
import java.util.ArrayList;

public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ViewHolder> implements Filterable {

    /**
     * Source for every search, so an empty query brings back the full set.
     */
    private ArrayList<File> allFiles;
    private ArrayList<File> selectedFiles;
    /**
     * Starts as the same list object as allFiles and is replaced, never edited in place, by the
     * filter or updateData.
     */
    private ArrayList<File> filteredFiles;
    /**
     * When true, every row shows the overlay layout, not only rows already selected.
     */
    private boolean multiSelect;
    private Context context;

    private TaskListener callback;

    public ApkAdapter(ArrayList<File> allFiles, ArrayList<File> selectedFiles, Context context, TaskListener callback) {
        this.allFiles = allFiles;
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.callback = callback;
    }

    /**
     * This is the list rows are bound from, so positions passed to the callbacks index into it,
     * not into allFiles.
     */
    public ArrayList<File> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            //Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both the query and each name are lower-cased, so a query "APP" matches
                // "MyApp.apk".
                String query = charSequence.toString().toLowerCase();


                ArrayList<File> result;
                // An empty query returns the allFiles object itself rather than a copy.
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
                // Runs on the UI thread. An empty result is reported through onComplete before the
                // list is redrawn.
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

        // The position is read from the holder, not from the position parameter.
        File file = filteredFiles.get(holder.getAdapterPosition());

        // Null entries are skipped, so a recycled holder keeps whatever it showed before.
        if (file != null) {

            holder.ivMediaImage.setImageResource(R.drawable.ic_apk);

            // In overlay mode the name text is hidden. A selected file gets the check icon and a
            // dark background, while an unselected one gets a transparent background.
            if (multiSelect || selectedFiles.contains(file)) {
                holder.rlMediaMain.setVisibility(View.VISIBLE);
                holder.tvMediaName.setVisibility(View.GONE);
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
                holder.tvMediaName.setVisibility(View.VISIBLE);
            }


            // The text after the last dot is cut off: "base.apk" shows "base", "README" is
            // unchanged and ".config" shows an empty name because lastIndexOf returns 0.
            String fileName = file.getName();
            if (fileName.lastIndexOf(".") != -1) {
                holder.tvMediaName.setText(fileName.substring(0, fileName.lastIndexOf(".")));
            } else {
                holder.tvMediaName.setText(file.getName());
            }

            // Listeners are set again on every bind. The file is captured at bind time, but the
            // position is read at click time, so it reflects any moves since then.
            holder.ivExpand.setOnClickListener(view -> {
                callback.onItemStarted(holder.getAdapterPosition(), file.getPath());
            });

            holder.fmDocMain.setOnClickListener(v -> {
                callback.onItemFinished(holder.getAdapterPosition(), file.getPath());
            });

            // Returning true consumes the long press, so no tap is delivered after it.
            holder.fmDocMain.setOnLongClickListener(view -> {
                callback.onItemFailed(holder.getAdapterPosition(), file.getPath());
                return true;
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attach set to false, so the row gets layout params from the
        // parent while RecyclerView does the attaching.
        View v = LayoutInflater.from(context).inflate(R.layout.item_document_view, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Does not notify the adapter, so rows change only when they are next rebound.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Replaces all three lists and the mode, then redraws everything. filteredFiles is reset to
     * the new full list, so an active search query is not applied again.
     */
    public void updateData(ArrayList<File> files, ArrayList<File> selectedImagesList, boolean isMultiSelect) {
        this.allFiles = files;
        this.filteredFiles = files;
        this.selectedFiles = selectedImagesList;
        this.multiSelect = isMultiSelect;
        notifyDataSetChanged();
    }

    /**
     * Fields are filled by ButterKnife.bind through the generated
     * ApkAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivMediaImage)
        AppCompatImageView ivMediaImage;

        @BindView(R.id.tvMediaName)
        TextView tvMediaName;

        @BindView(R.id.fmDocMain)
        FrameLayout fmDocMain;

        @BindView(R.id.rlMediaMain)
        RelativeLayout rlMediaMain;

        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;

        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
