/*
 * Manages an OIDC session. At construction it restores a saved token response and decodes its id
 * token into user data. Later it exchanges an auth code, a refresh token or a C1 session id for a
 * new token at the token endpoint taken from remote config. Each exchange runs on the IO
 * dispatcher inside a GlobalScope coroutine and ends in saveRefreshToken, which updates memory and
 * preferences under a lock on the controller. Logged-in status means only that oidcUserData is
 * non-null, and listener callbacks are moved to the main thread.
 */
package ch.valneza.unity.piano.domain.oidc

import android.net.Uri
import android.os.Handler
import android.os.Looper

import ch.valneza.unity.piano.api.PianoOIDCStateListener
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.data.PianoService
import ch.valneza.unity.piano.data.local.OIDCPreferences
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.misc.JWTUtils
import ch.valneza.unity.piano.misc.PianoObjectToStringConverter
import ch.valneza.unity.piano.model.oidc.OIDCRefreshToken
import ch.valneza.unity.piano.model.oidc.OIDCUserData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

import timber.log.Timber

class OIDCLoginController(
    private val oidcPreferences: OIDCPreferences,
    private val pianoService: PianoService,
    private val objectToStringConverter: PianoObjectToStringConverter,
    private val remoteConfigParametersProvider: PianoRemoteConfigParametersProvider,
    private val listener: PianoOIDCStateListener,
    private val oidcParametersProvider: OIDCParametersProvider,
    private val pianoEventsLogger: PianoEventsLogger
) {

    /**
     * Logout can start on an IO thread from a failed refresh, so listener.onLogout is posted to
     * the main looper.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Property initializers run top to bottom, so this must stay above oidcUserData, whose
     * initializer reads it.
     */
    var oidcRefreshToken: OIDCRefreshToken? = objectToStringConverter.fromString(
        oidcPreferences.refreshTokenResponse,
        OIDCRefreshToken::class.java
    )
    var oidcUserData: OIDCUserData? = getOIDCUserData()

    /**
     * Yields null when there is no token, no id token or the JWT does not decode. The inner return
     * leaves the function with the converted payload.
     */
    private fun getOIDCUserData(): OIDCUserData? {
        return oidcRefreshToken?.idToken?.let {
            val decodedJWT = JWTUtils.decoded(it)
            decodedJWT?.let {
                return objectToStringConverter.fromString(decodedJWT, OIDCUserData::class.java)
            }
        }
    }

    private suspend fun makeAuthLoginCall(authCode: String, state: String?) {
        // A missing or mismatched state stores nothing, so the token is unchanged and
        // onLoginSuccess does not notify the listener.
        if (state == null || state != OIDCParametersProvider.loginState) {
            Timber.d("state not correct ignore login")
            return
        }
        val tmpOidcRefreshToken = withContext(Dispatchers.IO) {
            // With no token endpoint configured, the block yields null and saveRefreshToken
            // ignores it.
            val tokenLink =
                remoteConfigParametersProvider.getCurrentOIDCLoginConfig()?.session?.tokenRefresh
                    ?: return@withContext null
            return@withContext try {
                val data = oidcParametersProvider.getOIDCAuthRequestObjectAuthCode(authCode)
                pianoService.authToken(tokenLink, data)
            } catch (t: Throwable) {
                Timber.e(t)
                null
            }
        }
        // isAuth is true, so the result is stored even when no refresh token has been saved yet,
        // as on a first login.
        saveRefreshToken(tmpOidcRefreshToken, true)
    }

    private suspend fun makeRefreshTokenCall(refreshToken: String) {
        val tmpOidcRefreshToken = withContext(Dispatchers.IO) {
            val tokenLink =
                remoteConfigParametersProvider.getCurrentOIDCLoginConfig()?.session?.tokenRefresh
                    ?: return@withContext null
            return@withContext try {
                val data = oidcParametersProvider.getOIDCAuthRequestObjectRefreshToken(refreshToken)
                pianoService.authToken(tokenLink, data)
            } catch (t: Throwable) {
                Timber.e(t)
                // Only an HTTP 400 ends the session, as a forced logout. Other failures leave the
                // current token and user data in place.
                if (t is HttpException && t.code() == 400) {
                    onLogout(true)
                }
                null
            }
        }
        // isAuth is false, so the result is kept only while a refresh token is still saved. A
        // refresh that finishes after logout cleared preferences therefore cannot restore the
        // session.
        saveRefreshToken(tmpOidcRefreshToken)
    }

    private suspend fun makeUserMigrationCall(c1SessionId: String, loginCallback: (Boolean) -> Unit) {
        val oidcRefreshToken = withContext(Dispatchers.IO) {
            val tokenLink =
                remoteConfigParametersProvider.getCurrentOIDCLoginConfig()?.session?.tokenRefresh
                    ?: return@withContext null
            return@withContext try {
                val data = oidcParametersProvider.getOIDCAuthRequestC1User(c1SessionId)
                pianoService.authToken(tokenLink, data)
            } catch (t: Throwable) {
                Timber.e(t)
                null
            }
        }
        saveRefreshToken(oidcRefreshToken, true)
        // Success means a token came back, even if its id token did not decode into user data. The
        // callback runs on the coroutine's thread, not the main thread.
        loginCallback.invoke(oidcRefreshToken != null)
    }

    /**
     * Does nothing when no one is logged in, so repeated calls notify the listener and logger
     * once. Clearing the refresh token also turns checkRefreshToken into a no-op.
     */
    fun onLogout(isForce: Boolean = false) {
        synchronized(this) {
            if (isUserLoggedIn()) {
                oidcPreferences.refreshToken = ""
                oidcPreferences.refreshTokenResponse = ""
                oidcUserData = null
                oidcRefreshToken = null
                handler.post { listener.onLogout(isForce) }
                pianoEventsLogger.onPianoLogout()
            }
        }
    }

    private fun saveRefreshToken(oidcRefreshToken: OIDCRefreshToken?, isAuth: Boolean = false) {
        synchronized(this) {
            oidcRefreshToken?.let {
                // Drops a null result. A non-auth result is also dropped when preferences hold no
                // refresh token.
                if (isAuth || oidcPreferences.refreshToken.isNotEmpty()) {
                    saveRefreshTokenObject(it)
                }
            }
        }
    }

    private fun saveRefreshTokenObject(oidcRefreshToken: OIDCRefreshToken) {
        this.oidcRefreshToken = oidcRefreshToken
        this.oidcUserData = getOIDCUserData()
        Timber.d("OIDC user data $oidcUserData")
        oidcPreferences.refreshTokenResponse = objectToStringConverter.toString(oidcRefreshToken)
        // When the response has no refresh token, the stored one is kept for the next refresh.
        if (!oidcRefreshToken.refreshToken.isNullOrEmpty()) {
            oidcPreferences.refreshToken = oidcRefreshToken.refreshToken
        }
        pianoEventsLogger.onPianoTokenRefresh()
    }

    /**
     * Starts a refresh in the background and returns at once. It does nothing when no refresh
     * token is stored.
     */
    fun checkRefreshToken() {
        val refreshToken = oidcPreferences.refreshToken
        if (refreshToken.isNotEmpty()) {
            GlobalScope.launch { makeRefreshTokenCall(refreshToken) }
        }
    }

    fun getRefreshToken(): String {
        return oidcPreferences.refreshToken
    }

    fun isUserLoggedIn(): Boolean {
        return oidcUserData != null
    }

    fun migrateC1User(
        c1SessionId: String,
        loginCallback: (Boolean) -> Unit
    ) {
        GlobalScope.launch { makeUserMigrationCall(c1SessionId, loginCallback) }
    }

    fun onLoginSuccess(uri: Uri?) {
        // '+' in the code arrives decoded as a space
        val authToken = uri?.getQueryParameter("code")?.replace(" ", "+")
        val state = uri?.getQueryParameter("state")
        Timber.d("OIDC login success $uri $authToken $state")
        authToken?.let {
            GlobalScope.launch {
                // The identity check below compares against this reference to tell whether this
                // login stored a new token object.
                val previousToken = oidcRefreshToken
                makeAuthLoginCall(authToken, state)
                // The listener is told only when this login stored a new token whose id token
                // decoded into user data.
                if (oidcUserData != null && oidcRefreshToken !== previousToken) {
                    withContext(Dispatchers.Main) {
                        listener.onLogin()
                        pianoEventsLogger.onPianoLogin()
                    }
                }
            }
        }
    }
}
