/*
 * Mutable switch plus dialog title, text and two button labels, read by Gson from snake_case keys;
 * Serializable.
 */
package ch.valneza.unity.disco.base.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReLoginCampaign(
    var enabled: Boolean = false,
    var title: String? = null,
    var text: String? = null,
    @SerializedName("ok_button")
    var okButton: String? = null,
    @SerializedName("cancel_button")
    var cancelButton: String? = null
) : Serializable
