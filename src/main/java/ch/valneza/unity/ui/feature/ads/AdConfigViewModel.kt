package ch.valneza.unity.ui.feature.ads

import androidx.lifecycle.ViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import javax.inject.Inject

/**
 * Ad settings from the remote config. The Melsadex placement of a DFP unit comes from the JSON
 * object under "melsadexPlacements" (unit id -> placement id); a "default" entry serves units
 * without their own.
 */
class AdConfigViewModel @Inject constructor(
    private val remoteConfig: FirebaseRemoteConfig
) : ViewModel() {

    fun getMelsadexPlacementId(adUnitId: String?): String? {
        val placements = try {
            JsonParser.parseString(remoteConfig.getString(MELSADEX_PLACEMENTS_KEY)).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        } ?: return null
        val entry = adUnitId?.let { placements.get(it) } ?: placements.get(DEFAULT_KEY)
        return entry?.takeIf { it.isJsonPrimitive }?.asString
    }

    companion object {
        const val MELSADEX_PLACEMENTS_KEY = "melsadexPlacements"
        private const val DEFAULT_KEY = "default"
    }
}
