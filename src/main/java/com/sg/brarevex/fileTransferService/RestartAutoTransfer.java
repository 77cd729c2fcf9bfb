package com.sg.brarevex.fileTransferService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import lib.core.common.utils.NotificationHelper;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.SplashScreen;

/**
 * If "isTransfer" is set, the job runs a transfer under a foreground notification. It always
 * reschedules the transfer and the job afterwards.
 */
public class RestartAutoTransfer extends JobService {
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    private void rescheduleTransfer() {
        NotificationHelper.scheduleTransfer(getApplicationContext());
    }

    private Notification buildNotification(Context mContext) {
        // Notification channels exist only from API 26. Creating a channel with an id that already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The channel id is the package name followed by "ANDROID". Each builder must use
                // the same id, or on API 26 and later its notification is not shown.
                NotificationChannel mChannel = new NotificationChannel(mContext.getPackageName() + "ANDROID", getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_LOW);
                // Configure the notification channel.
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, mContext.getPackageName() + "ANDROID");
        notificationBuilder.a(System.currentTimeMillis());
        notificationBuilder.a(true);
        notificationBuilder.c(getString(R.string.file_auto_transfer));
        notificationBuilder.e(R.drawable.ic_notification);
        notificationBuilder.b(4);
        // A pattern with zero delay and no vibration segments.
        long[] pattern = {0};
        notificationBuilder.setVibrate(pattern);
        notificationBuilder.a("service");
        Intent intent = new Intent(new Intent(this, SplashScreen.class));
        PendingIntent resultPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.a(resultPendingIntent);
        return notificationBuilder.a();
    }

    @Override
    public boolean onStartJob(JobParameters parameters) {
        AppPref appPref = AppPref.getInstance(getApplicationContext());
        if (appPref.getValue("isTransfer", false)) {
            showForegroundNotification(getApplicationContext());
            NotificationHelper.startTransfer(getApplicationContext());
        }
        // Rescheduling happens whether or not a transfer was started.
        rescheduleTransfer();
        NotificationHelper.scheduleJob(getApplicationContext(), 1);
        // Returning true tells the system that the job's work is still in progress.
        return true;
    }

    private void showForegroundNotification(Context context) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                NotificationChannel mChannel = new NotificationChannel(context.getPackageName() + "ANDROID", getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_LOW);
                // Configure the notification channel.
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        notificationBuilder = new NotificationCompat.Builder(this, context.getPackageName() + "ANDROID");
        notificationBuilder.a(System.currentTimeMillis());
        notificationBuilder.a(true);
        notificationBuilder.c(getString(R.string.file_auto_transfer));
        notificationBuilder.e(R.drawable.ic_notification);
        notificationBuilder.b(4);
        long[] pattern = {0};
        notificationBuilder.setVibrate(pattern);
        notificationBuilder.a("service");
        notificationBuilder.c(true);
        notificationBuilder.d(true);
        // Shows an indeterminate progress bar with a maximum of 100.
        notificationBuilder.setProgress(100, 0, true);
        Intent intent = new Intent(new Intent(this, SplashScreen.class));
        PendingIntent resultPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.a(resultPendingIntent);
        // Posts notification id 1. startForeground below uses the same id, so the notification
        // from buildNotification replaces this one.
        notificationManager.notify(1, notificationBuilder.a());
        Notification notification = buildNotification(getApplicationContext());
        startForeground(1, notification);
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true;
    }
}
