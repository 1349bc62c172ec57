/*
 * Works out which branded target the app was built for and answers target checks against it. The
 * target abbreviation is read once from the application's string resources when the object is
 * created, and every is...() check compares that stored value with the mutable companion
 * abbreviations. The family checks combine the single checks: isGermanTargets() leaves out TDG and
 * H24.
 */
package ch.valneza.unity.disco.base.config.targets

import android.content.Context

import ch.valneza.unity.disco.base.R
import ch.valneza.unity.domain.misc.app.AppInstanceHolder
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils

class TargetConfig(
    private val context: Context,
    private val preferenceUtils: UnityPreferenceUtils
) {
    /**
     * These are vars, so changing one at runtime changes the result of later checks that compare
     * against it.
     */
    companion object {
        var TAGI_ABBREVIATION = "TA"
        var BAZ_ABBREVIATION = "BAZ"
        var BUND_ABBREVIATION = "BUND"
        var TDG_ABBREVIATION = "TDG"
        var H24_ABBREVIATION = "H24"
        var BZ_BO_ABBREVIATION = "BZBO"
        var BZ_LT_ABBREVIATION = "BZLT"
        var BZ_TT_ABBREVIATION = "BZTT"
        var BZ_PW_ABBREVIATION = "BZ"
        var ZZ_ABBREVIATION = "ZZ"
        var ZU_ABBREVIATION = "ZU"
        var DL_ABBREVIATION = "DL"
    }

    /**
     * Read from preferences once at construction, so a later change to the stored flag is not seen
     * by this instance.
     */
    val isIGR = preferenceUtils.isPaywallIGR
    /**
     * When no application is held, this falls back to "TA", so isTagi() is true for that instance.
     */
    private val targetName: String =
        AppInstanceHolder.getApplication()?.getString(R.string.target_abbreviation) ?: "TA"

    /**
     * Compares two string resources of this build. For example, a build whose currentTarget
     * resource equals its GermanTarget resource yields true.
     */
    val isGermanTarget: Boolean =
        context.getString(R.string.GermanTarget) == context.getString(R.string.currentTarget)

    fun getTargetName() = targetName

    fun isZRZFamily(): Boolean {
        return isZZ() || isDL() || isZU()
    }

    /**
     * TDG and H24 are not in this set, so for "TDG" this returns false while isTDGFamily() returns
     * true.
     */
    fun isGermanTargets(): Boolean {
        return isTagi() || isBUND() || isBZFamily() || isBAZ() || isZRZFamily()
    }

    fun isBAZ() = targetName == BAZ_ABBREVIATION

    /**
     * The family has just one member for now, so this matches isTDG().
     */
    fun isTDGFamily() = isTDG()

    fun isBZFamily() = isBZBO() || isBZLT() || isBZTT() || isBZ()

    fun isBZBO() = targetName == BZ_BO_ABBREVIATION

    fun isBZLT() = targetName == BZ_LT_ABBREVIATION

    fun isBZTT() = targetName == BZ_TT_ABBREVIATION

    fun isBZ() = targetName == BZ_PW_ABBREVIATION

    fun isBUND() = targetName == BUND_ABBREVIATION

    fun isTDG() = targetName == TDG_ABBREVIATION

    fun isZZ() = targetName == ZZ_ABBREVIATION

    fun isZU() = targetName == ZU_ABBREVIATION

    fun isDL() = targetName == DL_ABBREVIATION

    /**
     * Also true for the literal "TA-PURCHASE", which has no companion constant.
     */
    fun isTagi() = targetName == TAGI_ABBREVIATION || targetName == "TA-PURCHASE"

    fun isH24() = targetName == H24_ABBREVIATION
}
