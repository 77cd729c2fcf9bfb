/*
 * Builds and shows the app's modal dialogs, each from its own layout: confirmations, notices, a
 * matching-level picker, a language picker, folder create and rename forms, a weekly list, a
 * progress dialog for duplicate cleanup, and a plain spinner. Every method inflates a new Dialog,
 * looks up its views by id, wires their clicks and then calls show(). Most confirm buttons close
 * the dialog and then call back through a View.OnClickListener or an app listener, so all
 * follow-up work stays with the caller. The object keeps two references: one for the spinner,
 * which showProgress and stopProgress share, and one for the accessibility prompt, so a repeat
 * call closes the earlier window first. Several methods are extension functions so they can call
 * getString and showToast on the receiving activity while the dialog itself is built on a
 * parameter.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.ViewIds
import app.ads.DirectoryUpdateListener
import app.ads.ImageDetailsListener
import app.ads.PathListener
import app.dedupe.DuplicateCleanupTask

import com.sg.brarevex.R
import com.sg.brarevex.adapter.WeekDayAdapter
import com.sg.brarevex.adapter.WeekDayBelowKitketAdapter
import com.sg.brarevex.datawraper.model.AdsOfThisCategory
import com.sg.brarevex.datawraper.model.AppManager
import com.sg.brarevex.datawraper.model.GroupModel
import com.sg.brarevex.datawraper.model.ImageDetails
import com.sg.brarevex.datawraper.model.WeekDayModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.utils.view.CustomRecyclerView

import java.io.File
import java.util.Locale

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

/**
 * A single object, so both dialog references below are shared across all callers and activities;
 * every other dialog is local to the call that built it and is reachable only through its own
 * click handlers.
 */
object Dialogs {
    /**
     * Holds the spinner from the most recent showProgress call. A new spinner closes the earlier
     * one first, so stopProgress, which acts on this reference, closes the only one shown.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Read and written only by showAccessibilityPermissionDialog. It holds that prompt so a second
     * call can close the first one before opening another, which means at most one such prompt is
     * open through this path.
     */
    private var currentDialog: Dialog? = null

    /**
     * Shows a two-button confirmation whose title, message and positive label come from the
     * caller. The dialog can be closed with back or an outside tap, and in that case neither
     * listener runs.
     */
    @JvmStatic
    fun showDeleteConfirmation(
        activity: Activity?,
        title: String?,
        message: String?,
        positiveText: String,
        okClickListener: View.OnClickListener,
        cancelClickListener: View.OnClickListener
    ) {
        // A null activity fails here with a NullPointerException before any window is created.
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_delete_file)
        dialog.setCancelable(true)
        // A transparent window background lets only the layout's own shape show, without the
        // default dialog frame behind it.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val contentText = dialog.findViewById<TextView>(R.id.tvContent)
        val headingtext = dialog.findViewById<TextView>(R.id.tvDialogTitle)
        // Set after setContentView so the window spans the full width and takes its height from
        // the content.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        contentText.setText(message)
        headingtext.setText(title)
        btnOk.setText(positiveText)
        // The dialog is closed first, so the OK callback runs after the dialog has been dismissed
        // and can open another dialog without this one still on screen.
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                okClickListener.onClick(v)
            }
        })
        // Here the order is reversed: the cancel callback runs while the dialog is still showing,
        // and only then is it dismissed.
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelClickListener.onClick(v)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Lets the user pick a matching level on a seek bar, shown as a percentage, and saves it
     * through AppManager only when Done is pressed. Cancel, back or an outside tap leave the saved
     * value unchanged.
     */
    @JvmStatic
    @SuppressLint("SetTextI18n")
    fun showMatchingLevelDialog(context: Context?) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_matching_level)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // This overwrites the MATCH_PARENT set two lines above, so the width is
            // AppPaths.phaseTwo minus a tenth of it, with integer division. For example, 1080
            // gives 1080 - 108 = 972 pixels, and 1005 gives 1005 - 100 = 905.
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        val seekBar = dialog.findViewById<DiscreteSeekBar>(R.id.sbMatchingLevel)
        val tvDone = dialog.findViewById<AppCompatTextView>(R.id.tvDone)
        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        val tvProgressText = dialog.findViewById<AppCompatTextView>(R.id.tvProgressText)
        val cbDefault = dialog.findViewById<AppCompatCheckBox>(R.id.cbDefault)
        // The Default box acts as a shortcut to step 5, shown as 50%.
        cbDefault.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                // Unchecking does nothing, so the bar keeps whatever step it was at.
                if (isChecked) {
                    tvProgressText.text = "50%"
                    seekBar.progress = 5
                }
            }
        })
        // The label is the raw step times ten, so step 7 reads "70%" and step 0 reads "0%".
        seekBar.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar,
                value: Int,
                fromUser: Boolean
            ) {
                tvProgressText.text = (value * 10).toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}
            // The check runs only when a drag ends. Leaving the thumb anywhere but step 5 clears
            // Default, and returning to 5 by hand does not re-check it.
            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                if (seekBar.progress != 5 && cbDefault.isChecked) cbDefault.isChecked = false
            }
        })
        // Only the number that the seek bar draws is scaled. progress itself stays in raw steps,
        // so 5 is what gets saved, not 50.
        seekBar.setNumericTransformer(object : DiscreteSeekBar.NumericTransformer() {
            override fun transform(value: Int): Int {
                return value * 10
            }
        })
        tvDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Stores the raw step, which matches the value read back into the bar when the
                // dialog opens again.
                AppManager.setSelectedMatchingLevel(context, seekBar.progress)
                dialog.dismiss()
            }
        })
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // Starts the bar at the saved step, after the listeners above have been attached.
        seekBar.progress = AppManager.getSelectedMatchingLevel(context)

        dialog.show()
    }

    /**
     * Runs DuplicateCleanupTask over the given groups behind a progress dialog that cannot be
     * dismissed with back. It forwards the task's callbacks to onImageProcessingCompleted and
     * reports any added image to the media scanner.
     */
    @JvmStatic
    fun showImageTaskDialog(
        context: Context,
        lstIndividualGroup: MutableList<GroupModel>, deleteOriginals: Boolean,
        onImageProcessingCompleted: ImageDetailsListener
    ) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_task_perform)
        // Not cancelable, so only the Cancel text can close the dialog while the task is running.
        dialog.setCancelable(false)
        val pbTask = dialog.findViewById<ProgressBar>(R.id.pbTask)
        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        val tvProgressText = dialog.findViewById<AppCompatTextView>(R.id.tvProgressText)
        // The bar's maximum is AppManager.selectedCount as read now. If that count changes while
        // the task runs, the bar's range stays the same.
        pbTask.max = AppManager.selectedCount
        // The inner listener sits between the task and the caller: it updates the progress views
        // itself and passes the other events on.
        val task: DuplicateCleanupTask = DuplicateCleanupTask(
            context, lstIndividualGroup,
            deleteOriginals,
            object : ImageDetailsListener {
                // With selectedCount 10, index 3 moves the bar to 3 and shows "3/10".
                override fun onImageRemoved(index: Int) {
                    pbTask.progress = index
                    tvProgressText.text = index.toString() + "/" + AppManager.selectedCount
                }

                // The caller is always told true, whatever isDataChanged holds, and the dialog
                // closes here at the end of the task.
                override fun onSelectionChanged(isDataChanged: Boolean) {
                    onImageProcessingCompleted.onSelectionChanged(true)
                    dialog.dismiss()
                }

                override fun onImageUpdated(imageDetails: ImageDetails) {
                    onImageProcessingCompleted.onImageUpdated(imageDetails)
                }

                override fun onImageAdded(imageDetails: ImageDetails) {
                    onImageProcessingCompleted.onImageAdded(imageDetails)
                    // A file Uri is built from the image's path and sent as a media-scanner
                    // broadcast so the new file can be indexed.
                    val imageFile: File = File(imageDetails.getImage())
                    val mediaScanIntent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val contentUri: Uri = Uri.fromFile(imageFile)
                    mediaScanIntent.data = contentUri
                    context.sendBroadcast(mediaScanIntent)
                }
            }
        )
        // Dismisses the dialog and asks the task to stop with interruption allowed. Whether work
        // already in progress stops depends on DuplicateCleanupTask.
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                task.cancel(true)
            }
        })
        // The task starts only once the dialog is visible, on the shared thread pool executor, so
        // it can run alongside other AsyncTasks rather than queuing behind them.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        })
        if (dialog.window != null) dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Asks whether to open the advertised app's store page, using the logo, name and description
     * from adsOfThisCategory. Only Yes calls playStoreClickListener, and it does so after the
     * dialog has closed.
     */
    @JvmStatic
    fun showNavigatePlaystoreDialog(
        context: Activity,
        adsOfThisCategory: AdsOfThisCategory,
        playStoreClickListener: View.OnClickListener
    ) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_navigate_playstore)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        // An outside tap cannot close this dialog, but back still can, because setCancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false)
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        val ivAdvAppLogo = dialog.findViewById<AppCompatImageView>(R.id.ivAdvAppLogo)
        val tvAdvAppName = dialog.findViewById<TextView>(R.id.tvAdvAppName)
        val tvAdvDescription = dialog.findViewById<TextView>(R.id.tvAdvDescription)
        val tvYes = dialog.findViewById<TextView>(R.id.tvYes)
        val tvNo = dialog.findViewById<TextView>(R.id.tvNo)
        // TempFileHelper receives both the logo view and the name text view along with the ad's
        // logo and name, so what those two views display is decided there.
        TempFileHelper.loadThumbnail(
            ivAdvAppLogo,
            adsOfThisCategory.getAppLogo(),
            adsOfThisCategory.getAppName(), tvAdvAppName, context
        )
        // The message is two string resources with the app name placed between them. No spacing is
        // added here, so any spaces must be part of the resources.
        tvAdvDescription.setText(
            context.getResources()
                .getString(R.string.are_you_sure_you_want_to_open) + adsOfThisCategory.getAppName() + context.getResources()
                .getString(
                    R.string.in_playstore
                )
        )
        tvYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                dialog.dismiss()
                playStoreClickListener.onClick(v)
            }
        })
        tvNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Shows a one-button notice with the caller's title and message. OK, back or an outside tap
     * all simply close it.
     */
    @JvmStatic
    fun showSdCardNotDialog(activity: Activity?, title: String?, message: String?) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_sd_card_not)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val contentText = dialog.findViewById<TextView>(R.id.tvContent)
        val headingtext = dialog.findViewById<TextView>(R.id.tvTitle)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        headingtext.setText(title)
        contentText.setText(message)
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Unlike the other confirmations, the title, message and both button labels are string
     * resource ids, not strings. Back is disabled, so the dialog closes only through its two
     * buttons.
     */
    @JvmStatic
    fun showStopScanningDialog(
        activity: Activity?, title: Int, message: Int,
        okText: Int, cancelText: Int, onPositiveClickListener: View.OnClickListener,
        onCancelListener: View.OnClickListener
    ) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_stop_scanning)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            dialog.setCanceledOnTouchOutside(false)
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
            val txtTitle = dialog.findViewById<AppCompatTextView>(R.id.tvDialogTitle)
            val txtOkText = dialog.findViewById<AppCompatTextView>(R.id.tvMessage)
            val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
            val btnOk = dialog.findViewById<AppCompatButton>(R.id.btnOk)
            // setText with an Int looks up a string resource, so each of these must be a valid
            // resource id.
            btnOk.setText(okText)
            btnCancel.setText(cancelText)
            txtTitle.setText(title)
            txtOkText.setText(message)
            btnOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    onPositiveClickListener.onClick(v)
                }
            })
            btnCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    // Both buttons dismiss the dialog before calling back, so either callback can
                    // safely show a new dialog.
                    onCancelListener.onClick(v)
                }
            })
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Shows an information dialog whose card is pushed down below the title once the dialog is on
     * screen. OK calls okListener first and then closes.
     */
    fun showSdCardPathDialog(activity: Activity?, okListener: View.OnClickListener) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_sd_card_path)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // Only the width is set here. The height keeps the value copied from the window's
            // current attributes.
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val btnOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)
        val contentText = dialog.findViewById<TextView>(R.id.tvContent)
        val headingtext = dialog.findViewById<TextView>(R.id.tvTitle)
        val llSdCard = dialog.findViewById<LinearLayout>(R.id.llSdCard)
        val llTitle = dialog.findViewById<LinearLayout>(R.id.llTitle)
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                okListener.onClick(v)
                dialog.dismiss()
            }
        })

        // The title's height is known only after layout, so the padding is applied when the dialog
        // is shown. The top padding of llSdCard becomes the title height while its other padding
        // stays the same, and then the card is made visible.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                var paddingLeft: Int = llSdCard.getPaddingLeft()
                var paddingRight: Int = llSdCard.getPaddingRight()
                var height: Int = llTitle.getHeight()
                llSdCard.setPadding(paddingLeft, height, paddingRight, llSdCard.getPaddingBottom())
                llSdCard.setVisibility(View.VISIBLE)
            }
        })
        dialog.show()
    }

    /**
     * Shows a radio list of eight languages and reports the chosen language code ("en", "fr",
     * "de", "hi", "ja", "pt", "ru" or "es") through PathListener.onPathReady. Nothing is saved
     * here; storing the choice is left to the listener.
     */
    fun showChangeLanguageDialog(
        activity: Activity?,
        title: String?,
        languageSelectionListener: PathListener
    ) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_change_language)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvDialogTitle)
        val rgLanguage = dialog.findViewById<RadioGroup>(R.id.rgLanguage)
        val rbEnglish = dialog.findViewById<RadioButton>(R.id.rbEnglish)
        val rbSpanish = dialog.findViewById<RadioButton>(R.id.rbSpanish)
        val rbJapan = dialog.findViewById<RadioButton>(R.id.rbJapan)
        val rbPortuguese = dialog.findViewById<RadioButton>(R.id.rbPortuguese)

        val rbHindi = dialog.findViewById<RadioButton>(R.id.rbHindi)
        val rbRussian = dialog.findViewById<RadioButton>(R.id.rbRussian)
        val rbFrench = dialog.findViewById<RadioButton>(R.id.rbFrench)
        val rbGerman = dialog.findViewById<RadioButton>(R.id.rbGerman)
        // The custom radio drawable is applied only on API 21 and above. Older devices keep the
        // default button look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rbEnglish.setButtonDrawable(R.drawable.drawable_radio_button_selection)
            rbSpanish.setButtonDrawable(R.drawable.drawable_radio_button_selection)
            rbJapan.setButtonDrawable(R.drawable.drawable_radio_button_selection)
            rbPortuguese.setButtonDrawable(R.drawable.drawable_radio_button_selection)
            rbHindi.setButtonDrawable(R.drawable.drawable_radio_button_selection)
            rbRussian.setButtonDrawable(R.drawable.drawable_radio_button_selection)
            rbFrench.setButtonDrawable(R.drawable.drawable_radio_button_selection)
            rbGerman.setButtonDrawable(R.drawable.drawable_radio_button_selection)
        }
        tvDialogTitle.text = title
        // Reads the saved code under "currentLanguage", using "en" when none is stored.
        val selectedLang: String = AppPref.getInstance(activity)
            .getValue("currentLanguage", "en")
        // Matching ignores case, so "PT" checks Portuguese. Any code outside the eight listed, for
        // example "it", falls back to English.
        if (selectedLang.equals("en", ignoreCase = true)) rbEnglish.isChecked = true else if (selectedLang.equals(
                "pt", ignoreCase = true
            )
        ) rbPortuguese.isChecked = true else if (selectedLang.equals("ja", ignoreCase = true)) rbJapan.isChecked =
            true else if (selectedLang.equals("es", ignoreCase = true)) rbSpanish.isChecked =
            true else if (selectedLang.equals("hi", ignoreCase = true)) rbHindi.isChecked =
            true else if (selectedLang.equals("ru", ignoreCase = true)) rbRussian.isChecked =
            true else if (selectedLang.equals("fr", ignoreCase = true)) rbFrench.isChecked =
            true else if (selectedLang.equals("de", ignoreCase = true)) rbGerman.isChecked =
            true else rbEnglish.isChecked = true
        // The listener is attached only after the saved language is checked, so pre-selecting a
        // button does not fire a selection and close the dialog. Tapping the button that is
        // already checked does not change the group, so it also sends nothing.
        rgLanguage.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(
                group: RadioGroup?,
                checkedId: Int
            ) {
                when (checkedId) {
                    R.id.rbEnglish -> {
                        languageSelectionListener.onPathReady("en")
                        dialog.dismiss()
                    }

                    R.id.rbFrench -> {
                        languageSelectionListener.onPathReady("fr")
                        dialog.dismiss()
                    }

                    R.id.rbGerman -> {
                        languageSelectionListener.onPathReady("de")
                        dialog.dismiss()
                    }

                    R.id.rbHindi -> {
                        languageSelectionListener.onPathReady("hi")
                        dialog.dismiss()
                    }

                    R.id.rbJapan -> {
                        languageSelectionListener.onPathReady("ja")
                        dialog.dismiss()
                    }

                    R.id.rbPortuguese -> {
                        languageSelectionListener.onPathReady("pt")
                        dialog.dismiss()
                    }

                    R.id.rbRussian -> {
                        languageSelectionListener.onPathReady("ru")
                        dialog.dismiss()
                    }

                    // Spanish is the only case that dismisses before calling the listener. Every
                    // other language calls the listener first.
                    R.id.rbSpanish -> {
                        dialog.dismiss()
                        languageSelectionListener.onPathReady("es")
                    }
                }
            }
        })
        dialog.show()
    }

    // Dialog for create directory
    fun BaseActivity.showCreateNewDirectory(
        activity: BaseActivity?,
        title: String?,
        directoryName: String,
        path: String,
        mode: Int,
        baseDocumentFile: Uri?,
        baseFile: File?,
        updateDirectory: DirectoryUpdateListener
    ) {
        // Shows a form for naming a new folder under path. It trims the typed name, checks it, and
        // creates the folder either through the document-file route or directly through the file
        // API, chosen by mode and StorageUtils2.canUseFileApi(). The dialog is built on the
        // activity parameter, while getString, showToast and the keyboard helpers use the
        // BaseActivity receiver.
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_create_directory)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        dialog.setCancelable(true)
        // Back still closes the form, but an outside tap does not, so a half-typed name is not
        // lost by an accidental tap.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnCreate = dialog.findViewById<Button>(R.id.btnCreate)
        val edtDirectoryName = dialog.findViewById<EditText>(R.id.edtDirectoryName)
        val headingtext = dialog.findViewById<TextView>(R.id.tvDialogTitle)
        headingtext.text = title
        // The initial text is set before the watcher below is added, so until the user first
        // edits, the Create button keeps whatever state the layout gives it.
        edtDirectoryName.setText(directoryName)
        edtDirectoryName.setSelection(directoryName.length)
        edtDirectoryName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Trimming example: "  ab " moves start1 from 0 to 2 and end from 4 to 3, giving
                // "ab". Every character up to and including the space counts as blank, so control
                // characters are trimmed as well. For an all-blank string such as "   ", start1
                // runs past end and the result is empty.
                val str = s.toString()
                var start1 = 0
                var end = str.length - 1
                var startChecked = false
                var endChecked = false
                var endLoop = false
                // Skips characters up to ' ' at both ends
                while (!endLoop && start1 <= end) {
                    val char = if (!startChecked) str[start1] else str[end]
                    val isBlank = char <= ' '
                    if (!startChecked) {
                        if (!isBlank) {
                            startChecked = true
                        } else {
                            start1++
                        }
                    } else {
                        if (!endChecked) {
                            if (!isBlank) {
                                endChecked = true
                            } else {
                                end--
                            }
                        } else {
                            endLoop = true
                        }
                    }
                }
                // An empty trimmed name disables Create and grays its text. Any other name enables
                // it and turns the text black.
                if (TextUtils.isEmpty(str.subSequence(start1, end + 1).toString())) {
                    btnCreate.isEnabled = false
                    btnCreate.setTextColor(ContextCompat.getColor(activity, R.color.gray_light))
                } else {
                    btnCreate.isEnabled = true
                    btnCreate.setTextColor(ContextCompat.getColor(activity, R.color.black))
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The existing entries are listed once, when the dialog opens. The list is null when
        // baseFile is null or cannot be listed, and folders created later are not in this
        // snapshot.
        val documentFiles = if (baseFile != null)
            baseFile.listFiles()
        else null
        btnCreate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With an empty path the click does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(path)) {
                    var start = 0
                    var end = edtDirectoryName.text.toString().length - 1
                    var startChecked = false
                    var endChecked = false
                    var endLoop = false
                    // Skips characters up to ' ' at both ends
                    while (!endLoop && start <= end) {
                        val char = if (!startChecked)
                            edtDirectoryName.text.toString()[start]
                        else edtDirectoryName.text.toString()[end]
                        val isBlank = char <= ' '
                        if (!startChecked) {
                            if (!isBlank) {
                                startChecked = true
                            } else {
                                start++
                            }
                        } else {
                            if (!endChecked) {
                                if (!isBlank) {
                                    endChecked = true
                                } else {
                                    end--
                                }
                            } else {
                                endLoop = true
                            }
                        }
                    }
                    // The same trim as in the watcher, repeated on the current text, so leading
                    // and trailing blanks never reach the folder name.
                    val documentName = edtDirectoryName.text.toString().subSequence(
                        start, end + 1
                    )
                        .toString()
                    // For example, path "/storage/x" and the name "New" give "/storage/x/New".
                    // This is also the value passed to onDirectoryUpdated on success.
                    val mPath: String = path + File.separator + documentName
                    if (mode != 0 && !StorageUtils2.canUseFileApi()) {
                        if (mode == 1) {
                            // On this route both a leading dot and a trailing dot are rejected
                            // with their own messages. The direct branch rejects only a leading
                            // dot.
                            if (documentName.startsWith(".")) {
                                edtDirectoryName.error =
                                    getString(R.string.hidden_folder_name_validation_msg)
                                edtDirectoryName.requestFocus()
                            } else if (documentName.endsWith(".")) {
                                edtDirectoryName.error =
                                    getString(R.string.hidden_folder_name_validation_msg_at_the_end)
                                edtDirectoryName.requestFocus()
                            } else {
                                var isCreate: Boolean
                                // Duplicates are checked against the snapshot with both sides
                                // lower-cased in the default locale, so an existing "Photos"
                                // blocks "photos". With no snapshot, creation is attempted.
                                if (documentFiles != null) {
                                    val allFiles: MutableList<String?> = ArrayList(
                                        documentFiles.size
                                    )
                                    for (documentFile in documentFiles) {
                                        allFiles.add(documentFile.name.lowercase(Locale.getDefault()))
                                    }
                                    isCreate = !allFiles.contains(documentName.lowercase(Locale.getDefault()))
                                } else {
                                    isCreate = true
                                }
                                if (isCreate) {
                                    // The folder is created from baseDocumentFile, path and the
                                    // name. A null result is shown as the folder-exists error and
                                    // the dialog stays open.
                                    val directory = TempFileHelper.resolveDocumentFile(
                                        this@showCreateNewDirectory, baseDocumentFile, path, documentName
                                    )
                                    if (directory != null) {

                                        // On success the keyboard is hidden before dismissal, then
                                        // a toast is shown and the caller receives the new
                                        // folder's full path.
                                        StorageUtils2.hideKeyboard(this@showCreateNewDirectory, edtDirectoryName)
                                        dialog.dismiss()
                                        showToast(getString(R.string.folder_created), true)
                                        updateDirectory.onDirectoryUpdated(mPath)
                                    } else {
                                        edtDirectoryName.error = getString(R.string.folder_exist)
                                        edtDirectoryName.requestFocus()
                                    }
                                } else {
                                    edtDirectoryName.error = getString(R.string.folder_exist)
                                    edtDirectoryName.requestFocus()
                                }
                            }
                        }
                    } else {
                        // The existence check here goes straight to the file system rather than to
                        // the snapshot, so it sees entries added after the dialog opened.
                        if (File(mPath).exists()) {
                            edtDirectoryName.error = getString(R.string.folder_exist)
                            edtDirectoryName.requestFocus()
                        } else {
                            if (documentName.startsWith(".")) {
                                edtDirectoryName.error =
                                    getString(R.string.hidden_folder_name_validation_msg)
                                edtDirectoryName.requestFocus()
                            } else {
                                val isCreate: Boolean
                                // Success depends only on this result. A false result is reported
                                // with the folder-exists message, whatever the real cause was.
                                isCreate = TempFileHelper.createDirectoryIfMissing(this@showCreateNewDirectory, mPath)
                                if (isCreate) {
                                    StorageUtils2.hideKeyboard(this@showCreateNewDirectory, edtDirectoryName)
                                    dialog.dismiss()
                                    showToast(getString(R.string.folder_created), true)
                                    updateDirectory.onDirectoryUpdated(mPath)
                                } else {
                                    edtDirectoryName.error = getString(R.string.folder_exist)
                                    edtDirectoryName.requestFocus()
                                }
                            }
                        }
                    }
                }
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StorageUtils2.hideKeyboard(this@showCreateNewDirectory, edtDirectoryName)
                dialog.dismiss()
            }
        })
        // Opens the keyboard for the name field once the dialog is visible. Any exception from the
        // helper is ignored, so the dialog still shows.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                try {
                    StorageUtils2.toggleKeyboard(this@showCreateNewDirectory, edtDirectoryName)
                } catch (ignored: Exception) {
                }
            }
        })
        dialog.show()
    }

    /**
     * Offers the ad-free purchase. Buy calls onClickListener and then closes the dialog; the
     * cancel text only closes it. Back still works, but outside taps are ignored.
     */
    fun showBuyAdFreeDialog(context: Context?, onClickListener: View.OnClickListener) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_buy_adfree)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        dialog.setCanceledOnTouchOutside(false)
        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        val tvBuy = dialog.findViewById<AppCompatTextView>(R.id.tvBuy)
        tvBuy!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener.onClick(v)
                dialog.dismiss()
            }
        })
        tvCancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Shows a notice that the purchase is pending, with one button that only closes it. Back still
     * closes it, but an outside tap does not.
     */
    fun showBuyAdFreePendingDialog(context: Context?) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_buy_adfree_pending)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        dialog.setCanceledOnTouchOutside(false)
        val tvBuy = dialog.findViewById<AppCompatTextView>(R.id.tvBuy)
        tvBuy!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Prompts for an app update. "Update now" hands off to StorageUtils2.openPlayStore and then
     * closes the dialog; "Later" only closes it.
     */
    fun showUpdateCheckDialog(context: Context?) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_update_check_playstore)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        val tvUpdateNow = dialog.findViewById<TextView>(R.id.tvUpdateNow)
        val tvLater = dialog.findViewById<TextView>(R.id.tvLater)
        tvUpdateNow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StorageUtils2.openPlayStore(context)
                // cancel() rather than dismiss(), which also runs any cancel listener. None is set
                // on this dialog.
                dialog.cancel()
            }
        })
        tvLater.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.cancel()
            }
        })
        dialog.show()
    }

    /**
     * Reuses the path-validation layout, with views found through ViewIds, to tell the user that
     * an auto transfer is already running. OK calls onClickListener and then closes the dialog;
     * back also closes it but skips the listener.
     */
    fun Activity.showDialogForOnGoingAutoTransfer(
        onClickListener: View.OnClickListener
    ) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_path_selection_validation)
        dialog.setCanceledOnTouchOutside(false)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        val tvTitlePath: AppCompatTextView = dialog.findViewById<AppCompatTextView>(ViewIds.tvTitlePath)
        tvTitlePath.text = getString(R.string.auto_transfer)
        val tvDescription: AppCompatTextView = dialog.findViewById<AppCompatTextView>(ViewIds.tvDescription)
        tvDescription.text = getString(R.string.auto_transfer_on_going_msg)
        val tvOk: AppCompatTextView = dialog.findViewById<AppCompatTextView>(ViewIds.tvOk)
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener.onClick(v)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Shows the available version with Update and Later buttons. Nothing is shown when the
     * activity is null or finishing, because a dialog cannot be attached to a window that is going
     * away.
     */
    fun showAppUpdateDialog(activity: Activity?, newAppVersion: String, listener: View.OnClickListener?) {
        if (activity != null && !activity.isFinishing) {
            val dialog = Dialog(activity)
            dialog.setContentView(R.layout.dialog_app_update_available)
            val lp = WindowManager.LayoutParams()
            val window = dialog.window
            if (window != null) {
                lp.copyFrom(dialog.window!!.attributes)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
                dialog.window!!.setAttributes(lp)
            }
            val tvAppVersion = dialog.findViewById<TextView>(R.id.tvAppVersion)
            val tvUpdateNow = dialog.findViewById<TextView>(R.id.tvUpdateNow)
            val tvLater = dialog.findViewById<TextView>(R.id.tvLater)
            // The version is appended directly after the new_version resource text, for example
            // "<new_version text>2.1".
            tvAppVersion.text = activity.getResources().getString(R.string.new_version) + newAppVersion
            // The caller's listener is used as is. It does not close the dialog, so closing it
            // after an update click is up to that listener; with a null listener the button does
            // nothing.
            tvUpdateNow.setOnClickListener(listener)
            tvLater.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.cancel()
                }
            })
            dialog.show()
        }
    }

    /**
     * Shows a no-connection notice that closes through its close icon, back or an outside tap.
     */
    fun showInternetConnectionDialog(context: Context?) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_internet_connection)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        val tvClose = dialog.findViewById<ImageView>(R.id.ivClose)
        tvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Shows a title and a validation message on the path-validation layout, with OK calling
     * onClickListener and then dismissing. The dialog is built on the context parameter.
     */
    fun Context.showPathSelectionValidationDialog(
        context: BaseActivity, title: String,
        validationErrorMessage: String, onClickListener: View.OnClickListener
    ) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_path_selection_validation)
        dialog.setCanceledOnTouchOutside(false)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        val tvTitlePath = dialog.findViewById<AppCompatTextView>(ViewIds.tvTitlePath)
        tvTitlePath.text = title
        val tvDescription = dialog.findViewById<AppCompatTextView>(ViewIds.tvDescription)
        tvDescription.text = validationErrorMessage
        val tvOk = dialog.findViewById<AppCompatTextView>(ViewIds.tvOk)
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener.onClick(v)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Two-button dialog with the same button order as showDeleteConfirmation: OK closes the dialog
     * before its callback, Cancel calls back before closing. The OK label comes from the layout.
     */
    fun showUnlimitedAutoTransferDialog(
        activity: Activity?, title: String?,
        message: String?, okClickListener: View.OnClickListener,
        cancelClickListener: View.OnClickListener
    ) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_unlimited_autotransfer)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val contentText = dialog.findViewById<TextView>(R.id.tvContent)
        val headingtext = dialog.findViewById<TextView>(R.id.tvDialogTitle)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        contentText.setText(message)
        headingtext.setText(title)
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                okClickListener.onClick(v)
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelClickListener.onClick(v)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Shows an indeterminate spinner with the given message and cancel behaviour, built on the
     * context parameter.
     */
    fun Context.showProgress(
        context: Context?, message: String?, isCancelable: Boolean, canceledOnTouchOutside: Boolean
    ) {
        // Closing the earlier spinner is wrapped so that a failure, for example when its window
        // has already gone, does not stop the new spinner from being shown.
        try {
            if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
        } catch (e: Exception) {
        }
        // The new dialog replaces the stored reference, so a later stopProgress acts on this
        // spinner only.
        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage(message)
        progressDialog!!.setCancelable(isCancelable)
        progressDialog!!.setCanceledOnTouchOutside(canceledOnTouchOutside)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.show()
    }

    /**
     * Asks for a rating. "Not now" only closes the dialog; Rate closes it and then calls
     * rateNowClickListener. Back still closes it, but outside taps are ignored.
     */
    fun showRateAppDialog(context: Context?, rateNowClickListener: View.OnClickListener) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_rate_app)
        dialog.setCanceledOnTouchOutside(false)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val tvNotNow = dialog.findViewById<TextView>(R.id.tvNotNow)
        val tvRate = dialog.findViewById<TextView>(R.id.tvRate)
        tvNotNow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        tvRate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                rateNowClickListener.onClick(v)
            }
        })
        dialog.show()
    }

    /**
     * Renames the file or folder directoryName inside baseFile, using the create-folder layout.
     * The user edits only the base name, and the original extension is appended back on submit. On
     * success the caller receives baseFile's path rather than the new path.
     */
    fun BaseActivity.showRenameDirectory(
        activity: BaseActivity?,
        title: String?,
        directoryName: String,
        path: String,
        mode: Int,
        baseDocumentFile: Uri?,
        baseFile: File?,
        updateDirectory: DirectoryUpdateListener
    ) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_create_directory)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = AppPaths.phaseTwo - AppPaths.phaseTwo / 10
            dialog.window!!.setAttributes(lp)
        }
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnCreate = dialog.findViewById<Button>(R.id.btnCreate)
        val edtDirectoryName = dialog.findViewById<EditText>(R.id.edtDirectoryName)
        val headingtext = dialog.findViewById<TextView>(R.id.tvDialogTitle)
        headingtext.text = title

        // The name is split into base name and extension by TempFileHelper, and only the base name
        // goes into the field.
        val directory = File(baseFile, directoryName)
        val name = TempFileHelper.getFileNameWithoutExtension(directory)
        val extension = TempFileHelper.getExtension(directory)
        edtDirectoryName.setText(name)
        // The whole base name is selected so that typing replaces it. A null name selects the
        // empty range 0..0.
        edtDirectoryName.setSelection(0, name?.length ?: 0)
        edtDirectoryName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                val str = s.toString()
                var start1 = 0
                var end = str.length - 1
                var startChecked = false
                var endChecked = false
                var endLoop = false
                // Skips characters up to ' ' at both ends
                while (!endLoop && start1 <= end) {
                    val char = if (!startChecked) str[start1] else str[end]
                    val isBlank = char <= ' '
                    if (!startChecked) {
                        if (!isBlank) startChecked = true else start1++
                    } else {
                        if (!endChecked) {
                            if (!isBlank) endChecked = true else end--
                        } else endLoop = true
                    }
                }
                if (TextUtils.isEmpty(str.subSequence(start1, end + 1).toString())) {
                    btnCreate.isEnabled = false
                    btnCreate.setTextColor(ContextCompat.getColor(activity, R.color.gray_light))
                } else {
                    btnCreate.isEnabled = true
                    btnCreate.setTextColor(ContextCompat.getColor(activity, R.color.black))
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Like the create form, this lists the folder once, when the dialog opens, and is null
        // without a listable baseFile.
        val documentFiles = baseFile?.listFiles()
        btnCreate.setOnClickListener(View.OnClickListener {
            if (!TextUtils.isEmpty(path)) {
                var start = 0
                var end = edtDirectoryName.text.toString().length - 1
                var startChecked = false
                var endChecked = false
                var endLoop = false
                // Skips characters up to ' ' at both ends
                while (!endLoop && start <= end) {
                    val char = if (!startChecked) edtDirectoryName.text.toString()[start]
                    else edtDirectoryName.text.toString()[end]
                    val isBlank = char <= ' '
                    if (!startChecked) {
                        if (!isBlank) startChecked = true else start++
                    } else {
                        if (!endChecked) {
                            if (!isBlank) endChecked = true else end--
                        } else endLoop = true
                    }
                }
                // The extension is appended unchanged to the trimmed input, so the user cannot
                // change or remove it here.
                val documentname =
                    edtDirectoryName.text.toString()
                        .subSequence(start, end + 1)
                        .toString() + extension
                val mPath: String = path + File.separator + documentname
                // mPath, built from path, is used for the existence check, while newFile, built
                // from baseFile, is the rename target. The two refer to the same place only when
                // path names baseFile.
                val newFile = File(baseFile, documentname)
                // This check runs before both routes. Submitting the unchanged name therefore
                // reports "folder exists" whenever mPath is the current entry.
                if (File(mPath).exists()) {
                    edtDirectoryName.error = getString(R.string.folder_exist)
                    edtDirectoryName.requestFocus()
                } else {
                    // Only a leading dot is rejected. Since the extension is appended after the
                    // typed text, a name can start with a dot only if the typed text does.
                    if (documentname.startsWith(".")) {
                        edtDirectoryName.error = getString(R.string.hidden_folder_name_validation_msg)
                        edtDirectoryName.requestFocus()
                    } else {
                        var isRename = false
                        // As in the create form, the document route covers only mode 1 when the
                        // file API is unavailable, and everything else goes through File.renameTo.
                        if (mode != 0 && !StorageUtils2.canUseFileApi()) {
                            if (mode == 1) {
                                var isExists = false
                                if (documentFiles != null) {
                                    val allFiles: MutableList<String?> = ArrayList(
                                        documentFiles.size
                                    )
                                    for (documentFile in documentFiles) {
                                        allFiles.add(documentFile.name.lowercase(Locale.getDefault()))
                                    }
                                    // The snapshot check ignores case in the default locale, so
                                    // renaming "a.jpg" to "A" is blocked when "a.jpg" is listed.
                                    isExists = allFiles.contains(documentname.lowercase(Locale.getDefault()))
                                }
                                if (isExists) {
                                    edtDirectoryName.error = getString(R.string.folder_exist)
                                    edtDirectoryName.requestFocus()
                                } else {
                                    // A false result from moveFile is shown as the folder-exists
                                    // error, and the dialog stays open for another try.
                                    isRename = StorageUtils2.moveFile(this@showRenameDirectory, directory, newFile)
                                    if (isRename) {
                                        StorageUtils2.hideKeyboard(this@showRenameDirectory, edtDirectoryName)
                                        dialog.dismiss()
                                        // The message is chosen after the rename by checking
                                        // whether the new path is a directory.
                                        if (newFile.isDirectory) {
                                            showToast(getString(R.string.folder_renamed), true)
                                        } else {
                                            showToast(getString(R.string.file_renamed), true)
                                        }
                                        updateDirectory.onDirectoryUpdated(baseFile!!.absolutePath)
                                    } else {
                                        edtDirectoryName.error = getString(R.string.folder_exist)
                                        edtDirectoryName.requestFocus()
                                    }
                                }
                            }
                        } else {

                            // renameTo returns false on any failure, and every failure is reported
                            // as the folder-exists error.
                            isRename = directory.renameTo(newFile)
                            if (isRename) {
                                StorageUtils2.hideKeyboard(this@showRenameDirectory, edtDirectoryName)
                                dialog.dismiss()
                                if (newFile.isDirectory) {
                                    showToast(getString(R.string.folder_renamed), true)
                                } else {
                                    showToast(getString(R.string.file_renamed), true)
                                }
                                updateDirectory.onDirectoryUpdated(baseFile!!.absolutePath)
                            } else {
                                edtDirectoryName.error = getString(R.string.folder_exist)
                                edtDirectoryName.requestFocus()
                            }
                        }
                    }
                }
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // When shown, the keyboard is opened and focus is put on the field. Errors are ignored so
        // the dialog still opens.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                try {
                    StorageUtils2.toggleKeyboard(this@showRenameDirectory, edtDirectoryName)
                    edtDirectoryName.requestFocus()
                } catch (ignored: Exception) {
                }
            }
        })

        // Every close, whether by button, back or dismiss, passes through here, so the keyboard is
        // hidden and focus cleared on each path without each button doing it.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                try {
                    StorageUtils2.hideKeyboard(this@showRenameDirectory, edtDirectoryName)
                    edtDirectoryName.clearFocus()
                } catch (ignored: Exception) {
                }
            }
        })
        dialog.show()
    }

    /**
     * Asks the user to grant the accessibility permission. The dialog is kept in currentDialog so
     * that a repeat call first closes the earlier prompt and only one is shown.
     */
    fun showAccessibilityPermissionDialog(
        activity: Activity?,
        okClick: View.OnClickListener,
        cancelClick: View.OnClickListener
    ) {
        try {
            // A failure while closing the old prompt is ignored so the new one can still be built.
            if (currentDialog != null && currentDialog!!.isShowing) {
                currentDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }

        currentDialog = Dialog(activity!!)
        currentDialog!!.setContentView(R.layout.dialog_accessibility_permission)
        currentDialog!!.setCanceledOnTouchOutside(false)
        currentDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        currentDialog!!.window!!.setWindowAnimations(R.style.DialogTheme)
        val tvOk = currentDialog!!.findViewById<AppCompatTextView>(R.id.tvOk)
        val tvCancel: AppCompatTextView = currentDialog!!.findViewById<AppCompatTextView>(R.id.tvCancel)
        tvCancel.visibility = View.VISIBLE
        currentDialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // The cancel callback gets tvCancel itself, then the dialog closes. The handlers look up
        // currentDialog when clicked, so they always close the most recent prompt.
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelClick.onClick(tvCancel)
                currentDialog!!.dismiss()
            }
        })
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                okClick.onClick(v)
                currentDialog!!.dismiss()
            }
        })
        currentDialog!!.show()
    }

    /**
     * Shows a weekly list of days in a non-cancelable dialog and returns it. The buttons only call
     * back and never close the dialog, so the caller must dismiss the returned Dialog itself.
     */
    fun showWeeklyViewDialog(
        activity: Activity?,
        title: String?,
        lstDays: List<WeekDayModel?>?,
        weekDayAdapter: WeekDayAdapter?,
        weekDayBelowKitketAdapter: WeekDayBelowKitketAdapter?,
        okClickListener: View.OnClickListener,
        cancelClick: View.OnClickListener
    ): Dialog {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_weekly_view)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val rvWeekly = dialog.findViewById<CustomRecyclerView>(R.id.rvWeekly)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val tvHeaderTitle = dialog.findViewById<TextView>(R.id.tvHeaderTitle)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The adapter is chosen by API level: above 19 uses weekDayAdapter, while 19 and below use
        // weekDayBelowKitketAdapter. A null adapter leaves the list empty, and its setDays call is
        // skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            rvWeekly.setAdapter(weekDayAdapter)
            weekDayAdapter?.setDays(lstDays)
        } else {
            rvWeekly.setAdapter(weekDayBelowKitketAdapter)
            weekDayBelowKitketAdapter?.setDays(lstDays)
        }
        tvHeaderTitle.text = title
        // Neither button closes the dialog, and with back disabled the returned reference is the
        // only way to close it.
        btnOk!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                okClickListener.onClick(v)
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelClick.onClick(btnCancel)
            }
        })
        dialog.show()
        return dialog
    }

    /**
     * Cancels the spinner from the latest showProgress only if it is still showing. The reference
     * is cleared afterwards, so calling this twice is harmless.
     */
    fun Context.stopProgress() {
        // cancel() also runs any cancel listener, but showProgress sets none, so here it behaves
        // like a plain dismiss.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) progressDialog!!.cancel()
            progressDialog = null
        }
    }
}
