/*
 * Scan-completion callback for rescanning an emptied source folder after deletion; it ignores
 * results.
 */
package app.nav

import android.media.MediaScannerConnection
import android.net.Uri

internal object MovedSourceScanListener :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // no-op
    }
}
