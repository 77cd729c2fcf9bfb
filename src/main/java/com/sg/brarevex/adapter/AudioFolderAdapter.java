/*
 * Shows a list of directory names taken from AllImageModel items. The item whose isSelected flag
 * is set is styled with an underline drawable, the primary dark text color and the selected view
 * state. Every other item gets no background and gray text. A tap passes the row's current
 * position to IdRemover.selectDirectory. The whole list is replaced through setModels, which
 * redraws every row.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ads.IdRemover;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AllImageModel;

import java.util.ArrayList;

public class AudioFolderAdapter extends RecyclerView.Adapter<AudioFolderAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AllImageModel> models;

    private IdRemover listener;

    public AudioFolderAdapter(ArrayList<AllImageModel> models, Context context, IdRemover listener) {
        this.models = models;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllImageModel model = models.get(holder.getAdapterPosition());
        if (model != null) {
            // A name that equals the "all" string resource, ignoring case, is shown with the
            // resource text, so the resource's casing wins over the model's.
            if (model.getName().equalsIgnoreCase(context.getString(R.string.all))) {
                holder.tvAudioDirectoryName.setText(R.string.all);
            } else {
                holder.tvAudioDirectoryName.setText(model.getName());
            }

            if (model.isSelected()) {
                holder.tvAudioDirectoryName.setBackgroundResource(R.drawable.drawable_underline);
                holder.tvAudioDirectoryName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                holder.tvAudioDirectoryName.setSelected(true);
            } else {
                // Every styling property set in the selected branch is undone here, because
                // recycled holders would otherwise keep the underline and color.
                holder.tvAudioDirectoryName.setBackground(null);
                holder.tvAudioDirectoryName.setTextColor(ContextCompat.getColor(context, R.color.mdtp_dark_gray));
                holder.tvAudioDirectoryName.setSelected(false);
            }

            // The position is read when the tap happens, not captured at bind time.
            holder.tvAudioDirectoryName.setOnClickListener(view -> listener.selectDirectory(holder.getAdapterPosition()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML width and height are not turned into layout
        // params. RecyclerView gives the row its default params when it attaches the row.
        View v = LayoutInflater.from(context).inflate(R.layout.item_audio_folder_item_view, null);
        return new ViewHolder(v);
    }

    /**
     * The list is replaced, not merged, and all rows are redrawn.
     */
    public void setModels(ArrayList<AllImageModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAudioDirectoryName)
        TextView tvAudioDirectoryName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
