/*
 * Scan-completion callback for paths deleted directly with java.io in updateMediaStore; it ignores
 * results.
 */
package app.nav

import android.media.MediaScannerConnection
import android.net.Uri

internal object DirectDeleteScanListener :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // no-op
    }
}
