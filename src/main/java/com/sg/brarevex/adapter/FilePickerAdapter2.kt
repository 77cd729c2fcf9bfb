/*
 * Shows a list of FileManagerModel entries as rows of item_file_picker in a RecyclerView file
 * picker and passes row taps to a listener. Each row shows the file name, a short modified date
 * and a folder or document icon. An entry with no File becomes the up-folder row, which has no
 * icon and no date. The list is replaced only as a whole through updateFiles, which redraws every
 * row.
 */
package com.sg.brarevex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.TimeFormatter

import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.FileManagerModel


import java.io.File

/**
 * lstFiles is read by position in onBindViewHolder and getItemCount, so both always see the list
 * last passed to updateFiles.
 */
class FilePickerAdapter2(
    private var lstFiles: List<FileManagerModel>,
    private val context: Context,
    private val onClick: OnFileClickListener
) : RecyclerView.Adapter<FilePickerAdapter2.FileViewHolder>() {

    init {
        // The stable ids come from getItemId, which returns the position, so an id follows a slot
        // rather than a particular file.
        setHasStableIds(true)
    }

    interface OnFileClickListener {
        fun onFileClick(file: File?)
    }

    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each of these properties calls findViewById on every access; the holder keeps no cached
     * references.
     */
    private val View.tvFileCounts: TextView get() = findViewById(R.id.tvFileCounts)
    private val View.tvFileName: TextView get() = findViewById(R.id.tvFileName)
    private val View.tvModifiedDate: TextView get() = findViewById(R.id.tvModifiedDate)
    private val View.ivFolderImage: ImageView get() = findViewById(R.id.ivFolderImage)
    private val View.llMain: View get() = findViewById(R.id.llMain)

    private fun isDirectory(file: File): Boolean {
        // Check if the file is a directory
        return file.isDirectory
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val f = lstFiles[position]
        // The count label is hidden only when fileType equals "file", ignoring case; any other
        // value, such as "directory", shows it.
        if (f.fileType.equals("file", true)) {
            holder.itemView.tvFileCounts.visibility = View.GONE
        } else {
            holder.itemView.tvFileCounts.visibility = View.VISIBLE
        }
        // A null file marks the parent-folder entry.
        if (f.file != null) {
            holder.itemView.tvFileName.text = f.file?.name
            holder.itemView.tvModifiedDate.text =
                TimeFormatter.formatShortDate(f.file?.lastModified())
            holder.itemView.ivFolderImage.visibility = View.VISIBLE
            // Non-null here because of the check above; only directories get the folder icon,
            // files the document icon.
            if (isDirectory(f.file!!)) {
                holder.itemView.ivFolderImage.setImageResource(R.drawable.ic_folder_svg)
            } else {
                holder.itemView.ivFolderImage.setImageResource(R.drawable.ic_document_selected)
            }
        } else {
            holder.itemView.ivFolderImage.visibility = View.GONE
            holder.itemView.tvFileName.setText(R.string.up_folder)
        }
        // The up-folder row passes null to the listener, so the listener must handle a null file.
        holder.itemView.llMain.setOnClickListener { onClick.onFileClick(f.file) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_file_picker, parent, false)
        return FileViewHolder(view)
    }
    // Method to update lstFiles with new data
    fun updateFiles(lstFiles: List<FileManagerModel>) {
        this.lstFiles = lstFiles
        // Every row is rebound, because no per-item change is reported.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return lstFiles.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

}
