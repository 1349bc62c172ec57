// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links
// SDK, not served by any registry). There is no link service: a long dynamic link
// ("https://<app>.page.link/?link=<deep link>&apn=...&amv=...") is resolved from its own
// parameters, as the SDK does for long links; any other intent has no dynamic link (null).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return getDynamicLink(intent != null ? intent.getData() : null);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLink) {
        return Tasks.forResult(resolve(dynamicLink));
    }

    /** The deep link of a long dynamic link; null when the uri is none. */
    static PendingDynamicLinkData resolve(Uri uri) {
        if (uri == null || !uri.isHierarchical()) return null;
        String link = uri.getQueryParameter("link");
        if (link == null || link.isEmpty()) return null;
        int minimumVersion = 0;
        String amv = uri.getQueryParameter("amv");
        if (amv != null) {
            try {
                minimumVersion = Integer.parseInt(amv);
            } catch (NumberFormatException ignored) {
                // An unreadable minimum version counts as none.
            }
        }
        return new PendingDynamicLinkData(Uri.parse(link), minimumVersion, System.currentTimeMillis());
    }
}
