/*
 * Base class for a grid of media items in one group, where each item has a thumbnail, a checkbox
 * and an expand button. Subclasses decide what expanding and checking do by implementing
 * onExpandClicked and onChildChecked. The row count comes from items, but each row reads
 * childGroup.getValue() at its position, so that list must be at least as long as items. loadImage
 * chooses how to draw the thumbnail from the viewType passed to the constructor.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppPaths;

import com.bumptech.glide.Glide;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.FileModel;

import java.util.List;

abstract public class IndividualItemAdapter extends RecyclerView.Adapter<IndividualItemAdapter.MyViewHolder> {

    private FileModel childGroup;
    private List<FileModel> items;
    /**
     * Compared with the AppPaths media type constants in loadImage; it has nothing to do with the
     * viewType argument that RecyclerView passes to onCreateViewHolder.
     */
    private int viewType;
    private Context context;


    /**
     * Package-private, so only subclasses in this package can call it.
     */
    IndividualItemAdapter(List<FileModel> items, Context context, FileModel childGroup, int viewType) {
        this.context = context;
        this.items = items;
        this.childGroup = childGroup;
        this.viewType = viewType;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fileItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_document_images, parent, false);
        return new MyViewHolder(fileItemView);
    }


    /**
     * mediaTypeImage and mediaTypeVideo load the file path, and mediaTypeAudio always shows the
     * audio icon. Any other value leaves the view untouched.
     */
    private void loadImage(String path, AppCompatImageView imageView) {
        if (viewType == AppPaths.mediaTypeImage) {
            Glide
                    .with(context)
                    .load(path)
                    .into(imageView);
        } else if (viewType == AppPaths.mediaTypeAudio) {
            Glide
                    .with(context)
                    .load(R.drawable.ic_audio)
                    .into(imageView);
        } else if (viewType == AppPaths.mediaTypeVideo) {
            Glide
                    .with(context)
                    .load(path)
                    .into(imageView);
        }

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The cast means each element of getValue() must be a FileModel, or binding throws.
        final FileModel fileModel = (FileModel) childGroup.getValue().get(position);
        // Removing the old listener first stops setChecked below from firing a callback for the
        // row this holder showed before.
        holder.cbItem.setOnCheckedChangeListener(null);
        loadImage(fileModel.getFilePath(), holder.ivImage);
        holder.cbItem.setChecked(fileModel.isChildSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the checkbox, which fires the listener set below, so row
                // taps and checkbox taps both reach onChildChecked.
                holder.cbItem.setChecked(!holder.cbItem.isChecked());
            }
        });
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandClicked(fileModel);
            }
        });
        holder.cbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the position captured at bind time, not the holder's current adapter
                // position.
                onChildChecked(position, isChecked);
            }
        });
    }


    protected abstract void onExpandClicked(FileModel fileModel);

    protected abstract void onChildChecked(int position, boolean isChecked);

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivImage)
        AppCompatImageView ivImage;

        @BindView(R.id.cbItem)
        AppCompatCheckBox cbItem;

        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(MyViewHolder.this, itemView);
        }
    }
}
