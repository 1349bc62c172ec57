/*
 * Plain holder of nullable account links and a customer card name.
 */
package ch.valneza.unity.disco.base.model

class UserAccountConfig(
    val webAboShop: String?,
    val accountLink: String?,
    val bonusProgramLink: String?,
    val customCardLink: String?,
    val customerCardName: String?
)
