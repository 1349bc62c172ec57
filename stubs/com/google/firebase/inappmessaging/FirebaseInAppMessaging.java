// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging (Firebase In-App
// Messaging SDK, not served by any registry). There is no campaign backend, so no triggered event
// matches a campaign and no message is drawn.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {

    private static FirebaseInAppMessaging instance;

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) instance = new FirebaseInAppMessaging();
        return instance;
    }

    /** With no campaigns there is nothing the event could show. */
    public void triggerEvent(String eventName) {
    }
}
