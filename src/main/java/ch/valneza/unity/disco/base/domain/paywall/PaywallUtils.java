package ch.valneza.unity.disco.base.domain.paywall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import ch.valneza.unity.di.AppScope;
import ch.valneza.unity.disco.base.misc.cookies.CookiesUtils;
import ch.valneza.unity.disco.base.misc.utils.AndroidUtils;
import ch.valneza.unity.disco.base.model.UserProfile;
import ch.valneza.unity.disco.base.model.UserState;
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter;

/**
 * The paywall (C1) session of the user: session id, user profile and the device's tracking id,
 * kept in the app's private preferences. Logins and logouts are passed on to the
 * {@link PaywallStateListenersUpdater}.
 */
@AppScope
public class PaywallUtils {

    static final String PREFERENCES_NAME = "paywall_preferences";
    static final String KEY_SESSION_ID = "paywall_session_id";
    static final String KEY_USER_PROFILE = "paywall_user_profile";
    static final String KEY_TRACKING_ID = "paywall_tracking_id";
    public static final String LOGOUT_TYPE = "logout";

    private final Context context;
    private final PaywallStateListenersUpdater paywallStateListenersUpdater;
    private final ObjectToStringConverter objectToStringConverter;
    private final CookiesUtils cookiesUtils;
    private final SharedPreferences preferences;

    @Inject
    public PaywallUtils(Context context,
                        PaywallStateListenersUpdater paywallStateListenersUpdater,
                        ObjectToStringConverter objectToStringConverter,
                        CookiesUtils cookiesUtils) {
        this.context = context;
        this.paywallStateListenersUpdater = paywallStateListenersUpdater;
        this.objectToStringConverter = objectToStringConverter;
        this.cookiesUtils = cookiesUtils;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The C1 session id; "" when nobody is logged in. */
    public String getSessionId() {
        return preferences.getString(KEY_SESSION_ID, "");
    }

    public boolean isUserLoggedIn() {
        return !getSessionId().isEmpty();
    }

    /** The logged-in user's profile; an empty profile when nobody is logged in. */
    public UserProfile getProfile() {
        if (!isUserLoggedIn()) return new UserProfile();
        UserProfile profile = objectToStringConverter.fromString(
                preferences.getString(KEY_USER_PROFILE, null), UserProfile.class);
        return profile != null ? profile : new UserProfile();
    }

    /**
     * Replaces the stored profile, e.g. after the session was validated. A change of the web
     * subscription is passed on to the listeners.
     */
    public void setProfile(UserProfile profile) {
        boolean wasWebSubscriber = isWebSubscriber();
        preferences.edit().putString(KEY_USER_PROFILE,
                profile != null ? objectToStringConverter.toString(profile) : null).apply();
        if (wasWebSubscriber != isWebSubscriber()) {
            paywallStateListenersUpdater.onWebSubscriberStatusChanged();
        }
    }

    /** The C1 user id; null when nobody is logged in. */
    public String getUserId() {
        return getProfile().getUserId();
    }

    /** True only for a logged-in user whose C1 subscription includes ad-free reading. */
    public boolean isAdFreeSubscription() {
        return isUserLoggedIn() && getProfile().isAdFree();
    }

    /** True only for a logged-in user with a C1 web subscription. */
    public boolean isWebSubscriber() {
        return isUserLoggedIn() && getProfile().isWebSubscriber();
    }

    /** The device's C1 tracking id; "" until the tracking server gave one. */
    public String getPaywallTrackingId() {
        return preferences.getString(KEY_TRACKING_ID, "");
    }

    public void setPaywallTrackingId(String trackingId) {
        preferences.edit().putString(KEY_TRACKING_ID, trackingId).apply();
    }

    /** Device data the C1 tracking registration asks for. */
    @SuppressLint("HardwareIds")
    public JsonObject getTrackingJSONObject() {
        JsonObject json = new JsonObject();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        json.addProperty("device_id", deviceId != null ? deviceId : "");
        json.addProperty("platform", "android");
        json.addProperty("os_version", Build.VERSION.RELEASE);
        json.addProperty("device_model", Build.MODEL);
        json.addProperty("app_version", AndroidUtils.getAppVersionName(context));
        return json;
    }

    /** Puts the stored tracking id into the web site's cookies when they lack it. */
    public void checkIsTrackingIdCookiesSet() {
        String trackingId = getPaywallTrackingId();
        if (!trackingId.isEmpty() && !cookiesUtils.isTrackingIdCookieSet()) {
            cookiesUtils.setTrackingIdCookies(trackingId);
        }
    }

    /** Stores a new session and tells the listeners. A missing session id changes nothing. */
    public void onLogin(String sessionId, UserProfile user, boolean isRegistration) {
        if (sessionId == null || sessionId.isEmpty()) return;
        UserProfile profile = user != null ? user : new UserProfile();
        preferences.edit()
                .putString(KEY_SESSION_ID, sessionId)
                .putString(KEY_USER_PROFILE, objectToStringConverter.toString(profile))
                .apply();
        paywallStateListenersUpdater.onLogin(sessionId, profile, isRegistration);
    }

    /**
     * Ends the session (the tracking id stays) and tells the listeners.
     *
     * @param isForce true when the server ended the session, false when the user logged out.
     */
    public void clearSession(boolean isForce) {
        String oldSessionId = getSessionId();
        preferences.edit().remove(KEY_SESSION_ID).remove(KEY_USER_PROFILE).apply();
        paywallStateListenersUpdater.onLogout(new UserState(LOGOUT_TYPE, oldSessionId, isForce));
    }
}
