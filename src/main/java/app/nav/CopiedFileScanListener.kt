/*
 * Scan-completion callback that scanMedia passes for newly copied files; it ignores every result.
 */
package app.nav

import android.media.MediaScannerConnection
import android.net.Uri

internal object CopiedFileScanListener :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // no-op
    }
}
