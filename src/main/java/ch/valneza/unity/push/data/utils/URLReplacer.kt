/*
 * Builds request URLs and parameter maps by filling "((key))" placeholders with device and app
 * values. replaceConfig gathers those values fresh on every call from PushPreferenceUtils, Build,
 * the package name and AppInfoHelper. replaceUrlPlaceholders first normalises the URL with
 * formatUrl and then substitutes each key. replaceInMap instead resolves a map whose values name
 * those keys. The story and group helpers swap a single fixed placeholder.
 */
package ch.valneza.unity.push.data.utils

import android.content.Context
import android.os.Build
import ch.valneza.unity.push.data.local.PushPreferenceUtils
import java.util.HashMap
import java.util.NoSuchElementException
import java.util.TreeMap

class URLReplacer(
    private val context: Context,
    private val config: PushPreferenceUtils,
    private val appInfo: AppInfoHelper
) {

    private fun removeLeads(url: String): String {

        return url
            .removePrefix("<")
            .removeSuffix(">")
    }

    /**
     * The TreeMap iterates keys in sorted order, and withDefault makes getValue return "" for
     * unknown keys instead of throwing. app_udid falls back to the push token when no UDID is
     * stored.
     */
    private fun replaceConfig(): Map<String, String> {

        val map = TreeMap<String, String>().withDefault { "" }

        map["app_deviceToken"] = config.pushToken
        map["app_osPushEnabled"] = if (config.pushEnabled) "yes" else "no"
        map["app_version"] = config.appVersionName
        map["app_osVersion"] = Build.VERSION.RELEASE
        map["app_deviceModel"] = Build.MODEL
        map["app_bundleId"] = context.packageName
        map["app_udid"] = config.appUDID ?: config.pushToken
        map["app_language"] = config.appLanguage
        map["app_name"] = appInfo.getApplicationName()

        return map
    }

    fun formatUrl(url: String): String {

        var string = removeLeads(url)

        if (!string.startsWith("http")) string = "https://$string"

        return string
    }

    fun replaceGroupUrl(url: String, group: String): String {

        return url.replace("((group_name))", group)
    }

    /**
     * Each value in map is treated as a key into params, and the result keeps map's keys. For
     * example, {"t": "app_deviceToken", "x": "foo"} gives {"t": <token>, "x": ""}. A missing key
     * yields "" via the catch, or via the withDefault map from replaceConfig.
     */
    fun replaceInDynamicMap(map: Map<String, String>, params: Map<String, String>): Map<String, String> {
        return HashMap<String, String>().also { mutable ->
            for ((key, value) in map) {
                mutable[key] = try {
                    params.getValue(value)
                } catch (e: NoSuchElementException) {
                    ""
                }
            }
        }
    }

    fun replaceInMap(map: Map<String, String>): Map<String, String> {
        return replaceInDynamicMap(map, replaceConfig());
    }

    /**
     * Returns null when either argument is null or empty. Otherwise every "((metadataId))" in url
     * becomes storyId.
     */
    fun replaceStoryUrl(url: String?, storyId: String?): String? {
        return if (storyId.isNullOrEmpty() || url.isNullOrEmpty()) return null
        else url.replace("((metadataId))", storyId)
    }

    fun replaceUrlPlaceholders(url: String, token: String): String {

        val conf = replaceConfig()

        var string = formatUrl(url)

        for ((k, v) in conf) {
            if(k == "app_deviceToken"){
                string = string.replace("((${k}))", token)
            }
            else string = string.replace("((${k}))", v)
        }

        return string
    }
}
