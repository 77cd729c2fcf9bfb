/*
 * Scan-completion callback for rescans after a successful delete through the tree; it ignores
 * results.
 */
package app.nav

import android.media.MediaScannerConnection
import android.net.Uri

internal object TreeDeleteScanListener :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // no-op
    }
}
