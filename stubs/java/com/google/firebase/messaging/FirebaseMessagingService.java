// Stand-in for firebase-messaging's FirebaseMessagingService (com.google.firebase.messaging), written
// from the app's calls: a Service that hands each start intent's extras, as a RemoteMessage, to
// onMessageReceived on a background thread, as a push would arrive.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        RemoteMessage message = new RemoteMessage(extras);
        worker.execute(() -> {
            onMessageReceived(message);
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    /** Called for each message, off the main thread. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
