/*
 * Binds one duplicate set row: a set-level checkbox, a numbered label, and a nested list of the
 * set's images served by a fresh GroupImageListAdapter. The three subjects come from the outer
 * adapter. The holder emits on the group subject when the set checkbox toggles. It hands the check
 * and image subjects down, so image checkbox changes and expand taps reach the same subscribers.
 */
package com.sg.brarevex.screens.duplicateimagelisting.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;
import io.reactivex.subjects.PublishSubject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.utils.view.CustomRecyclerView;

public class DuplicateImageListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.cbIndividualSet)
    AppCompatCheckBox cbIndividualSet;
    @BindView(R.id.tvSetName)
    AppCompatTextView tvSetName;
    @BindView(R.id.rvDuplicateImageSet)
    CustomRecyclerView rvDuplicateImageSet;
    private GroupImageListAdapter imageAdapter;
    private View rootView;

    private PublishSubject<GroupModel> groupSubject;
    private PublishSubject<GroupModel> checkSubject;
    private PublishSubject<Pair<Integer, GroupModel>> imageSubject;
    private Context context;


    public DuplicateImageListViewHolder(Context context, View itemView, final PublishSubject<GroupModel> groupSubject, PublishSubject<GroupModel> checkSubject, PublishSubject<Pair<Integer, GroupModel>> imageSubject) {
        super(itemView);
        rootView = itemView;
        this.context = context;
        this.groupSubject = groupSubject;
        this.checkSubject = checkSubject;
        this.imageSubject = imageSubject;

        ButterKnife.bind(this, itemView);


    }

    public void bindGroup(final GroupModel group, int position) {

        // The listener is detached first so that restoring a recycled row's state does not fire
        // the previous group's callback.
        cbIndividualSet.setOnCheckedChangeListener(null);
        cbIndividualSet.setChecked(group.isGroupSetCheckBox());

        // The number is shown as passed; the outer adapter adds one, so the first set reads "Set:
        // 1".
        tvSetName.setText("Set: " + position);

        // checkSubject is passed as the inner adapter's group subject, so image checkbox changes
        // are emitted there rather than on groupSubject.
        imageAdapter = new GroupImageListAdapter(group, context, group.getIndividualGrpOfDupes(), checkSubject, imageSubject);

        rvDuplicateImageSet.setAdapter(imageAdapter);

        cbIndividualSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                group.setGroupSetCheckBox(b);

                groupSubject.onNext(group);
            }
        });

    }

}
