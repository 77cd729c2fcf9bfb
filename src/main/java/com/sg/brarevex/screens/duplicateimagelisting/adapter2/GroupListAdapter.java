/*
 * Top-level adapter for the list of duplicate sets: each GroupModel becomes one row with its own
 * nested image list. It owns three subjects, created once per adapter and shared by every row it
 * creates. It exposes them read-only as Observables, so a screen can react to set checkbox
 * toggles, image checkbox changes and expand taps without being able to emit.
 */
package com.sg.brarevex.screens.duplicateimagelisting.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.GroupModel;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<DuplicateImageListViewHolder> {

    private final PublishSubject<GroupModel> groupSubject = PublishSubject.create();
    private final PublishSubject<Pair<Integer, GroupModel>> imageSubject = PublishSubject.create();
    private final PublishSubject<GroupModel> checkSubject = PublishSubject.create();
    Context context;
    List<GroupModel> groups;

    public GroupListAdapter(Context context, List<GroupModel> groups) {
        this.context = context;
        this.groups = groups;
    }

    public Observable<GroupModel> getGroupSubject() {
        return groupSubject;
    }

    public Observable<GroupModel> getCheckSubject(){
        return checkSubject;
    }

    public Observable<Pair<Integer, GroupModel>> getImageSubject() {
        return imageSubject;
    }


    @Override
    public void onBindViewHolder(DuplicateImageListViewHolder holder, final int position) {

        // The label gets position plus one, so rows are numbered from one.
        holder.bindGroup(groups.get(position), position + 1);
        holder.itemView.setTag(holder);

    }

    @Override
    public DuplicateImageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemsetof_dup_image, parent, false);
        return new DuplicateImageListViewHolder(context, v, groupSubject,checkSubject, imageSubject);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void updateGroupAt(List<GroupModel> groupModelList, int position) {
        // The new list is taken only when position indexes into it; for example, position 3 with a
        // list of size 3 is ignored and the old list is kept.
        if (position >= 0 && groupModelList.size() > position) {
            this.groups = groupModelList;
            notifyItemChanged(position);
        }
    }

    public void replaceGroups(List<GroupModel> groupModelList) {
        // Swaps the list and redraws every row, unlike updateGroupAt, which refreshes only one.
        this.groups = groupModelList;
        notifyDataSetChanged();
    }
}
