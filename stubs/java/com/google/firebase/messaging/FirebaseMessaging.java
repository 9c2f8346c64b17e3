// Stand-in for firebase-messaging's FirebaseMessaging (com.google.firebase.messaging), written from the
// app's calls: topic subscriptions are recorded on the device, in the "firebase_stand_in" preferences
// (string set "topics"), as no messaging service can be reached here.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = topics();
        topics.add(topic);
        save(topics);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Set<String> topics = topics();
        topics.remove(topic);
        save(topics);
        return Tasks.forResult(null);
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_stand_in", Context.MODE_PRIVATE);
    }

    private static Set<String> topics() {
        return new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
    }

    private static void save(Set<String> topics) {
        prefs().edit().putStringSet("topics", topics).apply();
    }
}
