/*
 * Builds the extra HTTP headers for Piano web views from the current entitlement token and OIDC id
 * token. Each header is added only when its token is present, so the map may be empty.
 */
package ch.valneza.unity.piano.misc

import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController

class PianoWebViewUtils(
    private val pianoEntitlementController: PianoEntitlementController,
    private val oidcLoginController: OIDCLoginController
) {
    fun getPianoWebViewHeaders(): Map<String, String> {

        val headers = mutableMapOf<String, String>()

        pianoEntitlementController.entitlementString?.let {
            headers.put("x-app-entitlement-token", it)
        }

        oidcLoginController.oidcRefreshToken?.idToken?.let {
            headers.put("x-app-id-token", it)
        }

        return headers
    }
}
