/*
 * Shows the images of one duplicate set in the nested list, one GroupImageViewHolder per
 * ImageDetails. It passes the shared subjects to each holder, so checkbox changes and expand taps
 * are reported upward together with the owning group.
 */
package com.sg.brarevex.screens.duplicateimagelisting.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;
import io.reactivex.subjects.PublishSubject;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;

import java.util.List;

public class GroupImageListAdapter extends RecyclerView.Adapter<GroupImageViewHolder> {

    private Context context;
    private List<ImageDetails> images;
    private GroupModel group;
    private PublishSubject<Pair<Integer, GroupModel>> imageSubject;
    private PublishSubject<GroupModel> groupSubject;

    GroupImageListAdapter(GroupModel group, Context context, List<ImageDetails> images,PublishSubject<GroupModel> groupSubject, PublishSubject<Pair<Integer, GroupModel>> imageSubject) {
        this.context = context;
        this.group = group;
        this.images = images;
        this.groupSubject = groupSubject;
        this.imageSubject = imageSubject;
    }

    @Override
    public void onBindViewHolder(GroupImageViewHolder holder, final int position) {

        // position is the zero-based index into this group's image list; the holder emits it with
        // the group when the expand icon is tapped.
        holder.bindImage(images.get(position), group, position);

        // The tag lets code that only has the row view get back to its holder.
        holder.itemView.setTag(holder);
    }

    @Override
    public GroupImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_dup_images, parent, false);
        return new GroupImageViewHolder(context, v, imageSubject,groupSubject);
    }

    @Override
    public int getItemCount() {
        // Reads the list given at construction, so an empty list shows no images.
        return images.size();
    }
}
