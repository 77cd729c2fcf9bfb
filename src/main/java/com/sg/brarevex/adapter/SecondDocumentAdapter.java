/*
 * Lists child document entries as rows with a fixed icon, a checkbox and an expand icon, and
 * leaves the actions to subclasses. The row count comes from items, but each row's model is read
 * from parentModel.getValue() at the same index, so both lists must match in size and order.
 * Binding sets the checkbox from the model's selected flag, then sends user changes to
 * onItemChecked and expand clicks to onExpandClick.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.FileModel;

import java.util.List;

/**
 * Because the class is abstract, onCheckedChanged and the two hooks below are all left to
 * subclasses.
 */
public abstract class SecondDocumentAdapter extends RecyclerView.Adapter<SecondDocumentAdapter.MyViewHolder> implements CompoundButton.OnCheckedChangeListener {
    private List<FileModel> items;
    private FileModel parentModel;
    private Context context;

    protected SecondDocumentAdapter(List<FileModel> items, Context context, FileModel fileModel) {
        this.items = items;
        this.context = context;
        this.parentModel = fileModel;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivImage)
        AppCompatImageView ivImage;

        @BindView(R.id.cbItem)
        AppCompatCheckBox cbItem;

        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // The row's model is taken from the parent model's child list, not from items.
        FileModel mlModel = (FileModel) this.parentModel.getValue().get(position);
        Glide.with(context).load(R.drawable.ic_doc_duplicate).into(myViewHolder.ivImage);

        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not call onItemChecked for the old or the new item.
        myViewHolder.cbItem.setOnCheckedChangeListener(null);
        myViewHolder.cbItem.setChecked(mlModel.isSelected());
        // Tapping anywhere on the row toggles the checkbox, and the change then goes through the
        // listener set below.
        myViewHolder.itemView.setOnClickListener(view -> {
            CheckBox cbItem = myViewHolder.cbItem;
            cbItem.setChecked(!cbItem.isChecked());
        });
        myViewHolder.ivExpand.setOnClickListener(view -> onExpandClick(mlModel));
        // Passes the bind-time position, the model, the whole list and the checkbox, so a subclass
        // can read or reset the box.
        myViewHolder.cbItem.setOnCheckedChangeListener((compoundButton, z) -> onItemChecked(position, mlModel, items, myViewHolder.cbItem));
    }


    /**
     * Called for each checked-state change after binding, whether it comes from the row tap or the
     * box itself.
     */
    protected abstract void onItemChecked(int position, FileModel fileModel, List<FileModel> items, AppCompatCheckBox checkBox);

    protected abstract void onExpandClick(FileModel mlModel);


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_document_images,viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
