/*
 * Keeps one observable list per media kind, filled by loadFiles. loadFiles runs MediaFileLoader on
 * the IO dispatcher, then switches to the main thread and posts the result to the list chosen by
 * the single type bit. Callers observe through getters that expose read-only LiveData. A selection
 * index lives in the companion object, so every instance of this view model shares it.
 */
package app.viewmodel.media

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.storage.loader.MediaFileLoader
import com.sg.brarevex.datawraper.model.AllImageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaListViewModel : ViewModel() {

    /**
     * Receives type 1 (images) results.
     */
    private val allFiles = MutableLiveData<ArrayList<AllImageModel>>()

    private var videoFiles = MutableLiveData<ArrayList<AllImageModel>>()
    private var audioFiles = MutableLiveData<ArrayList<AllImageModel>>()
    private var documentFiles = MutableLiveData<ArrayList<AllImageModel>>()
    private var apkFiles = MutableLiveData<ArrayList<AllImageModel>>()

    fun getApkFiles(): LiveData<ArrayList<AllImageModel>> {
        return apkFiles
    }

    fun getVideoFiles(): LiveData<ArrayList<AllImageModel>> {
        return videoFiles
    }

    fun getDocumentFiles(): LiveData<ArrayList<AllImageModel>> {
        return documentFiles
    }

    /**
     * types must be exactly one bit, in page order (1 images, 2 videos, 4 audio, 8 documents,
     * 16 APKs); any other value still runs the load but
     * posts the result to no list.
     */
    fun loadFiles(
        context: Context,
        types: Int,
        flags: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            var files: ArrayList<AllImageModel>? = null
            // flags is handed through unchanged to the loader.
            files = MediaFileLoader(context).load(context, types, flags)
            if (files != null) {
                // A result of exactly one item is emptied before posting, so observers see an
                // empty list. Results of zero or two or more items pass through unchanged.
                if (files.isNotEmpty() && files.size == 1) {
                    files.clear()
                }
            }
            // LiveData.value may only be set on the main thread, so the result is posted from Main
            // rather than from the IO coroutine.
            withContext(Dispatchers.Main) {
                // Each media type is a single bit; the result goes to the matching list
                when (types) {
                    1 -> allFiles.value = files
                    2 -> videoFiles.value = files
                    4 -> audioFiles.value = files
                    8 -> documentFiles.value = files
                    16 -> apkFiles.value = files
                }
            }
        }
    }

    fun getAllFiles(): LiveData<ArrayList<AllImageModel>>  = allFiles

    fun getAudioFiles(): LiveData<ArrayList<AllImageModel>>  = audioFiles

    companion object {
        /**
         * Living in the companion, this selection outlives any single view model and is seen by
         * all of them. It starts at 0.
         */
        private val selection = MutableLiveData<Int>(0)
    }

    fun getSelection(): LiveData<Int> = selection

    fun setSelection(value: Int) {
        // Sets value synchronously, so this must be called from the main thread.
        selection.value = value
    }
}
