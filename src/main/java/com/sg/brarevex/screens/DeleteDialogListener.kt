/*
 * A click listener that ignores every click, shared as one instance for a dialog button that needs
 * no action.
 */
package com.sg.brarevex.screens

import android.view.View

internal class DeleteDialogListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do nothing
    }

    companion object {
        val INSTANCE: DeleteDialogListener = DeleteDialogListener()
    }
}
