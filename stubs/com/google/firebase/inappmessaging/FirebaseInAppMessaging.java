// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging (Firebase In-App
// Messaging SDK, not served by any registry). There is no campaign backend: triggered events are
// recorded and handed to the registered listeners, which is where a campaign would be matched;
// no message is drawn.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInAppMessaging {

    /** Hears each event the app triggers (while messages are not suppressed). */
    public interface TriggerListener {
        void onEventTriggered(String eventName);
    }

    private static FirebaseInAppMessaging instance;

    private final List<String> triggeredEvents = new ArrayList<>();
    private final List<TriggerListener> listeners = new CopyOnWriteArrayList<>();
    private boolean messagesSuppressed;
    private boolean automaticDataCollectionEnabled = true;

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) instance = new FirebaseInAppMessaging();
        return instance;
    }

    public void triggerEvent(String eventName) {
        if (eventName == null || messagesSuppressed) return;
        synchronized (triggeredEvents) {
            triggeredEvents.add(eventName);
        }
        for (TriggerListener listener : listeners) listener.onEventTriggered(eventName);
    }

    public List<String> getTriggeredEvents() {
        synchronized (triggeredEvents) {
            return new ArrayList<>(triggeredEvents);
        }
    }

    public void addTriggerListener(TriggerListener listener) {
        listeners.add(listener);
    }

    public void removeTriggerListener(TriggerListener listener) {
        listeners.remove(listener);
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = suppressed != null && suppressed;
    }

    public boolean areMessagesSuppressed() {
        return messagesSuppressed;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        automaticDataCollectionEnabled = enabled;
    }

    public boolean isAutomaticDataCollectionEnabled() {
        return automaticDataCollectionEnabled;
    }
}
