/*
 * Shows the app's permission explanation dialog and checks or requests runtime permissions through
 * the AndroidX compat helpers. Both show methods store the dialog they build in the single shared
 * dialog field. Every click listener class here reads that field, dismisses the dialog and then
 * forwards to the caller's listener, so a dialog must have been shown before its buttons are
 * clicked. dismissDialog closes the dialog and clears the field from outside; the listeners
 * dismiss it but leave the field set.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ViewIds
import com.sg.brarevex.R

object PermissionHelper {

    private var dialog: Dialog? = null

    /**
     * Returns the first permission, in array order, that is not granted, or an empty string when
     * every one is granted, which includes an empty array.
     */
    private fun findDeniedPermission(context: Context, permissions: Array<String>): String {
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return permissions[i]
            }
        }
        return ""
    }

    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean {
        // Runtime permissions and rationales start at Android M, so older versions report false
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val perm = findDeniedPermission(activity, permissions)
        // Only the first denied permission is asked about; the empty result for "all granted"
        // short-circuits to false.
        return !TextUtils.isEmpty(perm) && activity.shouldShowRequestPermissionRationale(perm)
    }

    /**
     * Stops at the first denied permission; an empty array returns true without touching context,
     * otherwise a null context throws at the !!.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean {
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(context!!, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun dismissDialog() {
        // If dismiss throws, the exception is printed and the field keeps its old dialog, because
        // the reset to null comes after the dismiss.
        try {
            dialog?.takeIf { it.isShowing }?.dismiss()
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestPermissions(activity: Activity?, permissions: Array<String>?, requestCode: Int) {
        // Both arguments are asserted non-null; the outcome arrives in the activity's
        // onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity!!, permissions!!, requestCode)
    }

    fun showPermissionDialog(activity: Activity?,
                             permissionTitle: String?,
                             permissionSubtitle: String?,
                             listenerAllow: View.OnClickListener,
                             listenerSkip: View.OnClickListener) {
        // The field gets this dialog once apply finishes, just after the show() inside it; the
        // button listeners read the field when clicked.
        dialog = Dialog(activity!!).apply {
            setContentView(R.layout.dialog_external_permisions)
            val lp = WindowManager.LayoutParams()
            window?.let {
                // Starting from the window's current attributes means only the size values set
                // below change.
                lp.copyFrom(it.attributes)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                // This overrides the MATCH_PARENT width with 90% of AppPaths.phaseTwo. For
                // example, 1080 gives 1080 - 108 = 972.
                lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
                it.setAttributes(lp)
            }
            val allow = findViewById<TextView>(R.id.tvAllow)
            val skip = findViewById<TextView>(R.id.tvSkip)
            val permissionMsg = findViewById<TextView>(R.id.tvPermissionMsg)
            val permissionSub = findViewById<TextView>(R.id.tvPurposePermissionMsg)
            permissionMsg.text = permissionTitle
            permissionSub.text = permissionSubtitle
            // Back presses and outside taps do not close the dialog, so only the two buttons end
            // it.
            setCancelable(false)
            // Wrapped so the dialog is dismissed before the caller's listener runs.
            allow.setOnClickListener(DialogAllowListener(listenerAllow))
            skip.setOnClickListener(DialogSkipListener(listenerSkip))
            show()
        }
    }

    /**
     * Dismisses the shared dialog, then calls the wrapped listener; the field must be non-null at
     * click time or the !! throws. The three listener classes below have the same body.
     */
    class AllFilesSkipListener(val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            val dialog = PermissionHelper.dialog!!
            dialog.dismiss()
            listener.onClick(view)
        }
    }

    class AllFilesAllowListener(val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            val dialog = PermissionHelper.dialog!!
            dialog.dismiss()
            listener.onClick(view)
        }
    }

    class DialogSkipListener(val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            val dialog = PermissionHelper.dialog!!
            dialog.dismiss()
            listener.onClick(view)
        }
    }

    class DialogAllowListener(val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            val dialog = PermissionHelper.dialog!!
            dialog.dismiss()
            listener.onClick(view)
        }
    }

    fun showAllFilesAccessDialog(activity: Activity?,
                                 listenerAllow: View.OnClickListener,
                                 listenerSkip: View.OnClickListener) {
        // Same window sizing as showPermissionDialog, but here the views are set up after apply
        // and show() is called last.
        dialog = Dialog(activity!!).apply {
            setContentView(R.layout.dialog_external_permisions)
            val lp = WindowManager.LayoutParams()
            window?.let {
                lp.copyFrom(it.attributes)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
                it.setAttributes(lp)
            }
        }
        // The title view and the purpose subtitle are hidden, leaving only the all-files message
        // and the two buttons.
        dialog?.findViewById<TextView>(ViewIds.tvPermission)?.visibility = View.GONE
        // activity is smart-cast to non-null here, because the activity!! above would already have
        // thrown.
        dialog?.findViewById<TextView>(ViewIds.tvPermissionMsg)?.text = activity.getString(R.string.all_files_access_permission_msg)
        dialog?.findViewById<TextView>(ViewIds.tvPurposePermissionMsg)?.visibility = View.GONE
        dialog?.setCancelable(false)
        dialog?.findViewById<TextView>(ViewIds.tvAllow)?.setOnClickListener(AllFilesAllowListener(listenerAllow))
        dialog?.findViewById<TextView>(ViewIds.tvSkip)?.setOnClickListener(AllFilesSkipListener(listenerSkip))
        dialog!!.show()
    }
}
