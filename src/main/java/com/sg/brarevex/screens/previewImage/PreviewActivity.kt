package com.sg.brarevex.screens.previewImage

import android.content.Intent
import android.os.Bundle
import app.ads.Refreshable
import com.sg.brarevex.application.BaseApplication
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.screens.previewImage.core.PreviewScreenPresenter
import com.sg.brarevex.screens.previewImage.core.PreviewScreenView
import com.sg.brarevex.screens.previewImage.di.DaggerPreviewComponent
import com.sg.brarevex.screens.previewImage.di.PreviewModule

/**
 * Pages through one duplicate set (extras "groupModel" and "position") or shows one image (extra
 * "ImageDetails"). The images deleted here go back to the caller as "lstDeletedImage".
 * PreviewActivityInjector fills presenter and view.
 */
class PreviewActivity : BaseActivity(), Refreshable {

    @JvmField
    var presenter: PreviewScreenPresenter? = null

    @JvmField
    var view: PreviewScreenView? = null

    override fun getLayoutResId(): Int? = null

    override fun getConsentCallback(): Refreshable = this

    override fun refresh() {
        view?.refreshAds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerPreviewComponent.builder()
            .appComponent(BaseApplication.getAppComponent())
            .previewModule(PreviewModule(this))
            .build()
            .inject(this)
        setContentView(view!!.view)
        presenter!!.setUp()
        presenter!!.restoreState(savedInstanceState)
        view!!.updateAds()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun onBackPressed() {
        val deleted = view?.deletedImages
        if (deleted != null && deleted.isNotEmpty()) {
            val result = Intent()
            result.putExtra("lstDeletedImage", ArrayList(deleted))
            setResult(RESULT_OK, result)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }
}
