/*
 * Lists local or USB files in a RecyclerView and tracks a multi-selection of local files. The mode
 * string given at construction picks the branch in onBindViewHolder: "fileManager" (any case)
 * reads the model's File and shows item counts, thumbnails and a selection highlight, while any
 * other mode reads the UsbFile and only reports opens. Row clicks go out through
 * FileActionListener. The click handlers, clearSelection and getSelectedFiles all share
 * selectedFiles and selectionMode, and each bind recomputes the row highlight from them.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.nav.FileMover;
import app.util.TimeFormatter;
import app.util.FileUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.mjdev.libaums.fs.UsbFile;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.FileManagerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.ViewHolder> {

    private List<FileManagerModel> items;
    private Context context;
    private FileUtils fileTypeChecker;
    private FileMover previewLoader;
    /**
     * Local files currently selected; each bind reads it for the row background, and
     * getSelectedFiles hands out this same list.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private String mode;
    private FileActionListener listener;
    /**
     * True from the first long-press until the last selected file is tapped off or clearSelection
     * runs.
     */
    public boolean selectionMode;

    public FileManagerAdapter(List<FileManagerModel> items, Context context, String mode, FileActionListener listener) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot rather than the file when the list is
        // replaced.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's XML layout params are dropped, which is why the
        // fileManager branch sets MATCH_PARENT width on llMain itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_picker, null);
        // loadThumbnail needs these helpers, and a holder is always created before it is bound, so
        // they are set by the first bind.
        fileTypeChecker = new FileUtils();
        previewLoader = new FileMover();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FileManagerModel fileManager = items.get(holder.getAdapterPosition());
        int padding = context.getResources().getDimensionPixelSize(R.dimen.extraMediumPadding);

        // A null entry leaves the row's views as inflated and attaches no click handlers.
        if (fileManager == null) return;

        if (mode.equalsIgnoreCase("fileManager")) {
            // Only folders show the "N items" count; plain files hide it.
            if (fileManager.getFileType().equalsIgnoreCase("file")) {
                holder.tvFileCounts.setVisibility(View.GONE);
            } else {
                holder.tvFileCounts.setVisibility(View.VISIBLE);
            }
            holder.llMain.setLayoutParams(new ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.WRAP_CONTENT)));

            // Recomputed on every bind, so after clearSelection's notifyDataSetChanged every row
            // returns to white.
            if (selectedFiles.contains(fileManager.getFile())) {
                holder.llMain.setBackgroundResource(R.color.gray_light);
            } else {
                holder.llMain.setBackgroundResource(R.color.white);
            }

            holder.tvFileName.setText(fileManager.getFile().getName());
            holder.tvModifiedDate.setText(TimeFormatter.formatShortDate(fileManager.getFile().lastModified()));
            holder.tvFileCounts.setText(String.valueOf(fileManager.getSubFileCount()).concat(" ").concat(context.getString(R.string.items)));

            if (isFolder(fileManager.getFile())) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_folder_svg);
                holder.ivFolderImage.setPadding(padding,padding,padding,padding);
                holder.ivFolderImage.setBackgroundResource(R.drawable.drawable_oval_bg);
            } else {
                loadThumbnail(fileManager.getFile(), holder);
                holder.ivFolderImage.setBackgroundResource(R.color.transparent);
                holder.ivFolderImage.setPadding(0,0,0,0);
            }

            // A long-press outside selection mode starts it with this file selected; while already
            // selecting it does nothing. Returning true consumes the press so the click listener
            // does not also fire.
            holder.llMain.setOnLongClickListener(v-> {
                if (!selectionMode) {
                    selectionMode = true;
                    if (!selectedFiles.contains(fileManager.getFile())) {
                        selectedFiles.add(fileManager.getFile());
                    }
                    listener.onFileSelected(fileManager.getFile());
                }
                return true;
            });
            // In selection mode a tap toggles the file, and removing the last one ends selection
            // mode; the listener is told either way. The background is not changed here and
            // follows selectedFiles on the next bind. Outside selection mode a tap opens the file.
            holder.llMain.setOnClickListener(v-> {
                if (selectionMode) {
                    if (selectedFiles.contains(fileManager.getFile())) {
                        selectedFiles.remove(fileManager.getFile());
                        if (selectedFiles.isEmpty()) {
                            selectionMode = false;
                        }
                    } else {
                        selectedFiles.add(fileManager.getFile());
                    }
                    listener.onFileSelected(fileManager.getFile());
                } else {
                    listener.onFileOpened(fileManager.getFile(), null);
                }
            });
        } else {
            // USB rows have no selection; a tap always reports the UsbFile as opened with a null
            // File.
            holder.tvFileName.setText(fileManager.getUsbFile().getName());
            holder.llMain.setOnClickListener(v-> {
                listener.onFileOpened(null, fileManager.getUsbFile());
            });

            holder.tvModifiedDate.setText(TimeFormatter.formatShortDate(fileManager.getUsbFile().lastModified()));

            if (fileManager.getUsbFile().isDirectory()) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_folder_svg);
                holder.ivFolderImage.setPadding(padding,padding,padding,padding);
                holder.ivFolderImage.setBackgroundResource(R.drawable.drawable_oval_bg);
            } else {
                if (mode.equalsIgnoreCase("fileManager")) {
                    loadThumbnail(fileManager.getFile(), holder);
                } else {
                    holder.ivFolderImage.setImageResource(R.drawable.ic_doc_duplicate_selected);
                }
                holder.ivFolderImage.setBackgroundResource(R.color.transparent);
                holder.ivFolderImage.setPadding(0,0,0,0);
            }
        }
    }

    /**
     * Resets both pieces of selection state and rebinds every row so the highlights drop.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    // Each position gets its own view type, so rows are never recycled into one another.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The annotated fields are filled by the generated binding class when ButterKnife.bind runs in
     * the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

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

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private boolean isFolder(File file) {
        return file.isDirectory();
    }

    /**
     * The checks run in order and the first match wins. Images and videos are loaded by Glide from
     * the file itself, audio gets a fixed icon, documents get an icon chosen from the file name by
     * FileMover, and everything else gets the generic document icon.
     */
    private void loadThumbnail(File file, ViewHolder holder) {
        if (fileTypeChecker.isImage(file)) {
            Glide.with(context).load(file).into(holder.ivFolderImage);
        } else if(fileTypeChecker.isVideo(file)) {
            Glide.with(context).load(file).into(holder.ivFolderImage);
        } else if(fileTypeChecker.isAudio(file)) {
            holder.ivFolderImage.setImageResource(R.drawable.ic_audio);
        } else if (fileTypeChecker.isDocument(file)) {
            previewLoader.setFileIcon(file.getName(), holder.ivFolderImage);
        } else {
            holder.ivFolderImage.setImageResource(R.drawable.ic_doc_duplicate_selected);
        }
    }

    /**
     * Only the list reference is replaced; selectedFiles is left as is, so a file selected earlier
     * stays selected and highlighted if it appears in the new list.
     */
    public void setItems(List<FileManagerModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change what the adapter
     * highlights.
     */
    public ArrayList<File> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * onFileOpened receives exactly one non-null argument: the File in fileManager mode, or the
     * UsbFile otherwise.
     */
    public interface FileActionListener {
        void onFileSelected(File file);
        void onFileOpened(File file, UsbFile usbFile);
    }
}
