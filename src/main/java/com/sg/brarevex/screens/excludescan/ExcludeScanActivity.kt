package com.sg.brarevex.screens.excludescan

import android.content.Intent
import android.os.Bundle
import app.ads.Refreshable
import com.sg.brarevex.application.BaseApplication
import com.sg.brarevex.datawraper.model.ImageDetails
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.screens.excludescan.core.ExcludeScanPresenter
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView
import com.sg.brarevex.screens.excludescan.di.DaggerExcludeScanComponent
import com.sg.brarevex.screens.excludescan.di.ExcludeScanModule
import com.sg.brarevex.screens.previewImage.PreviewActivity

/**
 * The ignore list: images excluded from the duplicate scans. The view inflates its own layout, so
 * the base class inflates nothing. ExcludeScanActivityInjector fills presenter and view.
 */
class ExcludeScanActivity : BaseActivity(), Refreshable {

    @JvmField
    var presenter: ExcludeScanPresenter? = null

    @JvmField
    var view: ExcludeScanView? = null

    override fun getLayoutResId(): Int? = null

    override fun getConsentCallback(): Refreshable = this

    override fun refresh() {
        view?.onAdConsentUpdated()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerExcludeScanComponent.builder()
            .applicationComponent(BaseApplication.getAppComponent())
            .module(ExcludeScanModule(this))
            .build()
            .inject(this)
        setContentView(view!!.rootView)
        presenter!!.start()
        view!!.refreshAds()
    }

    /**
     * Shows one excluded image full screen; delete is hidden there.
     */
    fun openImageDetails(imageDetails: ImageDetails) {
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("ImageDetails", imageDetails)
        startActivity(intent)
    }

    override fun onDestroy() {
        presenter?.dispose()
        super.onDestroy()
    }
}
