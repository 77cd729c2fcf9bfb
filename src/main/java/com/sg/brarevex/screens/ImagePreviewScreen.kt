/*
 * Shows a swipeable preview of image files handed over through AppPaths.fileList, with delete and
 * share buttons and banner and full-screen ads. onCreate copies the shared list into imageFiles
 * and clears it before building the views, so the adapter and the page listener work on this
 * activity's own list. Each scroll callback updates the title, AppPaths.currentPath and the
 * pending result, and binds the delete and share buttons to that page. Confirmed deletes set
 * changed and fill deletedFiles, which onBackPressed returns to the caller; a type of "external"
 * sends deletes through the SD-card path and the stored tree uri.
 */
package com.sg.brarevex.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.documentfile.provider.DocumentFile
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import app.ads.Refreshable
import app.nav.FileMover
import app.util.AdHelper
import app.util.AppPaths
import app.util.Dialogs
import app.util.StorageUtils2
import com.sg.brarevex.R
import com.sg.brarevex.adapter.ImagePreviewAdapter
import com.sg.brarevex.datawraper.storage.AppPref
import java.io.File

class ImagePreviewScreen : BaseActivity(), Refreshable {
    private lateinit var hostContext: Context
    /**
     * Read from AppPref in initViews; when it is empty, the external delete branch deletes
     * nothing.
     */
    private var sdcardPath = ""
    private lateinit var pagerAdapter: ImagePreviewAdapter
    private var imageFiles: ArrayList<File> = ArrayList()
    /**
     * Files removed from the list by a confirmed delete, returned by onBackPressed when changed is
     * set.
     */
    private var deletedFiles: ArrayList<File> = ArrayList()
    private var position = 0
    private lateinit var adController: FileMover
    /**
     * Intent extra; "external" in any letter case selects the SD-card delete branch, while null or
     * any other value selects the plain file branch.
     */
    private var type: String? = ""
    /**
     * Set by every confirmed delete, even one that removes nothing, and decides between RESULT_OK
     * and RESULT_CANCELED on exit.
     */
    private var changed = false
    private lateinit var appPref: AppPref

    override fun getConsentCallback(): Refreshable {
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.screen_image_preview
    }

    private fun initViews() {
        val llMain = findViewById<LinearLayout>(R.id.llMain)
        setupEdgeToEdge(llMain)

        val llSearch = findViewById<SearchView>(R.id.svSearch)
        llSearch.visibility = View.GONE

        val llDelete = findViewById<LinearLayout>(R.id.llDelete)
        llDelete.visibility = View.VISIBLE

        val llShare = findViewById<LinearLayout>(R.id.llShare)
        llShare.visibility = View.VISIBLE

        // hostContext must already be assigned, which onCreate does before calling this method.
        appPref = AppPref.getInstance(hostContext)
        sdcardPath = appPref.getValue("sdcardPath", "")
        // The adapter gets the same list object that the delete handlers change and later hand
        // back through setImages.
        pagerAdapter = ImagePreviewAdapter(hostContext, imageFiles as ArrayList<File>)
        val vpPreview = findViewById<ViewPager>(R.id.vpPreview)
        vpPreview.adapter = pagerAdapter
        // Set after the adapter, so the pager opens on the page the caller asked for.
        vpPreview.currentItem = position
        vpPreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                index: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Both branches set the same title, current path and result; the Int "position"
                // extra is replaced in onBackPressed when something was deleted.
                if (!"external".equals(type, ignoreCase = true)) {
                    val text1 = imageFiles[index].name
                    val textView1 = findViewById<AppCompatTextView>(R.id.tvHeaderTitle)
                    // The title is the name up to its first dot, e.g. "a.b.jpg" gives "a". A name
                    // without a dot is shown whole.
                    textView1.text = text1.substringBefore(".")
                    AppPaths.currentPath = imageFiles[index].absolutePath

                    val extra = Intent()
                    extra.putExtra("position", index)
                    setResult(Activity.RESULT_OK, extra)
                } else {
                    val name = imageFiles[index].name
                    val textView = findViewById<AppCompatTextView>(R.id.tvHeaderTitle)
                    textView.text = name.substringBefore(".")
                    AppPaths.currentPath = imageFiles[index].absolutePath
                    val intent = Intent()
                    intent.putExtra("position", index)
                    setResult(Activity.RESULT_OK, intent)
                }
                // The delete and share listeners are bound again on every scroll callback, each
                // capturing that callback's index, so a click acts on the page from the latest
                // callback.
                val llDelete = findViewById<LinearLayout>(R.id.llDelete)
                llDelete.setOnClickListener {
                    // Guards a stale index: with two images and index 1 deleted, the size drops to
                    // 1, so further clicks skip the dialog until a new scroll callback binds the
                    // listener again.
                    if (imageFiles.size > index) {
                        val imageName = imageFiles[index].name
                        Dialogs.showDeleteConfirmation(
                            this@ImagePreviewScreen,
                            getString(R.string.image_delete),
                            getString(R.string.remove_image_message, imageName),
                            getString(R.string.delete),
                            {
                                // Set before any delete is tried, so an external delete that
                                // removes nothing still makes onBackPressed report RESULT_OK.
                                changed = true
                                if (!"external".equals(type, ignoreCase = true)) {
                                    // A file that no longer exists is still removed from the list
                                    // but is not added to deletedFiles.
                                    if (imageFiles[index].exists()) {
                                        val file = File(imageFiles[index].path)
                                        file.delete()
                                        // The broadcast runs before removeAt, so imageFiles[index]
                                        // still refers to the deleted file.
                                        getContext().sendBroadcast(
                                            Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(imageFiles[index])
                                            )
                                        )
                                        deletedFiles.add(imageFiles[index])
                                    }
                                    imageFiles.removeAt(index)
                                    pagerAdapter.setImages(imageFiles)
                                } else {
                                    var attempted = false
                                    // With no stored sdcardPath, attempted stays false and the
                                    // list is left unchanged.
                                    if (!sdcardPath.equals("", ignoreCase = true)) {
                                        val treePath = appPref.getValue("treeUri", "")
                                        if (StorageUtils2.usesTreeUriAccess()) {
                                            // attempted reflects only whether a tree uri is
                                            // stored; deleteFromTree runs either way and must run
                                            // before removeAt, because it reads imageFiles[index].
                                            attempted = !TextUtils.isEmpty(treePath)
                                            deleteFromTree(treePath, index)
                                        } else {
                                            attempted = true
                                            imageFiles[index].delete()
                                            getContext().sendBroadcast(
                                                Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.fromFile(imageFiles[index])
                                                )
                                            )
                                        }
                                    }
                                    // In the external branch the entry is recorded and removed
                                    // only when a delete attempt was made.
                                    if (attempted) {
                                        deletedFiles.add(imageFiles[index])
                                        imageFiles.removeAt(index)
                                        pagerAdapter.setImages(imageFiles)
                                    }
                                }
                                // When the last image is gone, this leaves the screen through
                                // onBackPressed, which returns RESULT_OK because changed is set.
                                finishIfEmpty()
                            },
                            {})
                    }
                }
                val llShare = findViewById<LinearLayout>(R.id.llShare)
                llShare.setOnClickListener {
                    // Both branches share the file by its absolute path in the same way.
                    if (!"external".equals(type, ignoreCase = true)) {
                        StorageUtils2.shareFile(getContext(), imageFiles[index].absolutePath)
                    } else {
                        StorageUtils2.shareFile(getContext(), imageFiles[index].absolutePath)
                    }
                }
            }

            // Only the title changes here; the current path, the result and the button bindings
            // follow onPageScrolled.
            override fun onPageSelected(position: Int) {
                val name = imageFiles[position].name
                val textView = findViewById<AppCompatTextView>(R.id.tvHeaderTitle)
                textView.text = name.substringBefore(".")
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun finishIfEmpty() {
        if (imageFiles.isEmpty()) {
            onBackPressed()
        }
    }

    /**
     * With no stored tree uri, nothing is scanned and SD-card access is requested instead. The
     * caller then keeps the image in the list.
     */
    private fun deleteFromTree(treePath: String, index: Int) {
        if (!TextUtils.isEmpty(treePath)) {
            // The uri is read again from AppPref rather than taken from treePath.
            val uri = Uri.parse(appPref.getValue("treeUri", ""))
            var documentsTree: DocumentFile? = null

            // The tree is built only when the file API cannot be used; otherwise, or if
            // fromTreeUri throws, null is passed on as documentsTree.
            if (!StorageUtils2.canUseFileApi()) {
                try {
                    documentsTree = DocumentFile.fromTreeUri(hostContext, uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            StorageUtils2.scanMediaFile(
                hostContext,
                documentsTree,
                imageFiles[index].absolutePath
            )
        } else {
            showInterstitial()
        }
    }

    private fun loadAds() {
        AdHelper.loadBanner(findViewById<RelativeLayout>(R.id.rlAdLayout), this)
        AdHelper.loadFullScreenAd(this)
    }

    override fun refresh() {
        this.loadAds()
    }

    @OnClick(R.id.llBack)
    fun back() {
        onBackPressed()
    }

    fun getContext(): Context {
        return hostContext
    }

    fun showInterstitial() {
        // The SD-card access request returns through onActivityResult, which stores the granted
        // tree uri.
        adController.requestSdCardAccess(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 700 is the tree access request of requestSdCardAccess; the returned uri is stored as
        // "treeUri", which deleteFromTree reads later.
        if (requestCode == 700 && intent != null) {
            val data = intent!!.data
            appPref.setValue("treeUri", data.toString())
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        if (changed) {
            // deletedFiles goes back under the same "position" key that carries an Int while
            // scrolling; an ArrayList of File is Serializable, so putExtra accepts it.
            intent.putExtra("position", deletedFiles)
            AppPaths.isRunning = true
            setResult(Activity.RESULT_OK, intent)
            finish()
            AdHelper.showFullScreenAd(this)
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
            AdHelper.showFullScreenAd(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            // Missing extras leave position at 0 and type as null, which selects the non-external
            // branches.
            position = intent.getIntExtra("position", 0)
            type = intent.getStringExtra("type")
        }
        imageFiles.addAll(AppPaths.fileList)
        // Clearing after the copy means the next screen that fills AppPaths.fileList starts from
        // an empty list.
        AppPaths.fileList.clear()
        // Assigned before initViews, which reads preferences and builds the adapter with this
        // context.
        hostContext = this
        adController = FileMover()
        loadAds()
        initViews()
    }
}
