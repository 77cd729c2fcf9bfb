/*
 * Decides when to post the app notification. If BaseApplication reports a network, it posts at
 * once; otherwise it registers a ConnectionReceiver for connectivity and Wi-Fi state changes,
 * which posts it later. The connectionReceiver field links the two paths, so a later connected
 * broadcast can unregister the waiting receiver.
 */
package com.sg.brarevex.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.application.BaseApplication;

public class NotificationReceiver extends BroadcastReceiver {

    String channelId = null;
    /**
     * Null until an offline broadcast registers one, and reset to null after it is unregistered
     * here.
     */
    public ConnectionReceiver connectionReceiver;

    @Override
    public void onReceive(Context context, Intent arg1) {
        if (!((BaseApplication) context.getApplicationContext()).isNetworkConnected()) {
            // No network yet: wait for a connectivity change before showing the notification.
            if (connectionReceiver == null) {
                connectionReceiver = new ConnectionReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.getApplicationContext().registerReceiver(connectionReceiver, filter);
            }
        } else {
            // The channel id is the package name plus "ANDROID", e.g. com.sg.brarevexANDROID, the
            // same id ConnectionReceiver builds.
            channelId = context.getPackageName() + "ANDROID";
            Intent mIntent = StorageUtils2.createSplashIntent(context);
            String s1 = context.getResources().getString(R.string.app_name);
            String s2 = context.getResources().getString(R.string.notification_description);
            StorageUtils2.showNotificationWithSound(context, channelId, ((BaseApplication) context.getApplicationContext()).getNotificationData(), s1, s2, mIntent);
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }
        }
    }
}
