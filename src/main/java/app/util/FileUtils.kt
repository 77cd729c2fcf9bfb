package app.util

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.sg.brarevex.BuildConfig
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.WeekDayModel
import com.sg.brarevex.datawraper.storage.AppPref
import java.io.File
import java.util.Locale

class FileUtils {

    /**
     * Backing lists for getInfoImages, getWeekDays, getMonthDays and getMoveAppImages. Each getter
     * clears its own list before refilling it, so repeated calls never pile up duplicates, and
     * callers receive this mutable instance rather than a copy.
     */
    private val infoImages = ArrayList<Int>()
    private val weekDays: MutableList<WeekDayModel> = ArrayList()
    private val monthDays: MutableList<WeekDayModel> = ArrayList()
    private val moveAppImages = ArrayList<Int>()

    // From N on, plain paths are shared through the FileProvider instead of file:// URIs.
    private fun parseUri(filepath: String, context: Context): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!filepath.startsWith("content://")) {
                getProviderUri(context, filepath)
            } else {
                Uri.parse(filepath)
            }
        } else {
            if (!filepath.startsWith("file://")) {
                Uri.fromFile(File(filepath))
            } else
                Uri.parse(filepath)
        }

    }


    private fun getProviderUri(context: Context, path: String?): Uri? {
        // Returns null only for a null path. Otherwise FileProvider.getUriForFile builds a content
        // URI for the app's provider, and it throws IllegalArgumentException if the file lies
        // outside the paths configured for that authority.
        return if (path == null) null else FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", File(path))
    }

    fun isListable(path: File): Boolean {
        Log.d("Directory: ", """
     ${path.absolutePath}
     
     """.trimIndent())
        // File.listFiles returns null when the path is not a directory, does not exist or an I/O
        // error occurs, so true means the listing succeeded at this moment.
        return path.listFiles() != null
    }

    fun getInfoImages(context: Context): List<Int> {
        // Clears first so the returned list holds exactly one pass of slides, in the fixed order
        // built below.
        infoImages.clear()
        infoImages.add(R.drawable.img_info_01)
        infoImages.add(R.drawable.img_info_02)
        infoImages.add(R.drawable.img_info_03)
        // Slide 04 is inserted between 03 and 05 only when the "sdcardPath" preference holds a
        // non-empty value.
        if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", ""))) {
            infoImages.add(R.drawable.img_info_04)
        }
        infoImages.add(R.drawable.img_info_05)
        infoImages.add(R.drawable.img_info_06)
        infoImages.add(R.drawable.img_info_07)
        infoImages.add(R.drawable.img_info_08)
        // The three SD intro slides are appended only when that preference is non-empty and
        // StorageUtils2.usesTreeUriAccess() is true. This gives 7 slides with no SD path, 8 with a
        // path alone, and 11 with both.
        if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("sdcardPath", ""))
                && StorageUtils2.usesTreeUriAccess()) {
            infoImages.add(R.drawable.img_sd_intro_1)
            infoImages.add(R.drawable.img_sd_intro_2)
            infoImages.add(R.drawable.img_sd_intro_3)
        }
        return infoImages
    }

    fun getFileExtension(fileName: String): String {

        var fileExtension: String = ""

        // Works on the whole string and keeps the case of the text after the last dot. For
        // example, "archive.tar.gz" gives "gz", "notes." gives "", and a name with no dot gives
        // "".
        val i = fileName.lastIndexOf('.')
        // The test is i > 0 rather than i >= 0, so a leading dot does not start an extension:
        // ".nomedia" gives "".
        if (i > 0) {
            fileExtension = fileName.substring(i + 1)
        }
        return fileExtension
    }

    fun getFileUri(context: Context?, file: File?): Uri {
        // Uses the same authority as getProviderUri. A null context or file throws
        // NullPointerException from !! before FileProvider is reached.
        return FileProvider.getUriForFile(context!!, BuildConfig.APPLICATION_ID + ".provider",
                file!!)
    }

    fun getMimeType(context: Context, uri: Uri): String? {

        val mimeType: String? = if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val cr = context.contentResolver
            cr.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension!!.lowercase(Locale.getDefault()))
        }

        return mimeType

    }

    fun getMonthDays(context: Context): List<WeekDayModel> {
        monthDays.clear()

        // Ids 1 to 31 each pair with a localized label. The list always has 31 entries, whatever
        // the length of the month.
        monthDays.add(WeekDayModel(1, context.getString(R.string.one)))
        monthDays.add(WeekDayModel(2, context.getString(R.string.two)))
        monthDays.add(WeekDayModel(3, context.getString(R.string.three)))
        monthDays.add(WeekDayModel(4, context.getString(R.string.four)))
        monthDays.add(WeekDayModel(5, context.getString(R.string.five)))
        monthDays.add(WeekDayModel(6, context.getString(R.string.six)))
        monthDays.add(WeekDayModel(7, context.getString(R.string.seven)))
        monthDays.add(WeekDayModel(8, context.getString(R.string.eight)))
        monthDays.add(WeekDayModel(9, context.getString(R.string.nine)))
        monthDays.add(WeekDayModel(10, context.getString(R.string.ten)))
        monthDays.add(WeekDayModel(11, context.getString(R.string.eleven)))
        monthDays.add(WeekDayModel(12, context.getString(R.string.twelve)))
        monthDays.add(WeekDayModel(13, context.getString(R.string.thirteen)))
        monthDays.add(WeekDayModel(14, context.getString(R.string.fourteen)))
        monthDays.add(WeekDayModel(15, context.getString(R.string.fifteen)))
        monthDays.add(WeekDayModel(16, context.getString(R.string.sixteen)))
        monthDays.add(WeekDayModel(17, context.getString(R.string.seventeen)))
        monthDays.add(WeekDayModel(18, context.getString(R.string.eighteen)))
        monthDays.add(WeekDayModel(19, context.getString(R.string.nineteen)))
        monthDays.add(WeekDayModel(20, context.getString(R.string.twenty)))
        monthDays.add(WeekDayModel(21, context.getString(R.string.twenty_one)))
        monthDays.add(WeekDayModel(22, context.getString(R.string.twenty_two)))
        monthDays.add(WeekDayModel(23, context.getString(R.string.twenty_three)))
        monthDays.add(WeekDayModel(24, context.getString(R.string.twenty_four)))
        monthDays.add(WeekDayModel(25, context.getString(R.string.twenty_five)))
        monthDays.add(WeekDayModel(26, context.getString(R.string.twenty_six)))
        monthDays.add(WeekDayModel(27, context.getString(R.string.twenty_seven)))
        monthDays.add(WeekDayModel(28, context.getString(R.string.twenty_eight)))
        monthDays.add(WeekDayModel(29, context.getString(R.string.twenty_nine)))
        monthDays.add(WeekDayModel(30, context.getString(R.string.thirty)))
        monthDays.add(WeekDayModel(31, context.getString(R.string.thirty_one)))


        return monthDays
    }

    fun getMoveAppImages(context: Context): List<Int> {
        moveAppImages.clear()
        moveAppImages.add(R.drawable.img_move_app_1)
        moveAppImages.add(R.drawable.img_move_app_2)
        moveAppImages.add(R.drawable.img_move_app_3)
        return moveAppImages
    }

    fun getWeekDays(context: Context): List<WeekDayModel> {
        weekDays.clear()
        // Numbered 1 for Sunday through 7 for Saturday, the same numbering that java.util.Calendar
        // uses for DAY_OF_WEEK.
        weekDays.add(WeekDayModel(1, context.getString(R.string.sun)))
        weekDays.add(WeekDayModel(2, context.getString(R.string.mon)))
        weekDays.add(WeekDayModel(3, context.getString(R.string.tue)))
        weekDays.add(WeekDayModel(4, context.getString(R.string.wed)))
        weekDays.add(WeekDayModel(5, context.getString(R.string.thu)))
        weekDays.add(WeekDayModel(6, context.getString(R.string.fri)))
        weekDays.add(WeekDayModel(7, context.getString(R.string.sat)))
        return weekDays
    }

    fun isApk(file: File): Boolean {
        val fileName = file.name
        val extension = getFileExtension(fileName)
        // An empty extension short-circuits to false, so a name without a dot, or with only a
        // leading dot, is never an APK. The comparison ignores case, so "App.APK" matches.
        return !TextUtils.isEmpty(extension) && (extension.equals("apk", ignoreCase = true))
    }

    fun isAudio(file: File): Boolean {
        val fileName = file.name
        val extension = getFileExtension(fileName)
        // The same rule as isApk holds against a wider list, so "Song.MP3" and "take.Flac" both
        // count as audio.
        return !TextUtils.isEmpty(extension) && (extension.equals("mp3", ignoreCase = true)
                || extension.equals("ogg", ignoreCase = true)
                || extension.equals("wav", ignoreCase = true)
                || extension.equals("m4a", ignoreCase = true)
                || extension.equals("mid", ignoreCase = true)
                || extension.equals("aac", ignoreCase = true)
                || extension.equals("flac", ignoreCase = true))
    }

    fun isDocument(file: File): Boolean {
        val fileName = file.name
        val extension = getFileExtension(fileName)
        return !TextUtils.isEmpty(extension) && (extension.equals("doc", ignoreCase = true)
                || extension.equals("docx", ignoreCase = true)
                || extension.equals("odt", ignoreCase = true)
                || extension.equals("pdf", ignoreCase = true)
                || extension.equals("tex", ignoreCase = true)
                || extension.equals("txt", ignoreCase = true)
                || extension.equals("xls", ignoreCase = true)
                || extension.equals("wpd", ignoreCase = true)
                || extension.equals("csv", ignoreCase = true))
    }

    fun isHtml(file: File): Boolean {
        val fileName = file.name
        val extension = getFileExtension(fileName)
        return !TextUtils.isEmpty(extension) && extension.equals("html", ignoreCase = true)
    }

    fun isImage(file: File): Boolean {
        val fileName = file.name
        val extension = getFileExtension(fileName)
        return !TextUtils.isEmpty(extension) && (extension.equals("png", ignoreCase = true)
                || extension.equals("jpeg", ignoreCase = true)
                || extension.equals("jpg", ignoreCase = true))
    }

    fun isVideo(file: File): Boolean {
        val fileName = file.name
        val extension = getFileExtension(fileName)
        // "gif" counts as video here and is not accepted by isImage. "3GP" also matches "3gp"
        // because the comparison ignores case.
        return !TextUtils.isEmpty(extension) && (extension.equals("mp4", ignoreCase = true)
                || extension.equals("mkv", ignoreCase = true)
                || extension.equals("avi", ignoreCase = true)
                || extension.equals("gif", ignoreCase = true)
                || extension.equals("mov", ignoreCase = true)
                || extension.equals("3GP", ignoreCase = true))
    }

    fun openFile(context: Context, url: String?) {
        try {
            // A null url makes the File constructor throw NullPointerException, which the catch
            // below swallows like any other failure.
            val file = File(url)
            val intentToOpenAnyFile = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = getFileUri(context, file)
                val type = getMimeType(context, contentUri)
                intentToOpenAnyFile.setDataAndType(contentUri, type ?: "*/*")
                intentToOpenAnyFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                val uri = Uri.fromFile(file)
                val type = getMimeType(context, uri)
                intentToOpenAnyFile.setDataAndType(uri, type ?: "*/*")
                // Assigning flags replaces any existing ones, leaving FLAG_ACTIVITY_NEW_TASK as
                // the only flag on the pre-N intent.
                intentToOpenAnyFile.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intentToOpenAnyFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun installApk(mContext: Context, path: String?) {
        // There is no try here, so a missing installer, a null path or a file outside the
        // provider's paths throws to the caller.
        val file = File(path)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = getFileUri(mContext, file)
            val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            mContext.startActivity(intent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mContext.startActivity(intent)
        }
    }


    fun openDocument(context: Context, path: String) {
        val intent: Intent
        try {
            // The MIME type is picked from the extension of the whole path, ignoring case. For
            // example, "Report.XLSX" takes the xls/xlsx branch and, not being "xls", gets the
            // spreadsheetml type.
            if (!TextUtils.isEmpty(getFileExtension(path))) {
                assert(getFileExtension(path) != null)
                if (getFileExtension(path).equals("pdf", ignoreCase = true)) {

                    intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(parseUri(path, context), "application/pdf")
                    context.startActivity(Intent.createChooser(intent, "Open With"))
                } else if (getFileExtension(path).equals("xls", ignoreCase = true)
                        || getFileExtension(path).equals("xlsx", ignoreCase = true)) {

                    intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(parseUri(path, context),
                            if (getFileExtension(path).equals("xls", ignoreCase = true)) "application/vnd.ms-excel"
                            else "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                    context.startActivity(Intent.createChooser(intent, "Open With"))
                } else if (getFileExtension(path).equals("ppt", ignoreCase = true)
                        || getFileExtension(path).equals("pptx", ignoreCase = true)) {

                    intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(parseUri(path, context),
                            if (getFileExtension(path).equals("ppt", ignoreCase = true)) "application/vnd.ms-powerpoint"
                            else "application/vnd.openxmlformats-officedocument.presentationml.presentation")
                    context.startActivity(Intent.createChooser(intent, "Open With"))
                } else if (getFileExtension(path).equals("doc", ignoreCase = true)
                        || getFileExtension(path).equals("docx", ignoreCase = true)) {

                    intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(parseUri(path, context),
                            if (getFileExtension(path).equals("doc", ignoreCase = true)) "application/msword"
                            else "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                    context.startActivity(Intent.createChooser(intent, "Open With"))
                } else {
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(parseUri(path, context), "text/*")
                    context.startActivity(Intent.createChooser(intent, "Open With"))
                }

            } else {
                intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(parseUri(path, context), "text/*")
                context.startActivity(Intent.createChooser(intent, "Open With"))
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun openHtml(context: Context, path: String?) {
        // Handles the URI the same way as installApk, with type text/html and no exception
        // handling.
        val file = File(path)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = getFileUri(context, file)
            val ints = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri, "text/html")
            ints.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(ints)
        } else {
            val ints = Intent(Intent.ACTION_VIEW)
            ints.setDataAndType(Uri.fromFile(file), "text/html")
            ints.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(ints)
        }
    }

    fun openAudio(context: Context, path: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val install = Intent(Intent.ACTION_VIEW)
            // Assigning flags sets MULTIPLE_TASK and NEW_TASK, and the read grant added below
            // keeps them.
            install.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            val file = File(path)
            // A missing file means nothing is started and nothing is reported. The pre-N branch
            // below makes no such check.
            if (file.exists()) {
                val apkURI = FileProvider.getUriForFile(context,
                        BuildConfig.APPLICATION_ID + ".provider",
                        file)
                install.setDataAndType(apkURI, "audio/*")
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(install, "Open With"))
            }
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.fromFile(File(path)), "audio/*")
            context.startActivity(Intent.createChooser(intent, "Open With"))
        }
    }

    fun openVideo(context: Context, path: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The string is parsed directly on every version, with no FileProvider and no read grant,
        // so a bare path such as /sdcard/v.mp4 yields a URI with no scheme.
        intent.setDataAndType(Uri.parse(path), "video/*")
        context.startActivity(Intent.createChooser(intent, "Open With"))
    }

    fun openImage(context: Context, file: File?) {
        val imgIntent = Intent(Intent.ACTION_VIEW)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // file!! throws NullPointerException for a null file on N and later, and this method
            // has no catch.
            val apkURI = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider",
                    file!!)
            imgIntent.setDataAndType(apkURI, "image/*")
            imgIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(imgIntent, "Open with"))
        } else {
            imgIntent.action = Intent.ACTION_VIEW
            imgIntent.setDataAndType(Uri.fromFile(file), "image/*")
            context.startActivity(Intent.createChooser(imgIntent, "Open with"))
        }
    }
}
