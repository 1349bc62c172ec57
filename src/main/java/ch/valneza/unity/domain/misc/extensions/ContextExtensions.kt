/*
 * Context extensions for screen class, night mode, a version label and translated texts. Text
 * lookups prefer the string source that the Application offers through UnityStringSourceProvider
 * and otherwise fall back to the app's resources.
 */
package ch.valneza.unity.domain.misc.extensions

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import ch.valneza.unity.domain.misc.string.ResourcesStringSource
import ch.valneza.unity.domain.misc.string.UnityStringSourceProvider

/** Tablets are devices whose smallest screen width is at least 600 dp. */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

/**
 * True only when the night bits of uiMode say yes; an undefined night mode counts as light.
 */
fun Context.isDarkMode(): Boolean =
    (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/** The app's version as "name (code)", e.g. "5.2.1 (5210)". */
fun Context.getVersionFull(): String {
    // Any exception during the lookup gives an empty label instead of being thrown.
    return try {
        val info = packageManager.getPackageInfo(packageName, 0)
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
        "${info.versionName} ($code)"
    } catch (e: Exception) {
        ""
    }
}

private fun Context.stringSource() =
    (applicationContext as? UnityStringSourceProvider)?.getUnitStringSource()
        ?: ResourcesStringSource(this)

/** The app's text for the translation key. */
fun Context.getUnityString(key: String): String = stringSource().getString(key)

fun Context.getUnityQuantityString(key: String, count: Int): String =
    stringSource().getQuantityString(key, count)
