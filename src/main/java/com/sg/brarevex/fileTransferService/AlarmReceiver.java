/*
 * Handles the transfer alarm. It runs auto transfers when the "isTransfer" preference is on and
 * schedules transfer work when "scheduleTransfer" is on. After a boot it also starts TimerService
 * so the daily alarm is set again.
 */
package com.sg.brarevex.fileTransferService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.StorageUtils2;
import app.util.log.Logger;

import com.sg.brarevex.datawraper.storage.AppPref;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppPref appPref = AppPref.getInstance(context.getApplicationContext());
        Logger.log("AlarmReceiver", "alarmReceiver");
        if (appPref.getValue("isTransfer", false)) {
            StorageUtils2.runAutoTransfers(context);
        }

        if (appPref.getValue("scheduleTransfer", false)) {
            Logger.log("Scheduling", "transfering");
            StorageUtils2.scheduleTransferWork(context);
        }

        // Alarms do not survive a reboot, so TimerService must run after boot to register the
        // alarm again.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            Intent pushIntent = new Intent(context, TimerService.class);
            context.startService(pushIntent);
        }
    }
}
