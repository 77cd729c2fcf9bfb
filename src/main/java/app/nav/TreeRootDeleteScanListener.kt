/*
 * Scan-completion callback for rescans after deleting a document found at the tree root.
 */
package app.nav

import android.media.MediaScannerConnection
import android.net.Uri

internal object TreeRootDeleteScanListener :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // no-op
    }
}
