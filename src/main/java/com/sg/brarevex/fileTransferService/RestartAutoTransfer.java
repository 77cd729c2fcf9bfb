/*
 * A JobService that re-queues itself to run about every 15 minutes. On each run it shows a
 * foreground notification and runs auto transfers when the "isTransfer" preference is on. It then
 * schedules transfer work and queues itself again under id 1 whether or not transfers ran.
 * showForegroundNotification posts an ongoing notification with an indeterminate progress bar,
 * then calls startForeground under the same id 1 with the plainer notification from
 * buildNotification. Both notifications use one channel whose id is the package name plus
 * "ANDROID".
 */
package com.sg.brarevex.fileTransferService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.SplashScreen;

public class RestartAutoTransfer extends JobService {
    /**
     * Kept from the last showForegroundNotification call; buildNotification uses its own local
     * builder instead.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    private void rescheduleTransfer() {
        StorageUtils2.scheduleTransferWork(getApplicationContext());
    }

    private Notification buildNotification(Context mContext) {
        // Notification channels exist only from API 26. Creating a channel that already exists
        // with the same values does nothing, so calling this on every run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel mChannel = new NotificationChannel(mContext.getPackageName() + "ANDROID", getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_LOW);
                // Configure the notification channel.
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, mContext.getPackageName() + "ANDROID");
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(getString(R.string.file_auto_transfer));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        // A single zero delay with no on-periods, so the notification never vibrates.
        long[] pattern = {0};
        notificationBuilder.setVibrate(pattern);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        Intent intent = new Intent(new Intent(this, SplashScreen.class));
        // Request code 0 with FLAG_UPDATE_CURRENT makes both notifications share one PendingIntent
        // that opens SplashScreen. FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(resultPendingIntent);
        return notificationBuilder.build();
    }

    @Override
    public boolean onStartJob(JobParameters parameters) {
        AppPref appPref = AppPref.getInstance(getApplicationContext());
        // With transfers off, the job only reschedules and shows no notification.
        if (appPref.getValue("isTransfer", false)) {
            showForegroundNotification(getApplicationContext());
            StorageUtils2.runAutoTransfers(getApplicationContext());
        }
        // Rescheduling runs unconditionally so the chain keeps going even while transfers are
        // disabled.
        rescheduleTransfer();
        scheduleJob(getApplicationContext(), 1);
        // The work above is started synchronously, so the job is done when this returns.
        return false;
    }

    /**
     * Schedules this job to run again in 15 minutes under the given id; a pending job with the same
     * id is replaced.
     */
    public static void scheduleJob(Context context, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) return;
        // A one-shot job with only a minimum latency of 15 × 60 × 1000 = 900000 ms and no deadline
        // or constraints, so the system may run it any time after that. The long literal keeps the
        // product in long arithmetic.
        JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, RestartAutoTransfer.class))
                .setMinimumLatency(15 * 60 * 1000L)
                .build();
        jobScheduler.schedule(jobInfo);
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
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(getString(R.string.file_auto_transfer));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        long[] pattern = {0};
        notificationBuilder.setVibrate(pattern);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        // Max 100, progress 0 and indeterminate true show a running bar with no percentage.
        notificationBuilder.setProgress(100, 0, true);
        Intent intent = new Intent(new Intent(this, SplashScreen.class));
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(resultPendingIntent);
        // Both notify and startForeground use id 1, so the foreground notification replaces the
        // progress one.
        notificationManager.notify(1, notificationBuilder.build());
        Notification notification = buildNotification(getApplicationContext());
        startForeground(1, notification);
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        // Returning true asks the system to reschedule the job if it is stopped before finishing.
        return true;
    }
}
