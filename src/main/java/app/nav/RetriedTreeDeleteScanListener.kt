/*
 * Scan-completion callback for rescans after the second, retried tree delete; it ignores results.
 */
package app.nav

import android.media.MediaScannerConnection
import android.net.Uri

internal object RetriedTreeDeleteScanListener :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // no-op
    }
}
