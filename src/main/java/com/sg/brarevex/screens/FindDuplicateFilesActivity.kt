package com.sg.brarevex.screens

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ads.Refreshable
import app.util.AppPaths
import app.util.Dialogs
import com.sg.brarevex.R
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity
import com.sg.brarevex.screens.excludescan.ExcludeScanActivity

/**
 * Hub of the duplicate finders: images (similar and exact), videos, audio and documents, with the
 * matching level for similar images and the ignore list. The binding routes every tap to
 * onViewClicked.
 */
class FindDuplicateFilesActivity : BaseActivity(), Refreshable {

    override fun getLayoutResId(): Int = R.layout.activity_find_duplicate_files

    override fun getConsentCallback(): Refreshable = this

    override fun refresh() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge(findViewById(R.id.rlMain))
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvScanImages -> startActivity(Intent(this, DuplicateImageListActivity::class.java))
            R.id.cvVideo -> openDuplicateFind(AppPaths.mediaTypeVideo)
            R.id.cvAudio -> openDuplicateFind(AppPaths.mediaTypeAudio)
            R.id.cvDoc -> startActivity(Intent(this, DocumentActivity::class.java))
            R.id.tvMatchingLevel -> Dialogs.showMatchingLevelDialog(this)
            R.id.tvIgnoreList -> startActivity(Intent(this, ExcludeScanActivity::class.java))
        }
    }

    // DuplicateFindActivity reads the media type under AppPaths.activityKeyName.
    private fun openDuplicateFind(mediaType: Int) {
        val intent = Intent(this, DuplicateFindActivity::class.java)
        intent.putExtra(AppPaths.activityKeyName, mediaType)
        startActivity(intent)
    }
}
