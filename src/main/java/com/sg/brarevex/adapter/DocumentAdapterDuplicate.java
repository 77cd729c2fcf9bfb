/*
 * Lists groups of files, one row per FileModel group. Each row is titled with the name of the
 * group's first file and has a checkbox that selects or clears the whole group. Subclasses fill
 * each row's inner list through bindGroupContent and receive checkbox changes through
 * onGroupCheckChanged. The groups list changes only through setGroups, and the Context passed to
 * the constructor is not kept.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.FileModel;
import com.sg.brarevex.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DocumentAdapterDuplicate extends RecyclerView.Adapter<DocumentAdapterDuplicate.MyViewHolder> {

  /**
   * Starts empty, so getItemCount returns 0 until setGroups is first called.
   */
  private ArrayList<FileModel> groups = new ArrayList<>();

  protected DocumentAdapterDuplicate(Context context) {
  }

  @Override public int getItemCount() {
    return groups.size();
  }

  @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_layout, parent, false);
    return new MyViewHolder(view);
  }

  @Override public void onBindViewHolder(MyViewHolder holder, final int position) {
    final FileModel group = groups.get(position);
    holder.rlBelowCard.setVisibility(View.VISIBLE);
    // Each group must hold at least one file, because an empty value list makes get(0) throw
    // during binding.
    holder.tvGroupName.setText(group.getValue().get(0).getFileName());
    // The listener is cleared before setChecked so that restoring a recycled row's state does not
    // fire the handler left by the previous group.
    holder.cbAllItem.setOnCheckedChangeListener(null);
    holder.cbAllItem.setChecked(group.isSelected());
    holder.cbAllItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // The first file of a group stays unselected when the whole group is checked
      for (int i = 0, size = group.getValue().size(); i < size; i++) {
        FileModel file = group.getValue().get(i);
        // With three files, checking the box leaves index 0 unselected and selects indexes 1 and
        // 2, while unchecking it clears all three.
        if (!isChecked) {
          file.setSelected(false);
        } else if (i != 0) {
          file.setSelected(true);
        } else {
          file.setSelected(false);
        }
      }
      group.setSelected(isChecked);
      // The list is redrawn before the subclass callback runs, so the callback sees the updated
      // flags. The position passed is the one captured at bind time.
      notifyDataSetChanged();
      onGroupCheckChanged(group, holder.cbAllItem , position , isChecked);
    });
    // The inner content is bound with getAdapterPosition(), while the checkbox handler above uses
    // the bind-time position argument.
    bindGroupContent(holder.getAdapterPosition() , holder.rvDocumentsPics, group.getValue(), holder.llEmptyViewMain, group ,  holder.cbAllItem);
  }

  public void setGroups(ArrayList<FileModel> groups) {
    this.groups = groups;
    notifyDataSetChanged();
  }

  protected abstract void bindGroupContent(int adapterPosition , CustomRecyclerView rvDocumentsPics, List<FileModel> docs, LinearLayout llEmptyViewMain, FileModel groupModel, AppCompatCheckBox cbAllItem);

  protected abstract void onGroupCheckChanged(FileModel group, AppCompatCheckBox cbAllItem , int groupPosition , boolean checked);

  class MyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvGroupName) AppCompatTextView tvGroupName;
    @BindView(R.id.rvDocumentsPics) CustomRecyclerView rvDocumentsPics;
    @BindView(R.id.ivEmptyImage) AppCompatImageView ivEmptyImage;
    @BindView(R.id.pbLoader) ProgressBar pbLoader;
    @BindView(R.id.tvEmptyTitle) AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription) AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty) AppCompatButton btnEmpty;
    @BindView(R.id.llEmptyViewMain) LinearLayout llEmptyViewMain;
    @BindView(R.id.rlBelowCard) RelativeLayout rlBelowCard;
    @BindView(R.id.cbAllItem) AppCompatCheckBox cbAllItem;

    MyViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
