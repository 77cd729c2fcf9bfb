/*
 * Watches a whole directory tree by walking it at start and placing one FileObserver on each
 * directory found, since a single FileObserver sees only its own directory. Events from those
 * per-directory observers reach onEventListener with the full path of the changed entry and
 * baseSourcePath. startWatching and stopWatching share the observers list, whose null value means
 * nothing is watched. Directories created after startWatching are not added.
 */
package app.util

import android.os.FileObserver
import app.ads.FileEventListener
import java.io.File
import java.util.ConcurrentModificationException
import java.util.Stack

open class RecursiveFileObserver(private val mPath: String, val baseSourcePath: String, private val eventMask: Int,
                            val onEventListener: FileEventListener) : FileObserver(mPath, eventMask) {

    private var observers: MutableList<DirectoryObserver>? = null

    /**
     * Passes fileName through unchanged, relative to mPath; startWatching below does not call
     * super, so this class never starts its own watch.
     */
    override fun onEvent(event: Int, fileName: String?) {
        onEventListener.onEvent(event, fileName, baseSourcePath)
    }

    override fun startWatching() {
        // A second call while watching does nothing; stopWatching must run first for the tree to
        // be walked again.
        if (observers != null)
            return
        observers = ArrayList()
        val stack = Stack<String>()
        stack.push(mPath)
        val visited = HashSet<String>()

        try {
            while (!stack.empty()) {
                val parent = stack.pop()
                // Dedupes by canonical path, so a symbolic link back to an ancestor is not walked
                // again in a loop.
                if (!visited.add(File(parent).canonicalPath)) continue
                observers?.add(DirectoryObserver(parent, eventMask))
                val path = File(parent)
                // An unreadable directory still gets its observer; only its children are skipped.
                val files = path.listFiles() ?: continue
                for (i: Int in files.indices) {
                    try {
                        val file = files[i]
                        if (file != null) {
                            if (file.isDirectory) {
                                if (file.name != "." && file.name != "..") {
                                    stack.push(file.path)
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        } catch (e: Exception) {
            // A failure ends the walk early, but the observers collected so far are still started
            // below.
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            for (i: Int in observers!!.indices) {
                try {
                    observers!![i].startWatching()
                } catch (e: ConcurrentModificationException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stopWatching() {
        if (observers == null)
            return
        for (i: Int in observers!!.indices)
            observers!![i].stopWatching()
        observers!!.clear()
        // Resetting to null lets a later startWatching walk the tree again.
        observers = null
    }

    inner class DirectoryObserver(private val mPath: String, mask: Int) : FileObserver(mPath, mask) {

        override fun onEvent(event: Int, fileName: String?) {
            // Builds the full path, e.g. mPath /sdcard/DCIM and "a.jpg" give /sdcard/DCIM/a.jpg; a
            // null name reports the directory itself.
            val newFileName = if (fileName == null) mPath else mPath + '/' + fileName
            try {
                onEventListener.onEvent(event, newFileName, baseSourcePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
