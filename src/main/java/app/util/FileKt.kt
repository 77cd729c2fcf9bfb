/*
 * Counts a directory's direct children, skipping dot-prefixed names unless includeHidden is set;
 * an unlistable path counts 0, and yield() runs while the given job is inactive.
 */
package app.util

import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.yield

suspend fun File.getDirectChildrenCount(includeHidden: Boolean, job: Job?): Int {
    val children = listFiles() ?: return 0
    return children.asIterable().filter {
        if (job?.isActive == false) {
            yield()
        }
        includeHidden || !it.name.startsWith('.')
    }.count()
}
