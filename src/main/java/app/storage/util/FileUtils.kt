/*
 * String and Cursor helpers for splitting file paths and reading columns by name.
 */
package app.storage.util

import android.database.Cursor

fun String.getFilenameFromPath()=substring(lastIndexOf("/") + 1)
/**
 * For "a/b/c.jpg" the filename is "c.jpg" and the parent is "a/b".
 */
fun String.getParentPath()=removeSuffix("/" + getFilenameFromPath())

fun Cursor.getStringValue(key: String): String = getString(getColumnIndex(key))


fun getMediaFlags() = 33794
