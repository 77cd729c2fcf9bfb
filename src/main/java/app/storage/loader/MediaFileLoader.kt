package app.storage.loader

import android.content.Context
import app.storage.StoragePaths
import app.storage.util.getSDCardPath
import app.util.FileUtils
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AllImageModel
import com.sg.brarevex.datawraper.storage.AppPref
import java.io.File

/**
 * Loads the media files of one kind from internal storage or the SD card, grouped by folder.
 *
 * types is one bit per media library page: 1 images, 2 videos, 4 audio, 8 documents, 16 APKs.
 * flags is the storage mode: 0 internal storage, 1 the SD card (the saved "sdcardPath" first).
 * The result starts with an "All" group holding every file found, followed by one group per
 * folder; files are newest first, folders by name. Hidden folders and the app-private
 * Android/data and Android/obb folders are skipped.
 */
class MediaFileLoader(private val context: Context) {

    private val fileUtils = FileUtils()

    fun load(context: Context, types: Int, flags: Int): ArrayList<AllImageModel>? {
        val rootPath = if (flags == 0) {
            StoragePaths.getPrimaryStorage()
        } else {
            context.getSDCardPath(AppPref.getInstance(context))
        }
        val result = ArrayList<AllImageModel>()
        if (rootPath.isEmpty() || !File(rootPath).isDirectory) {
            return result
        }

        val byFolder = LinkedHashMap<String, ArrayList<File>>()
        collect(File(rootPath), types, byFolder)

        val all = ArrayList<File>()
        byFolder.values.forEach { all.addAll(it) }
        all.sortByDescending { it.lastModified() }
        result.add(AllImageModel(0, rootPath, context.getString(R.string.all), all))

        var id = 1
        for (folder in byFolder.keys.sortedBy { File(it).name.lowercase() }) {
            val files = byFolder[folder]!!
            files.sortByDescending { it.lastModified() }
            result.add(AllImageModel(id++, folder, File(folder).name, files, null, File(folder).lastModified()))
        }
        return result
    }

    private fun collect(dir: File, types: Int, byFolder: LinkedHashMap<String, ArrayList<File>>) {
        val children = dir.listFiles() ?: return
        for (child in children) {
            if (child.name.startsWith(".")) {
                continue
            }
            if (child.isDirectory) {
                if (!isPrivateFolder(child)) {
                    collect(child, types, byFolder)
                }
            } else if (matches(child, types)) {
                byFolder.getOrPut(dir.absolutePath) { ArrayList() }.add(child)
            }
        }
    }

    private fun isPrivateFolder(dir: File): Boolean {
        val parent = dir.parentFile ?: return false
        return parent.name == "Android" && (dir.name == "data" || dir.name == "obb")
    }

    private fun matches(file: File, types: Int): Boolean {
        return when (types) {
            1 -> fileUtils.isImage(file)
            2 -> fileUtils.isVideo(file)
            4 -> fileUtils.isAudio(file)
            8 -> fileUtils.isDocument(file)
            16 -> fileUtils.isApk(file)
            else -> false
        }
    }
}
