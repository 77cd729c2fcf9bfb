/*
 * Shows files and folders in a RecyclerView, one row per FileManagerModel, and sends a tapped
 * row's absolute path to an OnFileClickListener. onCreateViewHolder inflates the row and creates
 * the FileUtils helper that onBindViewHolder then uses through setFileThumbnail and
 * setDocumentIcon. Binding fills in the name, modified date and item count, then picks the icon.
 * Directories get a padded folder icon on an oval background; other files get a Glide thumbnail or
 * an icon for their type. setFiles swaps the list and redraws every row.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.TimeFormatter;
import app.util.FileUtils;

import com.bumptech.glide.Glide;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.FileManagerModel;

import java.io.File;
import java.util.List;

public class FileTransferAdapter extends RecyclerView.Adapter<FileTransferAdapter.ViewHolder> {


    private android.content.Context context;
    /**
     * Created in onCreateViewHolder, not in the constructor, so it is null until the first holder
     * exists.
     */
    private FileUtils fileTypeHelper;
    /**
     * Kept by reference; getItemCount and binding read it directly, so outside changes show only
     * after setFiles or another notify call.
     */
    private List<FileManagerModel> files;
    private OnFileClickListener listener;


    public FileTransferAdapter(android.content.Context context, List<FileManagerModel> files, OnFileClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    private boolean isFolder(File file) {
        return file.isDirectory();
    }


    /**
     * Maps the extension to an icon, ignoring case: "DOCX" gives ic_word, and an unlisted one such
     * as "txt" gives ic_text. An empty or null extension sets nothing, so the view keeps its
     * previous image.
     */
    private void setDocumentIcon(File file, ViewHolder holder) {

        String extension = fileTypeHelper.getFileExtension(file.getName());

        if (!TextUtils.isEmpty(extension)) {
            if (extension.equalsIgnoreCase("pdf")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_pdf);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_word);
            } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_ppt);
            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_excel);
            } else if (extension.equalsIgnoreCase("csv")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_csv);
            } else if (extension.equalsIgnoreCase("apk")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_apk_unselected);
            } else {
                holder.ivFolderImage.setImageResource(R.drawable.ic_text);
            }
        }

    }


    @Override
    public void onBindViewHolder(FileTransferAdapter.ViewHolder holder, final int position) {

        // The position is read from the position parameter, not from the holder.
        final FileManagerModel model = files.get(position);

        if (model != null) {
            // Only a type equal to "file", in any case, hides the count; any other value shows it.
            // The count text below is set either way.
            if (model.getFileType().equalsIgnoreCase("file")) {
                holder.tvFileCounts.setVisibility(View.GONE);
            } else {
                holder.tvFileCounts.setVisibility(View.VISIBLE);
            }

            // A count of 3 gives "3 " followed by the items string resource.
            holder.tvFileCounts.setText(String.valueOf(model.getSubFileCount())
                    .concat(" ")
                    .concat(context.getString(R.string.items)));

            holder.tvFileName.setText(model.getFile().getName());

            // The lambda captures the model bound here, and each bind replaces the listener on a
            // recycled holder.
            holder.llMain.setOnClickListener(v -> {
                listener.onFileSelected(model.getFile().getAbsolutePath());
            });


            holder.tvModifiedDate.setText(
                    TimeFormatter.formatShortDate(model.getFile().lastModified())
            );


            final int padding = context.getResources().getDimensionPixelSize(R.dimen.extraMediumPadding);
            // Clearing first cancels any Glide load still pending for a recycled holder, so an old
            // thumbnail can't land on this row later.
            Glide.with(context).clear(holder.ivFolderImage);

            // Both branches set padding and background because holders are reused: a file row must
            // undo a folder row's padding and oval background.
            if (isFolder(model.getFile())) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_folder_svg);
                holder.ivFolderImage.setPadding(padding, padding, padding, padding);
                holder.ivFolderImage.setBackgroundResource(R.drawable.drawable_oval_bg);
            } else {
                setFileThumbnail(model.getFile(), holder);
                holder.ivFolderImage.setBackgroundResource(R.color.transparent);
                holder.ivFolderImage.setPadding(0, 0, 0, 0);

            }
        }


    }


    /**
     * Tests image, video, audio, then document, and the first match wins. Images and videos are
     * loaded from the file by Glide, audio and documents get fixed icons, and anything else gets
     * ic_document_selected.
     */
    private void setFileThumbnail(File file, ViewHolder holder) {
        if (fileTypeHelper.isImage(file)) {
            Glide.with(context)
                    .load(file)
                    .into(holder.ivFolderImage);
        } else if (fileTypeHelper.isVideo(file)) {
            Glide.with(context)
                    .load(file)
                    .into(holder.ivFolderImage);
        } else if (fileTypeHelper.isAudio(file)) {

            holder.ivFolderImage.setImageResource(R.drawable.ic_audio);

        } else if (fileTypeHelper.isDocument(file)) {

            setDocumentIcon(file, holder);

        } else {

            holder.ivFolderImage.setImageResource(R.drawable.ic_document_selected);

        }

    }


    @Override
    public FileTransferAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the parent
        // without adding it yet.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_picker, parent, false);

        // A new helper replaces the shared one each time a holder is created.
        fileTypeHelper = new FileUtils();

        return new ViewHolder(view);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvFileName)
        TextView tvFileName;

        @BindView(R.id.llMain)
        LinearLayout llMain;

        @BindView(R.id.ivFolderImage)
        AppCompatImageView ivFolderImage;

        @BindView(R.id.tvModifiedDate)
        TextView tvModifiedDate;

        @BindView(R.id.tvFileCounts)
        TextView tvFileCounts;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class.
            ButterKnife.bind(ViewHolder.this, itemView);
        }
    }


    @Override
    public int getItemCount() {
        return this.files.size();
    }

    public interface OnFileClickListener {
        void onFileSelected(String toPath);
    }


    /**
     * Replaces the list reference and rebinds every row, with no per-item change animations.
     */
    public void setFiles(List<FileManagerModel> files) {
        this.files = files;
        notifyDataSetChanged();
    }

}
