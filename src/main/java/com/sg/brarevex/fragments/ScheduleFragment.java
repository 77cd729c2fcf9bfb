/*
 * Lets the user configure an automatic file transfer: an on/off switch, source and destination
 * folders, a start date and time, and a daily, weekly or monthly frequency with chosen days. Every
 * choice is stored in AppPref under string keys and read back by initSchedule, which onCreateView
 * runs once the views are bound. The weekly and monthly dialogs share the weekDayModels or
 * monthDayModels list with a fresh adapter each time they open. Row taps come back through
 * onWeekDaySelected, which flips flags, and confirmSelection turns the flagged names into a
 * comma-joined preference. Switching on starts FileListenerService through NotificationHelper, and
 * changing the time stops and restarts it.
 */
package com.sg.brarevex.fragments;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.core.common.listeners.DaySelectionListener;
import app.core.common.utils.DateTimeUtils;
import app.core.common.utils.DaySelectionDialogs;
import app.core.common.utils.NotificationHelper;
import app.core.common.utils.SdCardAccessHelper;
import app.core.common.utils.WeekDayRepository;
import app.util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rm.rmswitch.RMSwitch;
import com.sg.brarevex.R;
import com.sg.brarevex.adapter.WeekDayAdapter;
import com.sg.brarevex.adapter.WeekDayBelowKitketAdapter;
import com.sg.brarevex.application.BaseApplication;
import com.sg.brarevex.datawraper.model.WeekDayModel;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.fileTransferService.FileListenerService;
import com.sg.brarevex.screens.AutoFileTransferScreen;
import com.sg.brarevex.screens.MessageScreen;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for its own date picker, time picker and day-list adapters, so onDateSet,
 * onTimeSet and onWeekDaySelected are the return paths from those dialogs.
 */
public class ScheduleFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, DaySelectionListener {

    /**
     * The annotated view fields are filled by ScheduleFragment_ViewBinding during ButterKnife.bind
     * in onCreateView and set back to null by its unbind, so they are only usable between those
     * two points.
     */
    @BindView(R.id.swScheduleTransfer)
    public RMSwitch swScheduleTransfer;
    @BindView(R.id.llScheduleHint)
    LinearLayout llScheduleHint;
    @BindView(R.id.tvScheduleTransferFrom)
    TextView tvScheduleTransferFrom;
    @BindView(R.id.llScheduleTransferFrom)
    LinearLayout llScheduleTransferFrom;
    @BindView(R.id.tvScheduleTransferTo)
    TextView tvScheduleTransferTo;
    @BindView(R.id.llScheduleTransferTo)
    LinearLayout llScheduleTransferTo;
    @BindView(R.id.tvScheduleTime)
    TextView tvScheduleTime;
    @BindView(R.id.tvScheduleSelection)
    TextView tvScheduleSelection;
    @BindView(R.id.llScheduleTime)
    LinearLayout llScheduleTime;
    @BindView(R.id.tvScheduleDate)
    TextView tvScheduleDate;
    @BindView(R.id.llScheduleDate)
    LinearLayout llScheduleDate;
    @BindView(R.id.tvDaily)
    TextView tvDaily;
    @BindView(R.id.llDaily)
    LinearLayout llDaily;
    @BindView(R.id.tvWeekly)
    TextView tvWeekly;
    @BindView(R.id.llWeekly)
    LinearLayout llWeekly;
    @BindView(R.id.tvMonthly)
    TextView tvMonthly;
    @BindView(R.id.llMonthly)
    LinearLayout llMonthly;
    @BindView(R.id.llSchedule)
    public LinearLayout llSchedule;
    @BindView(R.id.llScheduleTransferMain)
    LinearLayout llScheduleTransferMain;
    /**
     * Both pickers are created on first use and kept; later openings call initialize on the same
     * instance to reset the listener and the starting values.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Either "weekDay" or "monthDay" once a day dialog or adapter has set it; confirmSelection
     * uses it to decide which list to read, and does nothing while it is still empty.
     */
    private String pickerType = "";
    /**
     * Replaced in initSchedule by the repository lists; the selected flags on these models hold
     * the user's choice until confirmSelection writes it to preferences.
     */
    private List<WeekDayModel> weekDayModels = new ArrayList<>();
    /**
     * Only one of the two adapters is ever created, chosen by API level in createDayAdapter;
     * onWeekDaySelected repeats the same test, so the other one stays null.
     */
    private WeekDayAdapter weekDayAdapter;
    private WeekDayBelowKitketAdapter weekDayBelowKitketAdapter;
    private List<WeekDayModel> monthDayModels = new ArrayList<>();
    private Dialog selectionDialog;

    /**
     * Resets all three labels to the default colour and regular font, then highlights just the
     * first flag that is true, in daily, weekly, monthly order; with no flag set, all three stay
     * plain.
     */
    private void selectTextViewColor(boolean daily, boolean weekly, boolean monthly) {
        tvDaily.setTextColor(ContextCompat.getColor(getContext(), R.color.default_font_color));
        tvWeekly.setTextColor(ContextCompat.getColor(getContext(), R.color.default_font_color));
        tvMonthly.setTextColor(ContextCompat.getColor(getContext(), R.color.default_font_color));

        tvDaily.setTypeface(ResourcesCompat.getFont(getContext(), R.font.regular));
        tvWeekly.setTypeface(ResourcesCompat.getFont(getContext(), R.font.regular));
        tvMonthly.setTypeface(ResourcesCompat.getFont(getContext(), R.font.regular));


        if (daily) {
            tvDaily.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            tvDaily.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bold));
        } else if (weekly) {
            tvWeekly.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            tvWeekly.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bold));
        } else if (monthly) {
            tvMonthly.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            tvMonthly.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bold));
        }
    }

    /**
     * restricting to pick date or time if the transfer from/to paths are not set
     */
    private boolean isTransferPathSet() {
        // The labels hold the placeholder strings written by refreshTransferPaths when no path is
        // stored, so this is true only when neither label shows its placeholder, compared ignoring
        // case.
        return !tvScheduleTransferFrom.getText().toString().equalsIgnoreCase(getString(R.string.file_choose_folder)) &&
                !tvScheduleTransferTo.getText().toString().equalsIgnoreCase(getString(R.string.file_choose_folder_to));
    }

    /**
     * The frequency labels are restored before the day lists exist, which works because
     * restoreSelectionState reads only preferences. The switch is set before its observer is
     * added, so restoring it neither rewrites the preference nor reaches the observer's service
     * start.
     */
    private void initSchedule() {
        // getLayoutTransition() is used without a null check, so the layout must give this
        // container a LayoutTransition; enabling CHANGING animates the size change when llSchedule
        // is shown or hidden.
        llScheduleTransferMain.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        restoreSelectionState();
        WeekDayRepository weekDayRepository = new WeekDayRepository();
        weekDayModels = weekDayRepository.getWeekDays(getContext());
        monthDayModels = weekDayRepository.getMonthDays(getContext());

        restoreDateTime();
        refreshTransferPaths();

        // The switch and the visibility of the schedule block follow the stored "scheduleTransfer"
        // flag, which defaults to off.
        if (AppPref.getInstance(getContext()).getValue("scheduleTransfer", false)) {
            swScheduleTransfer.setChecked(true);
            llSchedule.setVisibility(View.VISIBLE);

            // starting service manually when it is on
            NotificationHelper.startService(FileListenerService.class, getContext(), AppPref.getInstance(getContext()).getValue("treeUri", ""), "automaticallyTransfer", null, "", 1, "");
        } else {
            swScheduleTransfer.setChecked(false);
            llSchedule.setVisibility(View.GONE);
        }

        //refreshing ui of this screen
        swScheduleTransfer.addSwitchObserver((s, isChecked) -> {
            if (isChecked) {
                // With no stored SD card path, access is requested, but the flag is still saved
                // and the service still started in the same pass.
                if (TextUtils.isEmpty(AppPref.getInstance(getContext()).getValue("sdcardPath", ""))) {
                    SdCardAccessHelper.requestSdCardAccess(getContext(), true);
                }
                AppPref.getInstance(getContext()).setValue("scheduleTransfer", isChecked);

                NotificationHelper.startService(FileListenerService.class, getContext(), AppPref.getInstance(getContext()).getValue("treeUri", ""), "automaticallyTransfer", null, "", 1, "");
                llSchedule.setVisibility(View.VISIBLE);
            } else {
                // Turning off only saves the flag, hides the block and tells the host activity;
                // the service is not stopped here.
                AppPref.getInstance(getContext()).setValue("scheduleTransfer", isChecked);
                llSchedule.setVisibility(View.GONE);
                ((AutoFileTransferScreen) getActivity()).updateTransferState("isTransfer");
            }
        });
    }

    /**
     * opens date picker
     */
    private void showDatePicker() {
        // Today's date is both the preselected day and the minimum date, so earlier days cannot be
        // picked.
        Calendar calendar = Calendar.getInstance();

        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog.initialize(
                    this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }

        datePickerDialog.setAccentColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        datePickerDialog.setMinDate(calendar);
        // Stops the same dialog instance from being shown twice when the row is tapped again while
        // it is open.
        if (!datePickerDialog.isAdded()) {
            datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * opens time picker
     */
    private void showTimePicker() {
        // Preselects the current hour, minute and second in 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 0);

        if (timePickerDialog == null) {
            timePickerDialog =
                    TimePickerDialog.newInstance(ScheduleFragment.this, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
        } else {
            timePickerDialog.initialize(this, calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
        }


        timePickerDialog.setAccentColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // A tap while the picker is already attached dismisses it instead of showing it again.
        if (!timePickerDialog.isAdded()) {
            timePickerDialog.show(getActivity().getFragmentManager(), "Timepickerdialog");
        } else {
            timePickerDialog.dismiss();
        }
    }

    /**
     * Fills the date and time labels from preferences and writes the values back, so after the
     * first run both keys always hold a value.
     */
    private void restoreDateTime() {
        // The default date is now plus 1000*60*60*24 = 86,400,000 ms, one day ahead; the default
        // time is the current time as formatted by DateTimeUtils.
        String curDate = AppPref.getInstance(getContext()).getValue("scheduleDate", DateTimeUtils.formatDate(System.currentTimeMillis() + (1000 *60 * 60 * 24)));
        String curTime = AppPref.getInstance(getContext()).getValue("scheduleTime", DateTimeUtils.formatTime(DateTimeUtils.getCalendar().getTimeInMillis()));

        tvScheduleTime.setText(curTime);
        AppPref.getInstance(getContext()).setValue("scheduleTime", curTime);
        tvScheduleDate.setText(curDate);
        AppPref.getInstance(getContext()).setValue("scheduleDate", curDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        // Binding must happen before initSchedule, which reads and writes the bound views.
        ButterKnife.bind(this, view);

        initSchedule();
        return view;
    }

    /**
     * The cases cast the host activity to AutoFileTransferScreen or MessageScreen, so the fragment
     * must be attached to an activity that is both.
     */
    @OnClick({R.id.llScheduleTransferFrom, R.id.llScheduleTransferTo, R.id.llScheduleTime,
            R.id.llScheduleDate, R.id.llDaily, R.id.llWeekly, R.id.llMonthly})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The folder chooser is told which end it is picking for by "typeFrom" or "typeTo".
            case R.id.llScheduleTransferFrom:
                ((AutoFileTransferScreen) getActivity()).openFolderChooser(true, 0, "typeFrom");
                break;
            case R.id.llScheduleTransferTo:
                ((AutoFileTransferScreen) getActivity()).openFolderChooser(true, 0, "typeTo");
                break;

            case R.id.llScheduleTime:
                // Date and time can only be picked after both folders are chosen; otherwise a
                // message is shown and no picker opens.
                if (isTransferPathSet()) {
                    showTimePicker();
                } else {
                    ((MessageScreen) getActivity()).showMessage(getString(R.string.schedule_transfer_message), true);
                }
                break;
            case R.id.llScheduleDate:
                if (isTransferPathSet()) {
                    showDatePicker();
                } else {
                    ((MessageScreen) getActivity()).showMessage(getString(R.string.schedule_transfer_message), true);
                }
                break;
            case R.id.llDaily:
                selectDaily();
                break;
            case R.id.llWeekly:
                selectWeekly();
                break;
            case R.id.llMonthly:
                selectMonthly();
                break;
        }
    }

    /**
     * Keeps the label styling and the row selected state in step; every caller passes exactly one
     * true flag.
     */
    private void updateFrequencyState(boolean daily, boolean weekly,
                                      boolean monthly) {
        selectTextViewColor(daily, weekly, monthly);

        llDaily.setSelected(daily);
        llWeekly.setSelected(weekly);
        llMonthly.setSelected(monthly);
    }

    /**
     * The preference holds names joined with "," by confirmSelection. For each model, the inner
     * loop clears the flag on every non-matching name, and on a match it sets the flag and stops.
     * A model therefore ends selected exactly when its name is in the list, ignoring case. With
     * stored "x,y", a model named y is cleared on x and then set on y. An empty preference leaves
     * every flag as it was.
     */
    private void restoreSelectedDays(String key, List<WeekDayModel> weekDayModels) {
        String selectedWeekDays = AppPref.getInstance(getContext()).getValue(key, "");

        if (!TextUtils.isEmpty(selectedWeekDays)) {
            String[] selectedDays = selectedWeekDays.split(",");

            for (WeekDayModel weekDayModel : weekDayModels) {
                for (String dayName : selectedDays) {
                    if (dayName.equalsIgnoreCase(weekDayModel.getWeekDayName())) {
                        weekDayModel.setSelected(true);
                        break;
                    } else {
                        weekDayModel.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Daily needs no day list, so the summary line is hidden; any stored weekday or month-day list
     * stays in preferences.
     */
    private void selectDaily() {
        tvScheduleSelection.setVisibility(View.GONE);
        AppPref.getInstance(getContext()).setValue("schduleType", "daily");
        updateFrequencyState(true, false, false);
    }

    /**
     * Each opening builds a new adapter over the shared list and reloads flags from the stored
     * selection when one exists. Cancel clears every flag and closes without touching preferences.
     * Confirm goes through confirmSelection, which closes the dialog only when at least one day is
     * flagged.
     */
    private void selectWeekly() {
        createDayAdapter(weekDayModels, "weekDay");
        restoreSelectedDays("selectedWeekDay", weekDayModels);
        this.pickerType = "weekDay";
        selectionDialog = DaySelectionDialogs.showDaySelectionDialog(getActivity(), getString(R.string.weekly),
                weekDayModels, weekDayAdapter, weekDayBelowKitketAdapter,
                v -> confirmSelection(),
                v -> {
                    for (WeekDayModel weekDayModel : weekDayModels) {
                        if (weekDayModel.isSelected()) {
                            weekDayModel.setSelected(false);
                        }
                    }
                    selectionDialog.dismiss();
                });
    }

    /**
     * Same flow as selectWeekly, using the month-day list and the "selectedMonthDay" key.
     */
    private void selectMonthly() {
        createDayAdapter(monthDayModels, "monthDay");
        restoreSelectedDays("selectedMonthDay", monthDayModels);
        this.pickerType = "monthDay";

        selectionDialog = DaySelectionDialogs.showDaySelectionDialog(getActivity(), getString(R.string.monthly),
                monthDayModels, weekDayAdapter, weekDayBelowKitketAdapter,
                v -> confirmSelection(),
                v -> {
                    for (WeekDayModel weekDayModel : monthDayModels) {
                        if (weekDayModel.isSelected()) {
                            weekDayModel.setSelected(false);
                        }
                    }

                    selectionDialog.dismiss();
                });
    }

    /**
     * Reads the flagged names from the list chosen by pickerType. An empty selection shows a
     * message and leaves the dialog open and the day list unsaved. Otherwise the names are saved
     * and shown after the prefix string, the frequency becomes weekly or monthly, and the dialog
     * closes.
     */
    private void confirmSelection() {
        if (pickerType.equalsIgnoreCase("weekDay")) {

            List<String> selectedWeekDays = new ArrayList<>();

            for (WeekDayModel weekDayModel : weekDayModels) {
                if (weekDayModel.isSelected()) {
                    selectedWeekDays.add(weekDayModel.getWeekDayName());
                }
            }

            // Names are joined without spaces, so two picked days x and y give "x,y", the form
            // restoreSelectedDays splits on ",".
            String days = TextUtils.join(",", selectedWeekDays);
            if (!TextUtils.isEmpty(days)) {
                AppPref.getInstance(getContext()).setValue("selectedWeekDay", days);
                if (!TextUtils.isEmpty(days)) {
                    tvScheduleSelection.setVisibility(View.VISIBLE);
                    tvScheduleSelection.setText(getString(R.string.day_of_week).concat(days));
                    updateFrequencyState(false, true, false);
                    AppPref.getInstance(getContext()).setValue("schduleType", "weekly");
                    selectionDialog.dismiss();
                } else {
                    tvScheduleSelection.setVisibility(View.GONE);
                }
            } else {
                ((MessageScreen) getActivity()).showMessage(getString(R.string.day_one_day_of_week), true);
            }
        } else if (pickerType.equalsIgnoreCase("monthDay")) {

            List<String> selectedWeekDays = new ArrayList<>();

            for (WeekDayModel weekDayModel : monthDayModels) {
                if (weekDayModel.isSelected()) {
                    selectedWeekDays.add(weekDayModel.getWeekDayName());
                }
            }

            String days = TextUtils.join(",", selectedWeekDays);
            if (!TextUtils.isEmpty(days)) {

                AppPref.getInstance(getContext()).setValue("selectedMonthDay", days);

                tvScheduleSelection.setVisibility(View.VISIBLE);
                tvScheduleSelection.setText(getString(R.string.day_of_month).concat(days));
                updateFrequencyState(false, false, true);
                AppPref.getInstance(getContext()).setValue("schduleType", "monthly");
                selectionDialog.dismiss();
            } else {
                tvScheduleSelection.setVisibility(View.GONE);
                ((MessageScreen) getActivity()).showMessage(getString(R.string.day_one_day_of_month), true);
            }

            // Runs after the monthly branch whether or not a day was saved. Calendar.MONTH counts
            // from 0, so adding 1 stores the usual month number, 1 to 12; for the third month of
            // the year MONTH is 2 and 3 is stored.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            Logger.debug("nextMonth", String.valueOf(calendar.get(Calendar.MONTH) + 1));

            if (calendar.get(Calendar.MONTH) + 1 == 13) {
                AppPref.getInstance(getContext()).setValue("selectedMonth", 1);
            } else {
                AppPref.getInstance(getContext()).setValue("selectedMonth", calendar.get(Calendar.MONTH) + 1);
            }

        }
    }

    /**
     * An unknown stored type matches no case and leaves every frequency label plain; weekly and
     * monthly show the summary line only when their day list is stored.
     */
    private void restoreSelectionState() {
        String scheduleType = AppPref.getInstance(getContext()).getValue("schduleType", "daily");

        switch (scheduleType) {
            case "daily":
                updateFrequencyState(true, false, false);
                break;
            case "weekly":
                if (!TextUtils.isEmpty(AppPref.getInstance(getContext()).getValue("selectedWeekDay", ""))) {
                    tvScheduleSelection.setVisibility(View.VISIBLE);
                    tvScheduleSelection.setText(getString(R.string.day_of_week).concat(AppPref.getInstance(getContext()).getValue("selectedWeekDay", "")));
                } else {
                    tvScheduleSelection.setVisibility(View.GONE);
                }
                updateFrequencyState(false, true, false);
                break;
            case "monthly":
                if (!TextUtils.isEmpty(AppPref.getInstance(getContext()).getValue("selectedMonthDay", ""))) {
                    tvScheduleSelection.setVisibility(View.VISIBLE);
                    tvScheduleSelection.setText(getString(R.string.day_of_month).concat(AppPref.getInstance(getContext()).getValue("selectedMonthDay", "")));
                } else {
                    tvScheduleSelection.setVisibility(View.GONE);
                }
                updateFrequencyState(false, false, true);
                break;
        }
    }

    /**
     * Above API 19 (KITKAT) WeekDayAdapter is used, otherwise WeekDayBelowKitketAdapter; either
     * receives the list, the picker type and this fragment as its selection listener.
     */
    private void createDayAdapter(List<WeekDayModel> weekDays, String pickerType) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.weekDayAdapter = new WeekDayAdapter(weekDays, getContext(), pickerType, ScheduleFragment.this);
        } else {
            this.weekDayBelowKitketAdapter = new WeekDayBelowKitketAdapter(weekDays, getContext(), pickerType, ScheduleFragment.this);
        }
    }

    /**
     * Flips the flag on the tapped model of the list the adapter passes in, records that adapter's
     * picker type, and hands the list back through updateList.
     */
    @Override
    public void onWeekDaySelected(int position, String pickerType, List<WeekDayModel> weekDayModels) {
        this.pickerType = pickerType;

        if (weekDayModels.get(position).isSelected()) {
            weekDayModels.get(position).setSelected(false);
        } else {
            weekDayModels.get(position).setSelected(true);
        }

        // Uses the same API test as createDayAdapter, so the adapter called here is the one
        // created when the dialog opened.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            weekDayAdapter.updateList(weekDayModels);
        } else {
            weekDayBelowKitketAdapter.updateList(weekDayModels);
        }
    }

    /**
     * Shows each stored folder path, or the placeholder text that isTransferPathSet checks for
     * when none is stored.
     */
    public void refreshTransferPaths() {
        String transferPathFrom = AppPref.getInstance(getContext()).getValue("scheduleTransferFrom", "");
        String transferPathTo = AppPref.getInstance(getContext()).getValue("scheduleTransferTo", "");

        if (!TextUtils.isEmpty(transferPathFrom)) {
            tvScheduleTransferFrom.setText(transferPathFrom);
        } else {
            tvScheduleTransferFrom.setText(getString(R.string.file_choose_folder));
        }

        if (!TextUtils.isEmpty(transferPathTo)) {
            tvScheduleTransferTo.setText(transferPathTo);
        } else {
            tvScheduleTransferTo.setText(getString(R.string.file_choose_folder_to));
        }
    }

    /**
     * The picker month counts from 0, hence month + 1. The string is parsed as dd/MM/yyyy, which
     * also accepts a single-digit day or month. It is then reformatted as dd MMMM yyyy with the
     * full month name, the form stored under "scheduleDate".
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int month, int day) {
        String date = day + "/" + (month + 1) + "/" + year;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date mDate = sdf.parse(date);

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy");
            assert mDate != null;
            String selDate = sdf1.format(mDate);
            long currentTime = System.currentTimeMillis();

            // The chosen day is combined with the time label; the date is kept only if that moment
            // is strictly after now, otherwise an error message is shown and nothing is stored.
            long selectedTime = DateTimeUtils.toMillis(selDate, tvScheduleTime.getText().toString(), getContext());
            if (selectedTime > currentTime) {
                tvScheduleDate.setText(selDate);
                AppPref.getInstance(getContext()).setValue("scheduleDate", selDate);
            } else {
                ((MessageScreen) getActivity()).showMessage(getString(R.string.time_error), true);
            }
        } catch (ParseException e) {
            // A parse failure is only printed; the label and preference stay unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Saves the hour, minute and second separately through the application context and restarts
     * FileListenerService; unlike onDateSet, no check is made that the new time lies in the
     * future.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Milliseconds since midnight: 14:30:00 gives 14 × 3,600,000 + 30 × 60,000 = 52,200,000.
        long totalMillis = TimeUnit.HOURS.toMillis(hourOfDay) +
                TimeUnit.MINUTES.toMillis(minute) +
                TimeUnit.SECONDS.toMillis(second);

        AppPref.getInstance(BaseApplication.instance.getApplicationContext()).setValue("hour", hourOfDay);
        AppPref.getInstance(BaseApplication.instance.getApplicationContext()).setValue("minute", minute);
        AppPref.getInstance(BaseApplication.instance.getApplicationContext()).setValue("second", second);

        // for killing service on every change of time
        ((AutoFileTransferScreen) getActivity()).stopService(new Intent(getContext(), FileListenerService.class));

        NotificationHelper.startService(FileListenerService.class, getContext(), AppPref.getInstance(getContext()).getValue("treeUri", ""), "automaticallyTransfer", null, "", 1, "");

        // The formatted label, not the raw values, goes to "scheduleTime", the same form
        // restoreDateTime writes and onDateSet reads from the label.
        tvScheduleTime.setText(DateTimeUtils.formatTimeOfDay(totalMillis));
        AppPref.getInstance(getContext()).setValue("scheduleTime", tvScheduleTime.getText().toString());
    }
}
