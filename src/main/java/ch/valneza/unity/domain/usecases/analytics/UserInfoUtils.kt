package ch.valneza.unity.domain.usecases.analytics

/**
 * The identity the trackers report: the client id of the installation, the user id and whether
 * the user is logged in. The app supplies it.
 */
interface UserInfoUtils {

    fun getCid(): String

    fun getUserId(): String

    fun getUserLoggedIn(): Boolean
}
