/*
 * Shows the details of one file passed in by intent and lets the user view, share or delete it.
 * loadShareExtras reads the kind ("image" or "document") from the "string" extra and the FileModel
 * from the extra that matches it. bindFileInfo then fills in name, path, size and preview, so
 * onCreate must run the two in that order after ButterKnife has bound the click handler. Each
 * action first checks that the file still exists and shows a toast if not; from API 24 it hands
 * out a FileProvider content URI, below that a plain file URI. Deletion is not done here: after
 * confirmation the path or image id goes back to the caller as the result.
 */
package com.sg.brarevex.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import app.ViewIds
import app.ads.Refreshable
import app.util.Dialogs
import app.util.TempFileHelper
import app.util.StorageUtils2
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.FileModel
import java.io.File
import java.util.Locale

class DisplayDataActivity : BaseActivity(), Refreshable {

    /**
     * Only "image" and "document" lead to any action. The launching intent must send one of them
     * with its matching extra, because bindFileInfo dereferences fileModel without a check.
     */
    private var shareType: String? = null
    private var fileModel: FileModel? = null

    override fun getLayoutResId() = R.layout.activity_display_data

    @OnClick(R.id.ivBack, R.id.ivViewItem, R.id.rlShareFile, R.id.rlDeleteFile)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.ivViewItem -> {
                viewFile()
            }

            R.id.rlShareFile -> {
                shareFile()
            }

            // Both kinds take the same check before the dialog, and any other kind does nothing on
            // delete.
            R.id.rlDeleteFile -> {
                if (shareType == "image") {
                    if (File(fileModel!!.filePath).exists()) {
                        confirmDelete()
                    } else {
                        showToast(getString(R.string.Unable_to_read_file_may_be_corrupted), true)
                    }
                } else if (shareType == "document") {
                    if (File(fileModel!!.filePath).exists()) {
                        confirmDelete()
                    } else {
                        showToast(getString(R.string.Unable_to_read_file_may_be_corrupted), true)
                    }
                }
            }
        }
    }

    private fun setupViews() {
        val rl_help = findViewById<RelativeLayout>(ViewIds.rlMain)
        setupEdgeToEdge(rl_help)
        loadShareExtras()
        bindFileInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding comes before setupViews so the @OnClick handler is wired up by the time the
        // views are filled.
        unbinder = ButterKnife.bind(this)
        setupViews()
    }

    override fun getConsentCallback(): Refreshable? {
        return this
    }

    override fun refresh() {
    }

    /**
     * The FileModel is read from "shareImage" or "shareDocument" according to the kind, and
     * fileModel stays null for any other kind.
     */
    private fun loadShareExtras() {
        val intent = intent
        shareType = intent.getStringExtra("string")
        if (shareType == "image") {
            fileModel = intent.getSerializableExtra("shareImage") as FileModel?
        } else if (shareType == "document") {
            fileModel = intent.getSerializableExtra("shareDocument") as FileModel?
        }
    }

    private fun shareFile() {
        if (shareType == "image") {
            val imageFile = File(fileModel!!.filePath)
            if (imageFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val photoURI = getFileUri(
                        this,
                        fileModel!!.filePath
                    )
                    StorageUtils2.shareFiles(this, photoURI)
                } else {
                    val photoURI = Uri.fromFile(File(fileModel!!.filePath))
                    StorageUtils2.shareFiles(this, photoURI)
                }
            } else {
                showToast(getString(R.string.Unable_to_read_file_may_be_corrupted), true)
            }
        } else if (shareType == "document") {
            if (File(fileModel!!.filePath).exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val photoURI = getFileUri(
                        this,
                        fileModel!!.filePath
                    )
                    StorageUtils2.shareFiles(this, photoURI)
                } else {
                    val photoURI = Uri.fromFile(File(fileModel!!.filePath))
                    StorageUtils2.shareFiles(this, photoURI)
                }
            } else {
                showToast(getString(R.string.Unable_to_read_file_may_be_corrupted), true)
            }
        }
    }

    private fun confirmDelete() {
        val title = getString(R.string.delete)
        val message = getDeleteMessage()
        val positive = getString(R.string.delete)

        // The final lambda is the cancel action and does nothing.
        Dialogs.showDeleteConfirmation(
            this,
            title,
            message,
            positive,
            {
                // The extras differ by kind. A document returns its path under "delete_share". An
                // image returns imageId under the same key, plus its path (the caller deletes that
                // file where MediaStore cannot).
                val returnIntent = Intent()
                if (shareType == "document") {
                    returnIntent.putExtra("delete_share", fileModel!!.filePath)
                } else if (shareType!!.endsWith("image")) {
                    returnIntent.putExtra("delete_share", fileModel!!.imageId)
                    returnIntent.putExtra("fileNameForDelete", fileModel!!.filePath)
                }
                // The result is set before onBackPressed so it is already in place when the screen
                // closes.
                setResult(22, returnIntent)
                onBackPressed()
            },
            {}
        )
    }

    private fun viewFile() {
        if (shareType == "image") {
            if (File(fileModel!!.filePath).exists()) {
                // The API split here matches the one in shareFile: a content URI from API 24, a
                // file URI below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    openMedia(getFileUri(this, fileModel!!.filePath))
                } else {
                    openMedia(Uri.fromFile(File(fileModel!!.filePath)))
                }
            } else {
                showToast(getString(R.string.Unable_to_read_file_may_be_corrupted), true)
            }
        } else if (shareType == "document") {
            if (File(fileModel!!.filePath).exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    openWithMatchingApp(getFileUri(this, fileModel!!.filePath), fileModel!!.filePath)
                } else {
                    openWithMatchingApp(
                        Uri.fromFile(File(fileModel!!.filePath)),
                        fileModel!!.filePath
                    )
                }
            } else {
                showToast(getString(R.string.Unable_to_read_file_may_be_corrupted), true)
            }
        }
    }

    private fun getDeleteMessage(): String {
        // The path is lower-cased before the type checks, so a name such as IMG.JPG is tested the
        // same way as img.jpg.
        val filePath = fileModel!!.filePath.lowercase(Locale.getDefault())
        return if (shareType == "image") {
            // The first matching check wins, and an image-kind file that matches none of the three
            // gets an empty dialog message.
            when {
                TempFileHelper.isImageMime(filePath) -> getString(R.string.do_you_want_to_delete_image)
                TempFileHelper.isVideoMime(filePath) -> getString(R.string.do_you_want_to_delete_video)
                TempFileHelper.isAudioFile(File(filePath)) -> getString(R.string.do_you_want_to_delete_audio)
                else -> ""
            }
        } else if (shareType == "document") {
            getString(R.string.do_you_want_to_delete_document)
        } else {
            ""
        }
    }

    private fun showDuplicatePreview() {
        val filePath = fileModel!!.filePath.lowercase(Locale.getDefault())
        // An image previews the file itself, while audio and video show stock icons. If no check
        // matches, the preview and title keep whatever the layout holds.
        when {
            TempFileHelper.isImageMime(filePath) -> {
                Glide.with(this).load(fileModel!!.filePath).into(findViewById<AppCompatImageView>(ViewIds.ivImage))
                val tvTitle = findViewById<TextView>(ViewIds.tvHeaderTitle)
                tvTitle.setText(R.string.duplicate_image)
            }

            TempFileHelper.isAudioFile(File(filePath)) -> {
                Glide.with(this).load(R.drawable.ic_audio).into(findViewById<AppCompatImageView>(ViewIds.ivImage))
                val tvTitle = findViewById<TextView>(ViewIds.tvHeaderTitle)
                tvTitle.setText(R.string.duplicate_audio)
            }

            TempFileHelper.isVideoMime(filePath) -> {
                Glide.with(this).load(R.drawable.ic_video).into(findViewById<AppCompatImageView>(ViewIds.ivImage))
                val tvTitle = findViewById<TextView>(ViewIds.tvHeaderTitle)
                tvTitle.setText(R.string.duplicate_video)
            }
        }
    }

    private fun bindFileInfo() {
        val data = fileModel!!
        findViewById<TextView>(ViewIds.tvFileName).text = data.fileName
        findViewById<TextView>(ViewIds.tvFilePath).text = data.filePath
        findViewById<TextView>(ViewIds.tvFileSize).text = data.fileSize

        if (shareType == "image") {
            showDuplicatePreview()
        } else {
            // Every kind other than "image" gets the document icon and title.
            Glide.with(this).load(R.drawable.ic_doc_duplicate).into(findViewById<AppCompatImageView>(ViewIds.ivImage))
            findViewById<TextView>(ViewIds.tvHeaderTitle).setText(R.string.duplicate_document)
        }
    }

    private fun getFileUri(context: Context, path: String?): Uri? {
        // A null path gives a null URI, which the callers pass on to the viewer intent unchanged.
        if (path == null) {
            return null
        }
        val file = File(path)
        // The authority string has to match a FileProvider declared for the app, and the file must
        // lie under one of that provider's configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(
            this,
            "com.sg.brarevex.provider",
            file
        )
    }

    private fun openMedia(uri: Uri?) {
        val intent = Intent()
        intent.addFlags(2)
        intent.addFlags(1)
        intent.action = Intent.ACTION_VIEW
        // Despite its name, this holds the whole lower-cased path, and that path is what the type
        // checks receive.
        val extension = fileModel!!.filePath.lowercase(Locale.getDefault())
        // If no type matches, the intent carries no URI, and any exception from startActivity ends
        // in the toast below.
        when {
            TempFileHelper.isImageMime(extension) -> {
                intent.setDataAndType(uri, "image/*")
            }

            TempFileHelper.isVideoMime(extension) -> {
                intent.setDataAndType(uri, "video/*")
            }

            TempFileHelper.isAudioFile(File(extension)) -> {
                intent.setDataAndType(uri, "audio/*")
            }
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            showToast(getString(R.string.application_not_available_for_perform_operation), true)
        }
    }

    private fun openWithMatchingApp(uri: Uri?, path: String) {
        val intent = Intent()
        intent.addFlags(1)
        intent.addFlags(2)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.action = Intent.ACTION_VIEW
        // The MIME type is chosen by a plain suffix on the path as given, without lower-casing.
        // For example, "notes/report.docx" gets application/msword, while "REPORT.PDF" matches no
        // branch and is sent without data.
        when {
            path.endsWith(".pdf") -> {
                intent.setDataAndType(uri, "application/pdf")
            }

            path.endsWith(".z") ||
                    path.endsWith(".7z") ||
                    path.endsWith(".rar") ||
                    path.endsWith(".zip") -> {
                intent.setDataAndType(uri, "application/zip")
            }

            path.endsWith(".ppt") || path.endsWith(".pptx") -> {
                intent.setDataAndType(uri, "application/powerpoint")
            }

            path.endsWith(".txt") -> {
                intent.setDataAndType(uri, "text/plain")
            }

            path.endsWith(".doc") ||
                    path.endsWith(".odt") ||
                    path.endsWith(".docx") -> {
                intent.setDataAndType(uri, "application/msword")
            }

            path.endsWith(".xls") || path.endsWith(".xlsx") -> {
                intent.setDataAndType(uri, "application/vnd.ms-excel")
            }
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast(getString(R.string.application_not_available_for_perform_operation), true)
        }
    }
}
