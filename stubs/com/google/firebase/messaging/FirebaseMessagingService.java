package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by the registries
 * here): an android Service whose two hooks the app overrides. Push delivery can't be had, so a
 * test or the start calls onMessageReceived / onNewToken as the push service would.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Firebase's service binds; this returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
