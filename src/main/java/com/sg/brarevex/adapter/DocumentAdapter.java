/*
 * Shows files in a RecyclerView, one row per file, with a text filter over file names and a
 * selection highlight. allFiles holds the full list and filteredFiles holds the one shown. The
 * filter replaces filteredFiles, while the constructor and updateFiles reset it to the full list.
 * Expand taps, row taps and long presses go to the TaskListener with the row's position and file
 * path. Selection state is read from the selectedFiles list supplied by the caller, and the
 * adapter never adds to or removes from it.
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

import app.apkfiles.TaskListener;
import app.nav.FileMover;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sg.brarevex.R;

import java.io.File;
import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> implements Filterable
{
    /**
     * allFiles and filteredFiles start as the same list object. Filtering only reassigns
     * filteredFiles, so allFiles stays the source that every search runs over.
     */
    private ArrayList<File> allFiles;
    private ArrayList<File> selectedFiles;
    private boolean multiSelect;
    private TaskListener listener;
    private Context context;
    /**
     * Assigned in onCreateViewHolder, not the constructor, so it is null until the first view
     * holder is created. Binding depends on creation having happened first.
     */
    private FileMover imageLoader;
    private ArrayList<File> filteredFiles;

    public DocumentAdapter(ArrayList<File> allFiles, ArrayList<File> selectedFiles, Context context, TaskListener listener)
    {
        this.allFiles = allFiles;
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.listener = listener;
    }

    public ArrayList<File> getFilteredFiles()
    {
        return filteredFiles;
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                // Matching is a case-insensitive substring test: the query "Rep" becomes "rep" and
                // keeps "Report.pdf" but not "notes.txt". An empty query returns allFiles itself
                // rather than a copy.
                String searchString = charSequence.toString().toLowerCase();
                ArrayList<File> result;
                if(searchString.isEmpty())
                {
                    result = allFiles;
                }
                else
                {
                    ArrayList<File> tempFilteredList = new ArrayList<>();
                    for(File file : allFiles)
                    {
                        if(file.getName().toLowerCase().contains(searchString))
                        {
                            tempFilteredList.add(file);
                        }
                    }
                    result = tempFilteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // When the filter leaves no files, listener.onComplete() is also called. The
                // adapter refreshes in both cases.
                filteredFiles = (ArrayList<File>) filterResults.values;
                if(filteredFiles.size() == 0)
                {
                    listener.onComplete();
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount()
    {
        return filteredFiles.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The file is looked up by getAdapterPosition() rather than by the position argument.
        File file = filteredFiles.get(holder.getAdapterPosition());
        if(file != null)
        {
            // The overlay rlMediaMain is shown in multi-select mode or when the file is already
            // selected. Inside it, selected files get the check icon and a dark background, and
            // the rest get a transparent background. Outside multi-select mode, unselected files
            // have the overlay hidden.
            if(multiSelect || selectedFiles.contains(file))
            {
                holder.rlMediaMain.setVisibility(View.VISIBLE);
                if(selectedFiles.contains(file))
                {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    holder.rlMediaMain.setBackgroundResource(R.color.blackOpacity);
                }
                else
                {
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.rlMediaMain.setBackgroundResource(R.color.transparent);
                }
            }
            else
            {
                holder.ivSelected.setVisibility(View.GONE);
                holder.rlMediaMain.setVisibility(View.GONE);
                holder.tvMediaName.setVisibility(View.VISIBLE);
            }
            imageLoader.setFileIcon(file.getName(), holder.ivMediaImage);
            String name = file.getName();
            // Only the last extension is cut off for display, so "report.final.pdf" shows
            // "report.final". A name with no dot is shown whole, and ".hidden" becomes an empty
            // label because its dot is at index 0.
            if(name.lastIndexOf(".") != -1)
            {
                holder.tvMediaName.setText(name.substring(0, name.lastIndexOf(".")));
            }
            else
            {
                holder.tvMediaName.setText(file.getName());
            }
            // Each handler reads getAdapterPosition() at click time, so it reports the row's
            // current position, while the path stays fixed to the file captured at bind time.
            // Expand goes to onItemStarted, a row tap to onItemFinished and a long press to
            // onItemFailed. Returning true consumes the long press, so no click fires after it.
            holder.ivExpand.setOnClickListener(view -> listener.onItemStarted(holder.getAdapterPosition(), file.getPath()));
            holder.fmDocMain.setOnClickListener(view -> listener.onItemFinished(holder.getAdapterPosition(), file.getPath()));
            holder.fmDocMain.setOnLongClickListener(view -> {
                listener.onItemFailed(holder.getAdapterPosition(), file.getPath());
                return true;
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_document_view, viewGroup, false);
        // Each new holder gets a new FileMover in imageLoader, and every row bound afterwards uses
        // whichever instance was created last.
        imageLoader = new FileMover();
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.ivMediaImage)
        AppCompatImageView ivMediaImage;
        @BindView(R.id.tvMediaName)
        TextView tvMediaName;
        @BindView(R.id.rlMediaMain)
        RelativeLayout rlMediaMain;
        @BindView(R.id.fmDocMain)
        FrameLayout fmDocMain;
        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;
        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Only stores the flag. Rows are not redrawn until something else notifies the adapter, such
     * as updateFiles or a filter result.
     */
    public void setMultiSelect(boolean multiSelect)
    {
        this.multiSelect = multiSelect;
    }

    /**
     * Replaces both lists and the mode, and drops any filtered result because filteredFiles is
     * reset to the full list. The current query is not applied again.
     */
    public void updateFiles(ArrayList<File> allFiles, ArrayList<File> selectedFiles, boolean multiSelect)
    {
        this.allFiles = allFiles;
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }
}
