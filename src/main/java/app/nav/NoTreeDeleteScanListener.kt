/*
 * Scan-completion callback for rescans after deletes made without tree access; it ignores results.
 */
package app.nav

import android.media.MediaScannerConnection
import android.net.Uri

internal object NoTreeDeleteScanListener :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // no-op
    }
}
