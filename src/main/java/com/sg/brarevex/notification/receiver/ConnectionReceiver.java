/*
 * Posts the app's pending notification once a connectivity broadcast finds the network up. It
 * builds a splash-screen intent and reads the app name and notification description strings, then
 * passes them with BaseApplication's notification data to StorageUtils2.showNotificationWithSound.
 */
package com.sg.brarevex.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.application.BaseApplication;

// Shows the pending notification once the network is back, then unregisters itself.
public class ConnectionReceiver extends BroadcastReceiver {

    String channelId = null;
    Context context;

    @Override
    public void onReceive(Context context, Intent arg1) {
        this.context = context;
        // While still offline nothing happens, and the receiver stays registered for the next
        // broadcast.
        if (((BaseApplication) context.getApplicationContext()).isNetworkConnected()) {
            channelId = context.getPackageName() + "ANDROID";
            Intent mIntent = StorageUtils2.createSplashIntent(context);
            String s1 = context.getResources().getString(R.string.app_name);
            String s2 = context.getResources().getString(R.string.notification_description);
            StorageUtils2.showNotificationWithSound(context, channelId, ((BaseApplication) context.getApplicationContext()).getNotificationData(), s1, s2, mIntent);
            // Unregistered through the application context, the same context NotificationReceiver
            // registers it on.
            context.getApplicationContext().unregisterReceiver(this);
        }
    }
}
