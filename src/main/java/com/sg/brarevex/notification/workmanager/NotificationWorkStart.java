package com.sg.brarevex.notification.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sg.brarevex.notification.receiver.NotificationReceiver;

/**
 * The daily reminder that MainScreen schedules for the next morning or evening window. When it
 * runs it hands on to NotificationReceiver, which posts the reminder at once when the device is
 * online, or once it comes online.
 */
public class NotificationWorkStart extends Worker {

    public NotificationWorkStart(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, NotificationReceiver.class);
        context.sendBroadcast(intent);
        return Result.success();
    }
}
