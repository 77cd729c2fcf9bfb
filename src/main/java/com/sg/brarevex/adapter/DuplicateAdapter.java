/*
 * Shows groups of FileModel items. Each row is titled by its number and holds an inner
 * IndividualItemAdapter over the group's files. Child checks and the group checkbox update the
 * models' selection flags, then report through the abstract callbacks that subclasses implement. A
 * new inner adapter is built on every bind, so selection state lives in the FileModel objects
 * rather than in the adapters.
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

public abstract class DuplicateAdapter extends RecyclerView.Adapter<DuplicateAdapter.MyViewHolder> {

  private ArrayList<FileModel> groups = new ArrayList<>();
  /**
   * Passed unchanged to each IndividualItemAdapter, and never read by this class itself.
   */
  private int itemType;
  private Context context;

  protected DuplicateAdapter(Context context, int itemType) {
    this.context = context;
    this.itemType = itemType;
  }

  private void refresh() {
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return groups.size();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_layout, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {
    final FileModel group = groups.get(position);

    // Built anew on each bind and attached to the row's inner list at the end. Its callbacks
    // therefore close over this bind's group, holder and position.
    IndividualItemAdapter individualItemAdapter = new IndividualItemAdapter(group.getValue(), context, group, itemType) {
      @Override
      protected void onChildChecked(int childPosition, boolean checked) {
        // The child's flag is recorded first, then the group is scanned for any selected child.
        // Checking a child always marks the group selected. Unchecking marks it unselected only
        // when no child is left selected, so unchecking one of two checked children keeps the
        // group selected.
        group.getValue().get(childPosition).setChildSelected(checked);
        boolean anySelected = false;
        for (FileModel childFile : group.getValue()) {
          if (childFile.isChildSelected()) {
            anySelected = true;
            break;
          }
        }
        if (checked) {
          onChildrenSelectionChanged(group, holder.cbAllItem, childPosition, true);
          groups.get(position).setSelected(true);
        } else {
          onChildrenSelectionChanged(group, holder.cbAllItem, childPosition, false);
          if (!anySelected) {
            groups.get(position).setSelected(false);
          }
        }
        // The full refresh rebinds every row, which replaces every inner adapter, and only then is
        // onGroupSelected told about the group.
        refresh();
        onGroupSelected(groups.get(position));
      }

      @Override
      protected void onExpandClicked(FileModel fileModel) {
        onChildClicked(fileModel);
      }
    };

    // Removing the old listener before setChecked keeps a recycled row from firing the handler of
    // the group it showed before.
    holder.cbAllItem.setOnCheckedChangeListener(null);
    // The title is the R.string.group text followed by the 1-based row number, so position 0 shows
    // that text with "1" appended.
    holder.tvGroupName.setText(context.getString(R.string.group).concat(String.valueOf((position + 1))));
    holder.rlBelowCard.setVisibility(View.VISIBLE);
    holder.cbAllItem.setChecked(group.isSelected());
    // The group checkbox sets only the group flag here. Any change to the children's flags is left
    // to onItemChecked, after which the inner list is redrawn and onGroupSelected is called.
    holder.cbAllItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
      groups.get(position).setSelected(isChecked);
      onItemChecked(position, isChecked);
      individualItemAdapter.notifyDataSetChanged();

      onGroupSelected(groups.get(position));
    });
    holder.rvDocumentsPics.setAdapter(individualItemAdapter);
  }

  public void setGroups(ArrayList<FileModel> groups) {
    this.groups = groups;
    notifyDataSetChanged();
  }

  protected abstract void onGroupSelected(FileModel file);  // Called after the selection state of a group changes

  protected abstract void onChildClicked(FileModel file);

  protected abstract void onItemChecked(int groupPosition, boolean checked);  // For handling group selection

  protected abstract void onChildrenSelectionChanged(FileModel group, AppCompatCheckBox cbAllItem, int childPosition, boolean checked);  // For child selection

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
