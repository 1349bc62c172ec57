/*
 * Gson model holding the support mail address read from "support_mail".
 */
package ch.valneza.unity.settings.model

import com.google.gson.annotations.SerializedName

class ImpressumConfigModel(
    @SerializedName("support_mail")
    val supportMail: String? = null
)
