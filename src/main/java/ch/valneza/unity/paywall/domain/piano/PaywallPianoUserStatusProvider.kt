package ch.valneza.unity.paywall.domain.piano

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider

/**
 * The app's purchase state as the Piano entitlement request needs it, read from the user status
 * (in-app purchases and logins). The receipt is the store token of the active purchase; the app
 * sells no e-paper, so isEPaper is always false.
 */
class PaywallPianoUserStatusProvider(
    private val context: Context,
    private val userStatusProvider: UserStatusProvider
) : PianoUserStatusProvider {

    override val deviceId: String
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    override val receipt: String
        get() = when {
            userStatusProvider.isInAppSubscription() -> userStatusProvider.getSubscriptionPurchaseToken()
            userStatusProvider.isDailyPassActive() -> userStatusProvider.getDailyPassPurchaseToken()
            else -> ""
        }

    override val isAdFree: Boolean
        get() = userStatusProvider.isAdFree()

    override val isEPaper: Boolean
        get() = false

    override val isOldMobileAboSubscription: Boolean?
        get() = userStatusProvider.isOldMobileAboSubscription()

    override val isPurchaseSynchronized: Boolean?
        get() = userStatusProvider.isPurchaseSynchronized()

    override fun hasSubscription(): Boolean = userStatusProvider.isHaveInAppAccess()
}
