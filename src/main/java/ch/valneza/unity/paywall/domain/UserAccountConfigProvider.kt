/*
 * Picks one UserAccountConfig out of a remote-config JSON string that is keyed first by
 * environment and then by login type. The string from FirebaseConfigValuesProvider is parsed by
 * ObjectToStringConverter into nested maps. TargetConfig.isIGR chooses the outer key and
 * PaywallSystemManager.isOIDCLogin chooses the inner key.
 */
package ch.valneza.unity.paywall.domain

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.model.UserAccountConfig
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter

import com.google.gson.reflect.TypeToken

import java.util.LinkedHashMap

@ActivityScope
class UserAccountConfigProvider(
        private val firebaseConfigValuesProvider: FirebaseConfigValuesProvider,
        private val paywallSystemManager: PaywallSystemManager,
        private val objectToStringConverter: ObjectToStringConverter,
        private val targetConfig: TargetConfig) {

    fun getUserAccountConfig(): UserAccountConfig? {
        val oidc = if (paywallSystemManager.isOIDCLogin()) "oidc" else "c1"
        val sourceEnv = if (targetConfig.isIGR) "igr" else "prod"
        val userAccountConfigString = firebaseConfigValuesProvider.getUserAccountConfigString()
        // The TypeToken keeps the generic nested map type at runtime, so the inner values are
        // parsed as UserAccountConfig objects.
        val map = objectToStringConverter.fromString<LinkedHashMap<String, LinkedHashMap<String, UserAccountConfig>>?>(userAccountConfigString, object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, UserAccountConfig>>>() {}.type)
        // Null comes back when parsing yields null, when the environment key is absent or when the
        // inner map lacks the login key; for example, with isIGR true and OIDC off it reads
        // map["igr"]["c1"].
        return if (map != null && map[sourceEnv] != null) map[sourceEnv]?.get(oidc) else null
    }
}
