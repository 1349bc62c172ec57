/*
 * Builds OIDC token request objects and login and logout URLs from the remote config and the app
 * target. getOIDCLoginUrl creates a fresh shared loginCode and sends it as code_challenge.
 * getOIDCAuthRequestObjectAuthCode sends the same value back, so the login URL has to be built
 * before the auth-code request of the same login. loginState is set once when the companion object
 * is created and is never reassigned here. Lookups return null, or an empty redirect URI, when the
 * config is absent.
 */
package ch.valneza.unity.piano.domain.oidc

import android.net.Uri

import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.config.PianoTarget
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.model.oidc.OIDCAuthRequestObject

import java.util.UUID

class OIDCParametersProvider(
  private val provider: PianoRemoteConfigParametersProvider,
  private val pianoConfigParameters: PianoConfigParameters
) {
  /**
   * "appepaper" for the eP target and "app" otherwise; used both as sourceClient and as the
   * source_client query parameter.
   */
  private val sourceType: String
    get() = if (pianoConfigParameters.pianoTarget == PianoTarget.eP) "appepaper" else "app"

  fun getOIDCAuthRequestObjectRefreshToken(refreshToken: String): OIDCAuthRequestObject {
    return OIDCAuthRequestObject(
        grantType = "refresh_token",
        sourceClient = sourceType,
        refreshToken = refreshToken
    )
  }

  /**
   * The migration grant type depends on the target: a global session id for eP and a service
   * session id for all others.
   */
  fun getOIDCAuthUserGrandType() =
    if (pianoConfigParameters.pianoTarget == PianoTarget.eP) "c1_global_session_id" else "c1_service_session_id"


  /**
   * The redirect URI falls back to an empty string when there is no OIDC config.
   */
  fun getOIDCAuthRequestObjectAuthCode(authCode: String): OIDCAuthRequestObject {
    return OIDCAuthRequestObject(
        grantType = "authorization_code",
        sourceClient = sourceType,
        code = authCode,
        loginCode = loginCode,
        redirectUri = provider.getCurrentOIDCConfig()?.loginRedirectUri.orEmpty()
    )
  }

  fun getOIDCAuthRequestC1User(c1UserId: String): OIDCAuthRequestObject {
    return OIDCAuthRequestObject(
        grantType = getOIDCAuthUserGrandType(),
        sourceClient = sourceType,
        c1UserIdentifier = c1UserId
    )
  }

  /**
   * Returns null when no login config is loaded, not false.
   */
  fun shouldSendPurchaseInfo(): Boolean? {
    val loginConfig = provider.getCurrentOIDCLoginConfig()
    return loginConfig?.sendPurchaseInfo
  }

  /**
   * Returns null when the login config is missing, the paywall service id is empty or no
   * sessionLogout URL is configured. Otherwise it appends the tenant and the logout redirect to
   * that URL.
   */
  fun getOIDCLogoutUrl(): String? {
    val oIDCLoginConfig = provider.getCurrentOIDCLoginConfig()
    if (oIDCLoginConfig != null) {
      val paywallServiceId = provider.getPaywallServiceId()
      if (paywallServiceId.isNotEmpty()) {
        val sessionLogout = oIDCLoginConfig.session?.sessionLogout ?: return null
        val uri = Uri.parse(sessionLogout).buildUpon()
        uri.appendQueryParameter("source_tenant", paywallServiceId)
        uri.appendQueryParameter(
            "post_logout_redirect_uri",
            provider.getCurrentOIDCConfig()?.logoutRedirectUri
        )
        return uri.build().toString()
      }
    }
    return null
  }

  fun getOIDCLoginUrl(): String? {
    // The code is replaced before the config checks, so a call that returns null still invalidates
    // the previous code.
    loginCode = UUID.randomUUID().toString()
    val oIDCLoginConfig = provider.getCurrentOIDCLoginConfig() ?: return null
    val tenandId = provider.getPaywallServiceId()
    val redirectUri = provider.getCurrentOIDCConfig()?.loginRedirectUri

    val session = oIDCLoginConfig.session ?: return null
    val loginUrl = session.login ?: return null
    val uri = Uri.parse(loginUrl).buildUpon()
    uri.appendQueryParameter("redirect_uri", redirectUri)
    uri.appendQueryParameter("source_client", sourceType)
    uri.appendQueryParameter("response_type", "code")
    uri.appendQueryParameter("code_challenge", loginCode)
    uri.appendQueryParameter("state", loginState)
    return uri.build().toString()
  }

  /**
   * Shared by all instances for the life of the process.
   */
  companion object {
    var loginCode: String = UUID.randomUUID().toString()
      private set
    var loginState: String = UUID.randomUUID().toString()
      private set
  }

}
