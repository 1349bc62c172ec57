/*
 * Resolves per-target values for the user profile and bonus card: target name, bonus program link,
 * host, name and title, and the profile URL. Accessors prefer a value from the backend account
 * config or remote config. When that is absent, they fall back to fixed choices per target family
 * from TargetConfig. Host values read PaywallConfig.BASE_URL, so they depend on a PaywallConfig
 * having been constructed first.
 */
package ch.valneza.unity.paywall.config

import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.domain.UserAccountConfigProvider
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController

class UserProfileTargetConfig(

    val paywallUtils: PaywallUtils,
    val firebaseValuesProvider: FirebaseConfigValuesProvider,
    private val targetConfig: TargetConfig,
    private val oidcLoginController: OIDCLoginController,
    private val paywallSystemManager: PaywallSystemManager,
    private val userAccountConfigProvider: UserAccountConfigProvider
) {

    /**
     * IGR targets always get the target name. Other targets use the remote config value for the
     * key, falling back to the target name when that value is null or empty.
     */
    private fun getTargetValue(key: String): String {
        return if (targetConfig.isIGR) {
            targetConfig.getTargetName()
        } else
            firebaseValuesProvider.getParameterByKey(key).takeIf {
                it.isNullOrEmpty().not()
            } ?: targetConfig.getTargetName()
    }

    /**
     * A non-empty customCardLink from the backend wins. Otherwise the family checks run in order,
     * so a target matching several takes the first. Each template holds a "%@" placeholder that
     * replaceiOSText fills with the host.
     */
    fun getBonusProgramDetailsLink(): String {

        val bonusProgramLinkFromBackend: String? = userAccountConfigProvider
            .getUserAccountConfig()?.customCardLink

        return if (!bonusProgramLinkFromBackend.isNullOrEmpty())
            bonusProgramLinkFromBackend
        else when {
            targetConfig.isBZFamily() || targetConfig.isBUND() -> {
                "https://%@/espacecard"
            }
            targetConfig.isZRZFamily() -> {
                "https://%@/bonus"
            }
            targetConfig.isH24() || targetConfig.isTDG() -> {
                "https://%@/club"
            }
            else -> {
                "https://%@/carteblanche"
            }
        }

    }

    val bonusProgramLink: String
        get() = replaceiOSText(getBonusProgramDetailsLink(), bonusProgramLinkHost)

    val bonusProgramLinkHost: String
        get() = if (targetConfig.isTDG() || targetConfig.isH24()) {
            PaywallConfig.BASE_URL
        } else {
            "www." + PaywallConfig.BASE_URL
        }

    /**
     * Reads customerCardName. Unlike the link lookup, the backend value is ignored for IGR
     * targets, which always get a family default.
     */
    fun getBonusProgramName(): String? {
        val bonusProgramLinkFromBackend: String? = userAccountConfigProvider
            .getUserAccountConfig()?.customerCardName

        return if (bonusProgramLinkFromBackend.isNullOrEmpty().not() && targetConfig.isIGR
                .not()
        )
            bonusProgramLinkFromBackend
        else when {
            targetConfig.isBZFamily() || targetConfig.isBUND() -> "espace.card"
            targetConfig.isZRZFamily() -> "Bonus-Karte"
            else -> {
                "Carte Blanche"
            }
        }
    }

    /**
     * Non-German targets get a fixed title regardless of backend data.
     */
    val bonusProgramTitle: String?
        get() = if (!targetConfig.isGermanTarget) "carte Club" else getBonusProgramName()

    fun getLinkBonusName(): String? {
        return if (targetConfig.isZRZFamily()) {
            "Bonus -"
        } else {
            getBonusProgramName()
        }
    }

    /**
     * Replaces every "%@" occurrence. A null replacement throws a NullPointerException.
     */
    fun replaceiOSText(string: String, replacement: String?): String {
        return string.replace("%@", replacement!!)
    }

    private val SHORT_TARGET_NAME = "shortTargetName"

    /**
     * BZ-family targets other than BZ itself use a per-target key. Example: target name X gives
     * the key "shortTargetName_X", while any other target uses "shortTargetName".
     */
    fun getTarget(): String {

        val targetName =
            if (targetConfig.isBZFamily() && targetConfig.isBZ()
                    .not()
            ) SHORT_TARGET_NAME + "_" + targetConfig.getTargetName() else SHORT_TARGET_NAME

        return getTargetValue(targetName)

    }

    /**
     * The user id source depends on isOIDCLogin, and a null id becomes empty. It replaces
     * "{c1_user_id}" in the backend bonusProgramLink. A missing config or link yields an empty
     * string.
     */
    fun getUserProfileUrl(): String {
        var userId: String? = if (paywallSystemManager.isOIDCLogin())
            oidcLoginController.oidcUserData?.getC1UserId()
        else
            paywallUtils.getUserId()
        if (userId == null) userId = ""

        return userAccountConfigProvider.getUserAccountConfig()?.bonusProgramLink?.replace(
            "{c1_user_id}",
            userId
        ) ?: ""
    }
}
