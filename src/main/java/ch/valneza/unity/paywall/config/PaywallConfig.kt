/*
 * Derives paywall state from a credentials provider and builds the paywall, subscription and login
 * URLs that other code reads. The status getters query the provider again on every access and map
 * its string status onto the companion's numeric codes. The boolean flags are all derived from
 * that one mapping. Construction runs initPaywallParameters, which writes its results into
 * companion fields shared by every caller. Those URLs therefore exist only after an instance has
 * been built, and they are overwritten each time one is built or the method is called again.
 */
package ch.valneza.unity.paywall.config

import ch.valneza.unity.di.AppScope
import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.domain.paywall.PaywallCredentialsProvider
import ch.valneza.unitysdk.config.EndpointConfigUtils

@AppScope
class PaywallConfig(
    private val endPointConfig: EndpointConfigUtils,
    private val paywallCredentialsProvider: PaywallCredentialsProvider,
    private val targetConfig: TargetConfig
) {

    /**
     * Compares the provider's raw string status with the companion constants and returns the
     * matching code as an Int. Any other value, including null, yields 0. For example, "1" gives 1
     * and "5" gives 0.
     */
    val paywallStatus: Int
        get() =
            when {
                paywallCredentialsProvider.getPaywallStatus() == PAYWALL_ACTIVE -> {
                    PAYWALL_ACTIVE.toInt()
                }

                paywallCredentialsProvider.getPaywallStatus() == PAYWALL_REQUEST_ENABLE_OVERLAY_DISABLE -> {
                    PAYWALL_REQUEST_ENABLE_OVERLAY_DISABLE.toInt()
                }

                else -> {
                    PAYWALL_DISABLED.toInt()
                }

            }

    /**
     * Fails with a NullPointerException when the provider returns no services id.
     */
    val paywallTrackServiceID: String
        get() = paywallCredentialsProvider.getServicesId()!!

    val isPaywallActive: Boolean
        get() = paywallStatus == PAYWALL_ACTIVE.toInt()

    /**
     * IS_PAYWALL is a constant true, so this equals isPaywallActive.
     */
    val isPaywallAvailable: Boolean
        /**
         * Paywall is available when it is active and the target supports it.
         */
        get() = isPaywallActive && isPaywallSupportTarget

    /**
     * PW is not disabled also when PW is enabled on request.
     */
    val isPaywallNotDisabled: Boolean
        get() = !isPaywallDisabled

    /**
     * True only when the status maps to 0, which includes unknown or null provider values.
     */
    val isPaywallDisabled: Boolean
        get() = paywallStatus == PAYWALL_DISABLED.toInt()

    val isPaywallSupportTarget: Boolean
        get() = IS_PAYWALL


    /**
     * Runs at construction, so the companion URL fields are set as soon as any instance exists.
     * Reading a lateinit one before that throws UninitializedPropertyAccessException.
     */
    init {
        initPaywallParameters()
    }

    fun initPaywallParameters() {
        // The suffixes are written only for IGR targets. Otherwise they keep their current values,
        // which start empty, so they add nothing to the hosts below.
        if (targetConfig.isIGR) {
            IGR = "-igr"
            ABO_SUFFIX = "-igr"
        }

        // BASE_URL and PAYWALL_SERVICE are assigned first because every URL below is built from
        // them. A missing website URL leaves BASE_URL empty.
        BASE_URL = endPointConfig.getWebSiteUrl() ?: ""
        PAYWALL_SERVICE = paywallCredentialsProvider.getServicesId()
        PAYWALL_VALIDATE_SESSION_URL = PAYWALL_PROTOCOL + "://track" +
                IGR + "." + BASE_URL + "/cre-1.0/api/auth/service/" +
                PAYWALL_SERVICE + "/session/"
        PAYWALL_TEMPLATE_URL = String.format(
            "%s://track%s.%s/cre-1.0/",
            PAYWALL_PROTOCOL,
            IGR,
            BASE_URL
        )
        ABO_URL_HTTP = String.format(
            "https://abo.%s",
            BASE_URL
        )
        // The doubled percent signs in the template come out of String.format as single ones, so
        // the callerUri value stays percent-encoded.
        REGISTER_NO_ACTIVATE = String.format(
            "https://abo%s.%s/tamstorefront/registerAjax?callerUri=tagi%%3A%%2F%%2Fregistration_success&iframe=false&origin=app",
            ABO_SUFFIX,
            BASE_URL
        )

        ACTIVATE_ACCOUNT_URL =
            String.format(
                "https://abo%s.%s/tamstorefront/activate",
                ABO_SUFFIX,
                BASE_URL
            )

        ABO_FAQ =
            String.format(
                "https://abo%s.%s/tamstorefront/faq",
                ABO_SUFFIX,
                BASE_URL
            )

        ABO_CONTACT =
            String.format(
                "https://abo%s.%s/tamstorefront/contact",
                ABO_SUFFIX,
                BASE_URL
            )

        FORGOT_PASSWORD_URL =
            String.format(
                "https://abo%s.%s/tamstorefront/login/pw/request",
                ABO_SUFFIX,
                BASE_URL
            )
        // Built from ABO_SUFFIX and a fixed host only, not from BASE_URL.
        PAYWALL_TRACKING_URL =
            String.format(
                "https://tgt%s.newsgroup.example/tamws/iosapp/updAppleSubscription/",
                ABO_SUFFIX
            )
        ABO_TERMS_LINK =
            String.format(
                "https://abo%s.%s/tamstorefront/terms/register",
                ABO_SUFFIX,
                BASE_URL
            )

        PAYWALL_LOGIN_URL =
            "https://login" + ABO_SUFFIX + "." + BASE_URL + "?origin=app"
        PAYWALL_LOGIN_URL_SHORT = "https://login" + ABO_SUFFIX + "." + BASE_URL
        PAYWALL_REGISTRATION_URL =
            "https://login" + ABO_SUFFIX + "." + BASE_URL + "/register/email?origin=app"

        // Example: with ABO_SUFFIX "-igr", the host is "login-igr." followed by BASE_URL. With an
        // empty suffix, it is "login." followed by BASE_URL.
        PAYWALL_LOGIN_HOST = "login" + ABO_SUFFIX + "." + BASE_URL


        PAYWALL_TRACKING_REGISTRATION_URL =
            String.format(
                "%s://track%s.%s/cre-1.0/tracking/service/%s/stream",
                PAYWALL_PROTOCOL,
                IGR,
                BASE_URL,
                PAYWALL_SERVICE
            )


        // Ends with a "%s" placeholder that callers fill in.
        PAYWALL_TRACK_EVENT_URL = (String.format(
            "%s://track%s.%s/cre-1.0/tracking/service/%s/stream/",
            PAYWALL_PROTOCOL,
            IGR,
            BASE_URL,
            PAYWALL_SERVICE
        )).toString() + "%s"
    }

    /**
     * These fields are global to the process. Every PaywallConfig instance writes the same set,
     * and other code reads them statically.
     */
    companion object {
        const val PAYWALL_ACTIVE = "2"
        const val PAYWALL_DISABLED = "0"
        const val PAYWALL_REQUEST_ENABLE_OVERLAY_DISABLE = "1"
        const val IS_PAYWALL = true

        lateinit var ABO_URL_HTTP: String
        lateinit var PAYWALL_LOGIN_HOST: String
        lateinit var PAYWALL_REGISTRATION_URL: String

        /**
         * Nullable rather than lateinit, so these read as null instead of throwing before
         * initialization.
         */
        var PAYWALL_VALIDATE_SESSION_URL: String? = null
        lateinit var PAYWALL_TEMPLATE_URL: String
        var PAYWALL_TRACKING_URL: String? = null

        var BASE_URL = ""
        var PAYWALL_SERVICE: String? = null

        @JvmField
        var HOME = "home"
        @JvmField
        var CLOSE_OVERLAY = "close_overlay"
        var PAYWALL_TRACKING_REGISTRATION_URL = ""

        var PAYWALL_TRACK_EVENT_URL = ""

        @JvmField
        var LOGIN = "login"
        lateinit var PAYWALL_LOGIN_URL: String
        lateinit var PAYWALL_LOGIN_URL_SHORT: String

        var LOGIN_SUCCESS = "login_success"
        var REGISTRATION_SUCCESS = "registration_success"
        var ACTIVATE_DIGITAL_SUBSCRIBTION = "activate_digital_subscription_success"
        var FORGOT_PASSWORD_URL = ""
        var ACTIVATE_ACCOUNT_URL = ""
        var REGISTER_NO_ACTIVATE = ""
        const val TRACKING_RESPONSE = "tracking_response"
        @JvmField
        var ABO_TERMS_LINK = ""

        var ABO_FAQ = ""
        var ABO_CONTACT = ""

        var IGR = ""
        /**
         * Private, so only initPaywallParameters can change it. IGR, by contrast, is public and
         * writable from anywhere.
         */
        private var ABO_SUFFIX = ""
        private const val PAYWALL_PROTOCOL = "https"
    }


}
