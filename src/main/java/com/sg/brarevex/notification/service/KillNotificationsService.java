/*
 * Service whose only work is cancelling the notification with id 3 when it is created; onBind
 * hands clients a KillBinder that holds this service.
 */
package com.sg.brarevex.notification.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KillNotificationsService extends Service {
    public class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }

    private final IBinder binder = new KillBinder(this);
    private NotificationManager notificationManager;
    private int NOTIFICATION_ID = 3;

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Runs on every creation, so each recreation cancels notification 3 again.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;

    }
}
