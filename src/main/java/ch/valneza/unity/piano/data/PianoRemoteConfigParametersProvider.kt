/*
 * Turns three config strings from the strings provider into typed objects through the converter.
 * It then picks the variant that matches the environments in PianoConfigParameters. The strings
 * are parsed once in init and again each time the strings provider reports an update, and every
 * registered listener runs after that. The parsed objects are cached in fields. The paywall
 * service id and the refresh status are read live on each call, and the environment is chosen at
 * call time.
 */
package ch.valneza.unity.piano.data

import ch.valneza.unity.piano.api.PianoConfigStringsProvider
import ch.valneza.unity.piano.config.OIDCApiType
import ch.valneza.unity.piano.config.PianoApiType
import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.misc.PianoObjectToStringConverter
import ch.valneza.unity.piano.model.config.OIDCFBConfig
import ch.valneza.unity.piano.model.config.OIDCLoginConfig
import ch.valneza.unity.piano.model.config.PianoFBConfig
import ch.valneza.unity.piano.model.config.PianoFBConfigInfo
import ch.valneza.unity.piano.model.config.PianoTermIdToProductIdMappingConfig
import ch.valneza.unity.piano.model.config.TermIdToProductIdMappingConfig
import com.google.gson.reflect.TypeToken

class PianoRemoteConfigParametersProvider(
    private val pianoConfigStringsProvider: PianoConfigStringsProvider,
    private val objectToStringConverter: PianoObjectToStringConverter,
    private val pianoConfigParameters: PianoConfigParameters
) {
    /**
     * This field is public and mutable, so callers can replace it, but the next update reparse
     * overwrites it.
     */
    var oidcFBConfig: OIDCFBConfig? = null
    var pianoFBConfig: PianoFBConfig? = null
    private var pianoTermIdToProductIdMappingConfig: PianoTermIdToProductIdMappingConfig? = null
    /**
     * A set, so the same lambda instance is registered only once; removing a listener needs that
     * same instance, because a new lambda literal will not match.
     */
    private var configUpdateListeners: MutableSet<() -> Unit> = mutableSetOf()

    init {
        // The config is parsed before the listener is attached, so the getters work right after
        // construction.
        retrieveConfig()
        pianoConfigStringsProvider.setOnConfigUpdatedListener(object :
            PianoConfigStringsProvider.OnConfigUpdatedListener {
            override fun onConfigUpdated() {
                // The config is reparsed before the listeners are notified, so listeners read the
                // fresh values.
                retrieveConfig()
                configUpdateListeners.forEach { it.invoke() }
            }
        })
    }

    /**
     * A TypeToken type is passed here, while the other two parsers pass a class, but all three go
     * through the same converter and give a nullable result.
     */
    private fun getOIDCConfig(): OIDCFBConfig? {
        return objectToStringConverter.fromString(
            pianoConfigStringsProvider.getPianoOIDCConfigString(),
            object : TypeToken<OIDCFBConfig>() {}.type
        )
    }

    private fun getPianoConfig(): PianoFBConfig? {
        return objectToStringConverter.fromString(
            pianoConfigStringsProvider.getPianoFBConfigString(),
            PianoFBConfig::class.java
        )
    }

    private fun getPianoTermIdToProductIdConfig(): PianoTermIdToProductIdMappingConfig? {
        return objectToStringConverter.fromString(
            pianoConfigStringsProvider.getPianoTermIdToProductIdMap(),
            PianoTermIdToProductIdMappingConfig::class.java
        )
    }

    /**
     * All three caches are overwritten on each call, so a null result replaces the previous value
     * instead of keeping it.
     */
    private fun retrieveConfig() {
        pianoFBConfig = getPianoConfig()
        oidcFBConfig = getOIDCConfig()
        pianoTermIdToProductIdMappingConfig = getPianoTermIdToProductIdConfig()
    }

    fun addConfigUpdateListener(listener: () -> Unit) {
        configUpdateListeners.add(listener)
    }

    fun getAid(): String? {
        return getCurrentPianoFBConfigInfo()?.aid
    }

    fun getCurrentOIDCConfig(): OIDCFBConfig? {
        return oidcFBConfig
    }

    /**
     * Only staging maps to the staging login block; prod goes to the else branch.
     */
    fun getCurrentOIDCLoginConfig(): OIDCLoginConfig? {
        return if (pianoConfigParameters.oidcApiType == OIDCApiType.staging) {
            oidcFBConfig?.staging
        } else {
            oidcFBConfig?.prod
        }
    }

    /**
     * For example, sandbox reads staging, igr reads igr, and prod or any other type reads prod.
     */
    fun getCurrentPianoFBConfigInfo(): PianoFBConfigInfo? {
        return when (pianoConfigParameters.pianoApiType) {
            // the sandbox API uses the staging config
            PianoApiType.sandbox -> pianoFBConfig?.staging
            PianoApiType.igr -> pianoFBConfig?.igr
            else -> pianoFBConfig?.prod
        }
    }

    /**
     * This is read straight from the strings provider on each call and is not cached by
     * retrieveConfig.
     */
    fun getPaywallServiceId(): String {
        return pianoConfigStringsProvider.getPaywallServiceId()
    }

    /**
     * Unlike getCurrentPianoFBConfigInfo, only prod reads the prod list here; sandbox, igr and any
     * other type read the igr list.
     */
    fun getTermIdToProductIdMappingConfig(): List<TermIdToProductIdMappingConfig>? {
        return if (pianoConfigParameters.pianoApiType == PianoApiType.prod) {
            pianoTermIdToProductIdMappingConfig?.prod
        } else {
            pianoTermIdToProductIdMappingConfig?.igr
        }
    }

    fun getTokenAlwaysRefreshStatus(): String {
        return pianoConfigStringsProvider.getTokenAlwaysRefreshStatus()
    }

    fun removeConfigUpdateListener(listener: () -> Unit) {
        configUpdateListeners.remove(listener)
    }
}
