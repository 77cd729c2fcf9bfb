/*
 * A started service that sets a daily repeating RTC alarm delivered to AlarmReceiver. The alarm
 * time comes from the "hour", "minute" and "second" preferences, defaulting to 02:00:00. If that
 * time has already passed today, the first alarm is moved to tomorrow. While the service is alive
 * it also holds a dynamically registered AlarmReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.sg.brarevex.fileTransferService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.util.log.Logger;

import com.sg.brarevex.datawraper.storage.AppPref;

import java.util.Calendar;

public class TimerService extends Service {
    AlarmManager alarmManager;
    private BroadcastReceiver alarmReceiver;

    private void registerAlarmReceiver() {
        alarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        // Must stay paired with unregisterReceiver in onDestroy, which throws for a receiver that
        // was never registered.
        registerReceiver(alarmReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerAlarmReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(alarmReceiver);
    }

    /**
     * Only hour, minute and second are set; the day and the current milliseconds are kept. For
     * example, at 14:30 with hour 2 this gives 02:00 earlier today.
     */
    private Calendar computeAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, AppPref.getInstance(getApplicationContext()).getValue("hour", 2));
        calendar.set(Calendar.MINUTE, AppPref.getInstance(getApplicationContext()).getValue("minute", 0));
        calendar.set(Calendar.SECOND, AppPref.getInstance(getApplicationContext()).getValue("second", 0));

        Logger.log("Hour", String.valueOf(AppPref.getInstance(getApplicationContext()).getValue("hour", 2)));
        Logger.log("Minute", String.valueOf(AppPref.getInstance(getApplicationContext()).getValue("minute", 0)));
        Logger.log("Second", String.valueOf(AppPref.getInstance(getApplicationContext()).getValue("second", 0)));
        return calendar;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("startService", "Timer Service Started");
        Intent scheduleIntent = new Intent(this, AlarmReceiver.class);
        // The same request code and intent give the same PendingIntent, so each start replaces the
        // earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, scheduleIntent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = computeAlarmTime();
        Calendar currentTime = Calendar.getInstance();

        long notificationTime = calendar.getTimeInMillis();
        long current = currentTime.getTimeInMillis();

        Logger.log("Current Time", String.valueOf(current));
        Logger.log("NotificationTime Time", String.valueOf(notificationTime));

        // Worked example: at 14:30 a 02:00 target is in the past, so it moves to 02:00 the next
        // day. At 01:00 the same target is still ahead and stays today.
        if (notificationTime >= current) {
            Logger.log("setToday", "true");
            // RTC does not wake the device; an alarm due while the device is asleep fires when it
            // next wakes.
            alarmManager.setRepeating(AlarmManager.RTC, notificationTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            Logger.log("setTomorrow", "true");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long setNotificationTimeTomorrow = calendar.getTimeInMillis();
            alarmManager.setRepeating(AlarmManager.RTC, setNotificationTimeTomorrow, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        // START_STICKY has the system recreate the service after it is killed. The intent is not
        // read here, so a null intent on restart is harmless.
        return START_STICKY;
    }
}
