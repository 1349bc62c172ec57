package ch.valneza.unity.disco.base.data.local

import android.content.Context
import ch.valneza.unitysdk.data.local.preferences.PreferenceUtils

/** Settings stored for the TA (Tagi) target; the key/value access of [PreferenceUtils]. */
class TagiPreferences(context: Context) : PreferenceUtils(context)
