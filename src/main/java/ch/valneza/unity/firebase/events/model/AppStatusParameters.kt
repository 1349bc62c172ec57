package ch.valneza.unity.firebase.events.model

/**
 * Status values of the app and of the user.
 *
 * @property isGPSPermissionAsked Whether or not the user has been asked for GPS permission
 * @property isGPSPermissionEnabled Is GPS enabled or not
 * @property isPushSubscribed If push has been registered in back-end or not
 * @property isPushNotificationsEnabled Is push enabled
 * @property isTestUser Is test user or not
 * @property isUserLoggedIn Is user logged in or not
 * @property isDarkModelEnabled Is dark mode enabled
 * @property inAppId In App Id
 * @property userSubscriptionTime If the user is subscribed to a plan, the time of the subscription;
 * @property userExpirationDate If the user is subscribed to a plan ,the expiration date of the subscription;
 * @property userLastRenewalDate If the user is subscribed to a plan, the last renew date of the subscription;
 * @property inAppType Represents how the plan was bought.
 * @property isUserLogoutByServer Whether the user was logged out by the server
 */
class AppStatusParameters(
    var isGPSPermissionAsked: Boolean = false,
    var isGPSPermissionEnabled: Boolean = false,
    var isPushSubscribed: Boolean = false,
    var isPushNotificationsEnabled: Boolean = false,
    var isTestUser: Boolean = false,
    var isUserLoggedIn: Boolean? = false,
    var isDarkModelEnabled: Boolean = false,
    var inAppId: String? = null,
    var userSubscriptionTime: Long? = null,
    var userExpirationDate: Long? = null,
    var userLastRenewalDate: Long? = null,
    var inAppType: String? = null,
    var isUserLogoutByServer: Boolean = false
)
