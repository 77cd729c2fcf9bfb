/*
 * Binds FileManagerModel rows for a file picker: name, modified date, an item count for folders,
 * and a folder icon, thumbnail or type icon. Selection lives in selectedFiles, a list of File
 * objects compared by equals, and the grey row background is derived from it on each bind. A long
 * press enters selection mode and adds the file; in selection mode a tap toggles the file, and
 * leaving the list empty ends the mode, while outside it a tap opens the file through the
 * listener. The type-checking helpers are created in onCreateViewHolder, which runs before any
 * bind that needs them.
 */
package com.sg.brarevex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.mjdev.libaums.fs.UsbFile
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.FileManagerModel
import app.ViewIds
import app.nav.FileMover
import app.util.TimeFormatter
import app.util.FileUtils
import java.io.File

class FilePickerAdapter(lstFiles: List<FileManagerModel>, private val context: Context, private val listener: FilePickerListener) : RecyclerView.Adapter<FilePickerAdapter.FileViewHolder>() {
    /**
     * Stays null until the first onCreateViewHolder; loadThumbnail dereferences it with !!.
     */
    private var fileChecker: FileUtils? = null
    private var thumbnailLoader: FileMover? = null
    private var files: List<FileManagerModel>
    private var selectionMode: Boolean = false
    /**
     * Every add is guarded by a contains check, so a file appears at most once.
     */
    val selectedFiles: ArrayList<File> = ArrayList<File>()

    private fun isFolder(file: File): Boolean {
        return file.isDirectory()
    }

    /**
     * Checks run in the order image, video, audio, document; image and video files are both loaded
     * by Glide from the file itself, and anything unmatched gets a generic drawable.
     */
    private fun loadThumbnail(file: File, holder: FileViewHolder) {
        if (fileChecker!!.isImage(file)) {
            Glide.with(context).load(file).into(holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage))
        } else if (fileChecker!!.isVideo(file)) {
            Glide.with(context).load(file).into(holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage))
        } else if (fileChecker!!.isAudio(file)) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage).setImageResource(R.drawable.ic_audio)
        } else if (fileChecker!!.isDocument(file)) {
            thumbnailLoader!!.setFileIcon(file.getName(), holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage))
        } else {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage).setImageResource(R.drawable.ic_doc_duplicate_selected)
        }
    }

    /**
     * Only edits selectedFiles: it neither notifies nor changes selectionMode, so the row
     * background changes at its next bind. On deselect, position must be below files.size or
     * files.get throws.
     */
    fun setItemSelected(position: Int, isSelected: Boolean) {
        if (isSelected) {
            if (position < files.size && !selectedFiles.contains(files.get(position).getFile())) {
                if (files.get(position).getFile() != null) selectedFiles.add(files.get(position).getFile()!!)
            }
        } else {
            selectedFiles.remove(files.get(position).getFile())
        }
    }

    val isSelectionMode: Boolean
        get() = selectionMode

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: FileViewHolder, pos: Int) {
        // The row's data comes from the holder's adapter position, while pos is what the click
        // callbacks report.
        val file: FileManagerModel? = files.get(holder.getAdapterPosition())
        val padding: Int = context.getResources().getDimensionPixelSize(R.dimen.extraMediumPadding)

        if (file != null) {
            // Only rows with an actual file hide the divider and count; folders and rows with a
            // null File show them.
            if (file.getFile() != null && file.getFile()!!.isFile()) {
                holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvDivider).setVisibility(View.GONE)
                holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileCounts).setVisibility(View.GONE)
            } else {
                holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvDivider).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileCounts).setVisibility(View.VISIBLE)
            }

            // The item view is inflated with a null root, so layout params are set here on every
            // bind: full width, content height.
            val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            holder.itemView.findViewById<LinearLayout>(ViewIds.llMain).setLayoutParams(params)

            // Apply grey background if the file is selected
            if (selectedFiles.contains(file.getFile())) {
                holder.itemView.findViewById<LinearLayout>(ViewIds.llMain).setBackgroundResource(R.color.gray_light) // Grey background for selected items
            } else {
                holder.itemView.findViewById<LinearLayout>(ViewIds.llMain).setBackgroundResource(R.color.white) // White background for non-selected items
            }

            // Safe calls keep a null File from throwing here; formatShortDate receives null in
            // that case.
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileName).setText(file.getFile()?.getName())
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvModifiedDate).setText(TimeFormatter.formatShortDate(file.getFile()?.lastModified()))
            // Set for every row, then overwritten for folders below; with 5 sub-files this reads
            // "5 " followed by the items string.
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileCounts).setText(file.getSubFileCount().toString() + " " + context.getString(R.string.items))
            // Folders get the folder icon with padding and an oval background. The else branch
            // clears both, so file rows never keep folder styling. A pending thumbnail of the
            // row's earlier file is cleared first, so it can't replace the new icon.
            Glide.with(context).clear(holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage))
            if (file.getFile() != null && isFolder(file.getFile()!!)) {
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage).setImageResource(R.drawable.ic_folder_svg)
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage).setPadding(padding, padding, padding, padding)
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage).setBackgroundResource(R.drawable.drawable_oval_bg)
                // A null count means it is not known yet, shown as the calculating text.
                if (file.getSubFileCount() != null) {
                    holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileCounts)
                        .setText(file.getSubFileCount().toString() + " " + context.getString(R.string.items))
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileCounts).setText(context.getString(R.string.calculating))
                }
            } else {
                // A null File gets no icon set after the Glide clear above.
                if (file.getFile() != null) loadThumbnail(file.getFile()!!, holder)
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage).setBackgroundResource(R.color.transparent)
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivFolderImage).setPadding(0, 0, 0, 0)
            }

            // Long press listener to enter selection mode
            holder.itemView.findViewById<LinearLayout>(ViewIds.llMain).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Only a long press outside selection mode turns the mode on and adds the
                    // file; during selection it only reports. The callback always gets true as its
                    // third argument, and the adapter does not rebind the row itself.
                    if (!this@FilePickerAdapter.isSelectionMode) {
                        this@FilePickerAdapter.selectionMode = true
                        if (!selectedFiles.contains(file.getFile()) && file.getFile() != null) {
                            selectedFiles.add(file.getFile()!!)
                        }
                    }
                    listener.onItemSelectionToggled(file.getFile(), pos, true)
                    return true
                }
            })

            // Click listener to handle item open or selection toggle
            holder.itemView.findViewById<LinearLayout>(ViewIds.llMain).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Example: with one file selected, tapping it removes it, empties the list and
                    // ends selection mode, and the listener gets false as its third argument.
                    if (this@FilePickerAdapter.isSelectionMode) {
                        if (selectedFiles.contains(file.getFile())) {
                            selectedFiles.remove(file.getFile())
                            if (selectedFiles.isEmpty()) {
                                this@FilePickerAdapter.selectionMode = false
                            }
                        } else {
                            if (file.getFile() != null) {
                                selectedFiles.add(file.getFile()!!)
                            }
                        }
                        listener.onItemSelectionToggled(file.getFile(), pos, false)
                    } else {
                        // Outside selection mode a tap opens the file, passing no UsbFile.
                        listener.onItemOpened(file.getFile(), null)
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        // A null root means the layout's own root params are ignored, which is why params are set
        // during binding.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_file_picker, null)
        // Fresh helpers are created on each call and replace the previous ones.
        fileChecker = FileUtils()
        thumbnailLoader = FileMover()
        return FileViewHolder(view)
    }

    // Method to clear selections and reset selection mode
    fun clearSelection() {
        selectionMode = false
        selectedFiles.clear()
        notifyDataSetChanged() // Refresh the list to reflect the cleared selection
    }

    /**
     * Unlike clearSelection, this neither clears selectedFiles nor refreshes any row.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    /**
     * selectedFiles is kept, so a file in the new list that equals a selected one is still drawn
     * grey.
     */
    fun setFiles(lstFiles: List<FileManagerModel>) {
        this.files = lstFiles
        notifyDataSetChanged()
    }

    /**
     * The ID is the position, so an item's ID changes when it moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A distinct view type per position means a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * onItemSelectionToggled's third argument is true from a long press and false from a tap
     * during selection mode.
     */
    interface FilePickerListener {
        fun onItemSelectionToggled(file: File?, position: Int, selectionMode: Boolean)
        fun onItemOpened(file: File?, usbFile: UsbFile?)
    }

    init {
        this.files = lstFiles
    }
}
