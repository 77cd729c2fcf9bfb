/*
 * Lets the user configure a scheduled file transfer: an on/off switch, source and destination
 * folders, a start time and date, a daily, weekly or monthly recurrence with chosen days, and
 * whether subfolders are included. Every choice is written to AppPref under string keys, and the
 * screen is rebuilt from those keys each time the view is created, through setupViews in a fixed
 * order. Turning the switch on, or picking a time, starts the file listener service through
 * StorageUtils2; turning it off asks the host AutoFileTransferScreen to stop it. The week and
 * month day lists are WeekDayModel lists shared by the day dialogs, the adapters and
 * confirmSelection, which reads the selection flags that onWeekDaysLoaded toggles.
 */
package app.apkfiles

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import app.ads.WeekSelectionListener
import app.util.AnalyticsLogger
import app.util.Dialogs
import app.util.FileUtils
import app.util.StorageUtils2
import app.util.TimeFormatter
import app.util.log.Logger

import com.rm.rmswitch.RMSwitch
import com.sg.brarevex.R
import com.sg.brarevex.adapter.WeekDayAdapter
import com.sg.brarevex.adapter.WeekDayBelowKitketAdapter
import com.sg.brarevex.application.BaseApplication
import com.sg.brarevex.datawraper.model.WeekDayModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.fileTransferService.FileListenerService
import com.sg.brarevex.screens.AutoFileTransferScreen
import com.sg.brarevex.screens.BaseActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog


import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The fragment is its own listener for both pickers, for the day adapters and for every row click,
 * so all user input arrives in the overrides below.
 */
class ScheduleFragment : Fragment(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, WeekSelectionListener, View.OnClickListener {

    /**
     * Both pickers are created on first use and kept, so later openings reinitialize the same
     * instance instead of building a new one.
     */
    private var timePickerDialog: TimePickerDialog? = null
    private var datePickerDialog: DatePickerDialog? = null

    /**
     * Only one of these is ever assigned, chosen by SDK level in setupAdapter; both are handed to
     * the day dialog, and the other stays null.
     */
    private var weekDayAdapter: WeekDayAdapter? = null
    private var weekDayLegacyAdapter: WeekDayBelowKitketAdapter? = null

    /**
     * Holds the most recently shown day dialog, so confirmSelection and the cancel handlers can
     * dismiss it.
     */
    private var dialog: Dialog? = null

    /**
     * Either "weekDay" or "monthDay"; it decides which list confirmSelection reads. It is set when
     * a day dialog opens and again on every toggle.
     */
    private var selectionType = ""

    /**
     * Filled by loadWeekDays on each view setup; the isSelected flags on these models carry the
     * in-dialog selection between dialog openings.
     */
    private var weekDays: List<WeekDayModel> = ArrayList()
    private var monthDays: List<WeekDayModel> = ArrayList()

    /**
     * Each getter runs findViewById again on every access, and requireView throws unless the view
     * exists, so these are usable only while the fragment's view is alive.
     */
    private val llScheduleTransferMain: LinearLayout get() = requireView().findViewById(R.id.llScheduleTransferMain)
    private val swScheduleTransfer: RMSwitch get() = requireView().findViewById(R.id.swScheduleTransfer)
    private val llSchedule: LinearLayout get() = requireView().findViewById(R.id.llSchedule)
    private val llScheduleTransferFrom: LinearLayout get() = requireView().findViewById(R.id.llScheduleTransferFrom)
    private val tvScheduleTransferFrom: TextView get() = requireView().findViewById(R.id.tvScheduleTransferFrom)
    private val llScheduleTransferTo: LinearLayout get() = requireView().findViewById(R.id.llScheduleTransferTo)
    private val tvScheduleTransferTo: TextView get() = requireView().findViewById(R.id.tvScheduleTransferTo)
    private val llScheduleTime: LinearLayout get() = requireView().findViewById(R.id.llScheduleTime)
    private val tvScheduleTime: TextView get() = requireView().findViewById(R.id.tvScheduleTime)
    private val llScheduleDate: LinearLayout get() = requireView().findViewById(R.id.llScheduleDate)
    private val tvScheduleDate: TextView get() = requireView().findViewById(R.id.tvScheduleDate)
    private val tvScheduleSelection: TextView get() = requireView().findViewById(R.id.tvScheduleSelection)
    private val llDaily: LinearLayout get() = requireView().findViewById(R.id.llDaily)
    private val tvDaily: TextView get() = requireView().findViewById(R.id.tvDaily)
    private val llWeekly: LinearLayout get() = requireView().findViewById(R.id.llWeekly)
    private val tvWeekly: TextView get() = requireView().findViewById(R.id.tvWeekly)
    private val llMonthly: LinearLayout get() = requireView().findViewById(R.id.llMonthly)
    private val tvMonthly: TextView get() = requireView().findViewById(R.id.tvMonthly)
    private val cbIncludeSubDirSchedule: CheckBox get() = requireView().findViewById(R.id.cbIncludeSubDirSchedule)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here and not in onCreateView, because the view getters call requireView,
        // which only succeeds once onCreateView has returned.
        setupViews()
    }

    private fun setupSubDirCheckBox() {
        // When the key has never been written, the default comes from
        // StorageUtils2.isFreshInstall.
        cbIncludeSubDirSchedule!!.isChecked = AppPref.getInstance(context).getValue(
            "includeSubDirSchedule",
            StorageUtils2.isFreshInstall(context)
        )
        // The listener is attached only after the saved value is restored, so restoring does not
        // log analytics or write the key again; each later toggle does both at once.
        cbIncludeSubDirSchedule!!.setOnCheckedChangeListener { compoundButton, isChecked ->
            AnalyticsLogger.logMoveSubFolderForSchedule(requireContext(), isChecked)
            AppPref.getInstance(context)
                .setValue("includeSubDirSchedule", isChecked)
        }
    }

    private fun setupViews() {
        // Animates size changes of the container, such as when llSchedule is shown or hidden by
        // the switch.
        llScheduleTransferMain.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        // restoreSwitchState runs before setupScheduleSwitch adds the observer, so the observer is
        // not yet attached while the saved switch state is applied.
        restoreScheduleType()
        setClickListeners()
        loadWeekDays()
        restoreScheduleDateTime()
        restoreTransferPaths()
        restoreSwitchState()
        setupScheduleSwitch()
        setupSubDirCheckBox()
    }


    private fun setupScheduleSwitch() {
        swScheduleTransfer.addSwitchObserver(object : RMSwitch.RMSwitchObserver{
            override fun onCheckStateChange(switchView: RMSwitch, isChecked: Boolean) {
                // Checked saves the flag, starts the listener service with the stored "treeUri"
                // and shows the schedule panel; unchecked saves the flag, hides the panel and asks
                // the host activity to stop the service under the "isTransfer" key.
                if (isChecked) {
                    if (TextUtils.isEmpty(
                            AppPref.getInstance(context).getValue(
                                "sdcardPath",
                                ""
                            )
                        )
                    ) {
                        // The analytics event is sent only when no "sdcardPath" value is stored.
                        AnalyticsLogger.logScheduling(context, true)
                    }
                    AppPref.getInstance(context).setValue("scheduleTransfer", isChecked)
                    // Same arguments as the service start in restoreSwitchState and onTimeSet.
                    StorageUtils2.startFileListenerService(context, AppPref.getInstance(context).getValue("treeUri",""), "automaticallyTransfer",null,1,"",false)
                    llSchedule.visibility = View.VISIBLE
                } else {
                    AppPref.getInstance(context).setValue("scheduleTransfer", isChecked)
                    llSchedule.visibility = View.GONE
                    (activity as AutoFileTransferScreen?)!!.stopServiceIfNotEnabled("isTransfer")
                }
            }
        })
    }

    /**
     * restore toggle state as previous one
     */
    private fun restoreSwitchState() {
        // While scheduling is saved as on, the service is started again every time this view is
        // set up, not only when the switch is toggled.
        if (AppPref.getInstance(context).getValue("scheduleTransfer", false)) {
            swScheduleTransfer.setChecked(true)
            llSchedule.visibility = View.VISIBLE
           StorageUtils2.startFileListenerService(context,AppPref.getInstance(context).getValue("treeUri",""),"automaticallyTransfer",null,1,"",false)
        } else {
            swScheduleTransfer.setChecked(false)
            llSchedule.visibility = View.GONE
        }
    }

    /**
     * Show date picker
     */
    private fun showDatePicker() {
        // The picker opens on today's date, and minDate is set to the same Calendar, so earlier
        // days cannot be picked; onDateSet still checks the full date and time.
        val c = Calendar.getInstance()
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(
                this,
                c[Calendar.YEAR],
                c[Calendar.MONTH],
                c[Calendar.DATE]
            )
        } else {
            // Reinitializing the cached instance resets its listener and starting date to now
            // before each opening.
            datePickerDialog!!.initialize(
                this,
                c[Calendar.YEAR],
                c[Calendar.MONTH],
                c[Calendar.DATE]
            )
        }

        datePickerDialog!!.setAccentColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            )
        )
        datePickerDialog!!.minDate = c
        // As with the time picker, a second tap while the picker is added closes it.
        if (!datePickerDialog!!.isAdded) {
            datePickerDialog!!.show(requireActivity().supportFragmentManager, "Datepickerdialog")
        } else {
            datePickerDialog!!.dismiss()
        }
    }

    /**
     * Show Time picker
     */
    private fun showTimePicker() {
        // The picker opens at the current hour, minute and second in 24-hour mode (the final true
        // argument).
        val c = Calendar.getInstance()
        c.add(Calendar.HOUR_OF_DAY, 0)
        if (timePickerDialog == null) {
            timePickerDialog = TimePickerDialog.newInstance(
                this,
                c[Calendar.HOUR_OF_DAY],
                c[Calendar.MINUTE],
                c[Calendar.SECOND],
                true
            )
        } else {
            timePickerDialog!!.initialize(
                this,
                c[Calendar.HOUR_OF_DAY],
                c[Calendar.MINUTE],
                c[Calendar.SECOND],
                true
            )
        }

        timePickerDialog!!.setAccentColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            )
        )

        // A tap while the picker is already added dismisses it instead of adding it a second time
        // under the same tag.
        if (!timePickerDialog!!.isAdded) {
            timePickerDialog!!.show(requireActivity().supportFragmentManager, "Timepickerdialog")
        } else {
            timePickerDialog!!.dismiss()
        }
    }




    /**
     * Handle Click events
     */
    private fun setClickListeners() {
        // All seven rows share onClick, which dispatches on the view id.
        llScheduleTransferFrom.setOnClickListener(this)
        llScheduleTransferTo.setOnClickListener(this)
        llScheduleTime.setOnClickListener(this)
        llScheduleDate.setOnClickListener(this)
        llDaily.setOnClickListener(this)
        llMonthly.setOnClickListener(this)
        llWeekly.setOnClickListener(this)
    }


    @SuppressLint("SetTextI18n")
    private fun restoreScheduleType() {
        // The key is spelled "schduleType" here and in every write; all reads and writes must use
        // that exact string. The default is "daily", and a stored value matching no branch leaves
        // no type highlighted.
        val type: String? = AppPref.getInstance(context).getValue("schduleType", "daily")
        when (type) {
            "daily" -> updateScheduleTypeSelection(true, false, false)
            "weekly" -> {
                // The summary line is shown only when a day list is stored; its text is the
                // resource prefix followed by the raw comma-joined list, so a stored "A,B"
                // displays the prefix then "A,B".
                if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("selectedWeekDay", ""))) {
                    tvScheduleSelection.visibility = View.VISIBLE
                    tvScheduleSelection.text = getString(R.string.day_of_week) + AppPref.getInstance(context)
                        .getValue("selectedWeekDay", "")
                } else {
                    tvScheduleSelection.visibility = View.GONE
                }
                updateScheduleTypeSelection(false, true, false)
            }
            "monthly" -> {
                if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("selectedMonthDay", ""))) {
                    tvScheduleSelection.visibility = View.VISIBLE
                    tvScheduleSelection.text = getString(R.string.day_of_month) + AppPref.getInstance(
                        context
                    ).getValue("selectedMonthDay", "")
                } else {
                    tvScheduleSelection.visibility = View.GONE
                }
                updateScheduleTypeSelection(false, false, true)
            }
        }
    }

    /**
     * Load schedule date and time into text views
     */
    private fun restoreScheduleDateTime() {
        // The default date is now plus 86,400,000 ms, which is 24 hours, so the next day is shown;
        // the default time is the formatted start of today.
        val scheduleDate = AppPref.getInstance(context).getValue(
            "scheduleDate",
            TimeFormatter.formatLongDate(System.currentTimeMillis() + 86400000)
        )
        val scheduleTime = AppPref.getInstance(context).getValue(
            "scheduleTime",
            TimeFormatter.formatTime(TimeFormatter.getStartOfDay().timeInMillis)
        )
        tvScheduleTime.text = scheduleTime
        // Both values are written back at once, so the keys exist after the first display even if
        // the user never picks anything.
        AppPref.getInstance(context).setValue("scheduleTime", scheduleTime)
        tvScheduleDate.text = scheduleDate
        AppPref.getInstance(context).setValue("scheduleDate", scheduleDate)
    }

    /**
     * Restore selected transfer paths
     */
    fun restoreTransferPaths() {
        // This is not private and checks isAdded and the view before touching any getter, so it
        // can run when the view is absent without requireView throwing.
        if (isAdded && view?.findViewById<TextView>(R.id.tvScheduleTransferFrom) != null) {
            val transferFrom = AppPref.getInstance(getContext())
                .getValue("scheduleTransferFrom", "")
            val transferTo = AppPref.getInstance(getContext())
                .getValue("scheduleTransferTo", "")
            // An empty path shows the placeholder prompt; hasTransferPaths decides whether paths
            // are set by comparing against these same placeholder strings.
            if (!TextUtils.isEmpty(transferFrom)) {
                tvScheduleTransferFrom.text = transferFrom
            } else {
                tvScheduleTransferFrom.text = getString(R.string.file_choose_folder)
            }
            if (!TextUtils.isEmpty(transferTo)) {
                tvScheduleTransferTo.text = transferTo
            } else {
                tvScheduleTransferTo.text = getString(R.string.file_choose_folder_to)
            }
        }
    }
    @SuppressLint("SimpleDateFormat")
    override fun onDateSet(
        view: DatePickerDialog,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        val d: Date?
        val strDate = "$dayOfMonth/" + (monthOfYear + 1) + "/" + year
        val dateFormatter = SimpleDateFormat("dd/MM/yyyy")
        try {
            d = dateFormatter.parse(strDate)
            // The result is stored and shown with the full month name in the default locale, which
            // is the form scheduleFromText receives together with the displayed time.
            val sdf = SimpleDateFormat("dd MMMM yyyy")
            val date = sdf.format(d ?: "")


            // The new date is accepted only if, combined with the time currently shown, it lies in
            // the future; otherwise a toast appears and the previous date stays.
            if (TimeFormatter.scheduleFromText(
                    date,
                    tvScheduleTime.text.toString(),
                    context
                ) > System.currentTimeMillis()
            ) {
                tvScheduleDate.text = date
                AppPref.getInstance(context).setValue("scheduleDate", date)
            } else {
                (activity as BaseActivity?)!!.showToast(getString(R.string.time_error), true)
            }
        } catch (ex: ParseException) {
            // A parse failure is only printed; the displayed and stored date are left unchanged.
            ex.printStackTrace()
        }
    }

    override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
        // Milliseconds since midnight: 14:30:00 gives 14×3,600,000 + 30×60,000 = 52,200,000 ms,
        // which is what formatUtcTime receives below.
        val millis = TimeUnit.HOURS.toMillis(hourOfDay.toLong()) +
                TimeUnit.MINUTES.toMillis(minute.toLong()) +
                TimeUnit.SECONDS.toMillis(second.toLong())

        // The raw hour, minute and second go into separate keys through the application context,
        // alongside the formatted text saved under "scheduleTime".
        AppPref.getInstance(BaseApplication.getInstance().applicationContext)
            .setValue("hour", hourOfDay)
        AppPref.getInstance(BaseApplication.getInstance().applicationContext)
            .setValue("minute", minute)
        AppPref.getInstance(BaseApplication.getInstance().applicationContext)
            .setValue("second", second)
        (activity as AutoFileTransferScreen?)!!.stopService(
            Intent(
                getContext(),
                FileListenerService::class.java
            )
        )
        // The service is started again right after the host stops it, with the same arguments used
        // when the switch is turned on.
        StorageUtils2.startFileListenerService(context,AppPref.getInstance(getContext()).getValue("treeUri",""),"automaticallyTransfer",null,1,"",false)
        tvScheduleTime.text = (TimeFormatter.formatUtcTime(millis))
        // The stored string is the displayed text, which is the form restoreScheduleDateTime loads
        // and onDateSet compares against.
        AppPref.getInstance(getContext()).setValue("scheduleTime",tvScheduleTime.text.toString())
    }

    /**
     * The day adapters get this fragment as their WeekSelectionListener; this flips the flag of
     * the tapped item at position, records which kind of list it was, and hands the list back to
     * the active adapter.
     */
    override fun onWeekDaysLoaded(
        position: Int,
        typeOfView: String,
        lstWeekAndMonthDay: List<WeekDayModel>
    ) {
        selectionType = typeOfView
        lstWeekAndMonthDay[position].isSelected = !lstWeekAndMonthDay[position].isSelected
        // The SDK check matches the one in setupAdapter, so the adapter dereferenced here is the
        // one that was created.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            weekDayAdapter!!.setDays(lstWeekAndMonthDay)
        } else {
            weekDayLegacyAdapter!!.setDays(lstWeekAndMonthDay)
        }
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            // Folder choice is handed to the host activity, with "typeFrom" or "typeTo" marking
            // which path is being picked.
            R.id.llScheduleTransferFrom -> (activity as AutoFileTransferScreen?)!!.startFileTransfer(
                true, 0, "typeFrom")
            R.id.llScheduleTransferTo -> (activity as AutoFileTransferScreen?)!!.startFileTransfer(
                true, 0, "typeTo")
            // The time and date pickers open only once both folders are chosen; otherwise a toast
            // explains why.
            R.id.llScheduleTime -> if (hasTransferPaths()) {
                    showTimePicker()
                } else {
                    (activity as BaseActivity?)!!.showToast(
                        getString(R.string.schedule_transfer_message),
                        true
                    )
                }
            R.id.llScheduleDate -> if (hasTransferPaths()) {
                    showDatePicker()
                } else {
                    (activity as BaseActivity?)!!.showToast(
                        getString(R.string.schedule_transfer_message),
                        true
                    )
                }
            R.id.llDaily -> selectDailySchedule()
            R.id.llMonthly -> showMonthDayDialog()
            R.id.llWeekly -> showWeekDayDialog()
        }
    }
    /**
     * highlite proper text
     */
    private fun updateScheduleTypeSelection(dailySelected: Boolean, weeklySelected: Boolean, monthlySelected: Boolean) {
        // Callers pass exactly one true flag; row selection state and text styling are updated
        // together.
        updateTypeHighlight(dailySelected, weeklySelected, monthlySelected)
        llDaily.isSelected = dailySelected
        llWeekly.isSelected = weeklySelected
        llMonthly.isSelected = monthlySelected
    }

    /**
     * Highlite proper text
     */
    private fun updateTypeHighlight(
        dailySelected: Boolean,
        weeklySelected: Boolean,
        monthlySelected: Boolean
    ) {
        // All three labels are first reset to the default color and regular font, then only the
        // first true flag in the else-if chain is highlighted.
        tvDaily.setTextColor(ContextCompat.getColor(requireContext(), R.color.default_font_color))
        tvWeekly.setTextColor(ContextCompat.getColor(requireContext(), R.color.default_font_color))
        tvMonthly.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.default_font_color
            )
        )
        tvDaily.typeface = ResourcesCompat.getFont(requireContext(), R.font.regular)
        tvWeekly.typeface = ResourcesCompat.getFont(requireContext(), R.font.regular)
        tvMonthly.typeface = ResourcesCompat.getFont(requireContext(), R.font.regular)
        if (dailySelected) {
            tvDaily.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            tvDaily.typeface = ResourcesCompat.getFont(requireContext(), R.font.bold)
        } else if (weeklySelected) {
            tvWeekly.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAccent
                )
            )
            tvWeekly.typeface = ResourcesCompat.getFont(requireContext(), R.font.bold)
        } else if (monthlySelected) {
            tvMonthly.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAccent
                )
            )
            tvMonthly.typeface = ResourcesCompat.getFont(requireContext(), R.font.bold)
        }
    }

    /**
     * this method will show day dialog for selecting days of the week
     */
    private fun showWeekDayDialog() {
        // A new adapter is built over weekDays on each opening, then the flags are reset from the
        // stored list, which replaces any unsaved toggles whenever a list is stored.
        setupAdapter(weekDays, "weekDay")
        restoreSelectedDays("selectedWeekDay", weekDays)
        selectionType = "weekDay"
        dialog = Dialogs.showWeeklyViewDialog(
            activity,
            getString(R.string.weekly),
            weekDays,
            weekDayAdapter,
            weekDayLegacyAdapter,
            View.OnClickListener { confirmSelection() },
            View.OnClickListener {
                // Cancel clears every flag, so unsaved toggles never survive; the next opening
                // restores flags from the stored list, if there is one.
                for (dayModel in weekDays) {
                    if (dayModel.isSelected) {
                        dayModel.isSelected = false
                    }
                }
                dialog!!.dismiss()
            })
    }

    /**
     * Confirm user selection
     */
    private fun confirmSelection() {
        // Names of the selected models are joined with "," in list order; if A and C are selected,
        // "A,C" is stored. With nothing selected, a toast appears and the dialog stays open.
        if (selectionType.equals("weekDay", ignoreCase = true)) {
            val list = ArrayList<String>()
            for (model in weekDays) {
                if (model.isSelected) {
                    list.add(model.weekDayName)
                }
            }
            val result = TextUtils.join(",", list)

            if (!TextUtils.isEmpty(result)) {
                AppPref.getInstance(context).setValue("selectedWeekDay", result)
                if (!TextUtils.isEmpty(result)) {
                    tvScheduleSelection.visibility = View.VISIBLE
                    tvScheduleSelection.text = getString(R.string.day_of_week) + result
                    updateScheduleTypeSelection(false, true, false)
                    // Weekly becomes the saved type only after a non-empty day list is saved.
                    AppPref.getInstance(context).setValue("schduleType", "weekly")
                    dialog!!.dismiss()
                } else {
                    tvScheduleSelection.visibility = View.GONE
                }
            } else {
                (activity as BaseActivity?)!!.showToast(getString(R.string.day_one_day_of_week), true)
            }
        } else if (selectionType.equals("monthDay", ignoreCase = true)) {
            val list = ArrayList<String>()
            for (model in monthDays) {
                if (model.isSelected) {
                    list.add(model.weekDayName)
                }
            }
            // Same as the weekly branch, but with an empty selection the summary line is also
            // hidden.
            val result = TextUtils.join(",", list)
            if (!TextUtils.isEmpty(result)) {
                AppPref.getInstance(context).setValue("selectedMonthDay", result)
                tvScheduleSelection.visibility = View.VISIBLE
                tvScheduleSelection.text = getString(R.string.day_of_month) + result
                updateScheduleTypeSelection(false, false, true)
                AppPref.getInstance(context).setValue("schduleType", "monthly")
                dialog!!.dismiss()
            } else {
                tvScheduleSelection.visibility = View.GONE
                (activity as BaseActivity?)!!.showToast(getString(R.string.day_one_day_of_month), true)
            }
            val c = Calendar.getInstance()
            val d = Date()
            c.time = d
            // Calendar.MONTH is zero-based, so the +1 logs the current month's one-based number;
            // this runs whether or not a selection was saved.
            Logger.log("nextMonth", (c[Calendar.MONTH] + 1).toString())
        }
    }

    /**
     * Show month day dialog
     */
    private fun showMonthDayDialog() {
        // Mirrors showWeekDayDialog for monthDays, with its own stored key and title.
        setupAdapter(monthDays, "monthDay")
        restoreSelectedDays("selectedMonthDay", monthDays)
        selectionType = "monthDay"
        dialog = Dialogs.showWeeklyViewDialog(
            activity,
            getString(R.string.monthly),
            monthDays,
            weekDayAdapter,
            weekDayLegacyAdapter,
            View.OnClickListener { confirmSelection() },
            View.OnClickListener {
                // Cancel clears every month-day flag before dismissing, discarding unsaved
                // toggles.
                for (dayModel in monthDays) {
                    if (dayModel.isSelected) {
                        dayModel.isSelected = false
                    }
                }
                dialog!!.dismiss()
            })
    }

    /**
     * check that both transfer paths are selected
     */
    private fun hasTransferPaths(): Boolean {
        // Paths count as set when neither label still shows its placeholder, compared ignoring
        // case, so this depends on restoreTransferPaths writing exactly those strings.
        return (!tvScheduleTransferFrom.text.toString() .equals(
            getString(R.string.file_choose_folder),
            ignoreCase = true
        ) &&
                !tvScheduleTransferTo.text.toString() .equals(
                    getString(R.string.file_choose_folder_to),
                    ignoreCase = true
                ))
    }

    /**
     * restore user selected information
     */
    private fun restoreSelectedDays(key: String, list: List<WeekDayModel>) {
        // An empty stored value leaves every flag untouched, keeping whatever the models already
        // hold.
        val selectedValue = AppPref.getInstance(context).getValue(key, "")
        if (!TextUtils.isEmpty(selectedValue)) {
            val days = selectedValue.split(",").toTypedArray()
            for (weekDay in list) {
                // A model ends up selected exactly when its name appears in the stored list,
                // ignoring case: with "B,D", model B matches the first entry and breaks as true,
                // while C fails both entries and stays false.
                for (s in days) {
                    if (s.equals(weekDay.weekDayName, ignoreCase = true)) {
                        weekDay.isSelected = true
                        break
                    }
                    weekDay.isSelected = false
                }
            }
        }
    }

    /**
     * Setup weekday adapter
     */
    private fun setupAdapter(list: List<WeekDayModel>, task: String) {

        // API levels above KitKat get WeekDayAdapter, others the legacy adapter; a fresh adapter
        // is created each time, bound to the list and task name passed in.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            weekDayAdapter = WeekDayAdapter(list, context, task, this)
        } else {
            weekDayLegacyAdapter = WeekDayBelowKitketAdapter(list, context, task, this)
        }
    }

    /**
     * Load week days and month days
     */
    private fun loadWeekDays() {
        // Both lists are replaced on every view setup, which discards selection flags left over
        // from an earlier view.
        val fileUtils = FileUtils()
        weekDays = fileUtils.getWeekDays(requireContext())
        monthDays = fileUtils.getMonthDays(requireContext())
    }

    /**
     * Click selected daily schedule
     */
    private fun selectDailySchedule() {
        // Daily needs no dialog; it hides the summary and saves the type, but leaves the stored
        // week and month day lists in place.
        tvScheduleSelection.visibility = View.GONE
        AppPref.getInstance(context).setValue("schduleType", "daily")
        updateScheduleTypeSelection(true, false, false)
    }
}
