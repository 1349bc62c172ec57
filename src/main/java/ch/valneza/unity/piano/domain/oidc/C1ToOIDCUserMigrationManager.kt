/*
 * Moves a user with a C1 session over to OIDC login once, and only while OIDC login is switched
 * on. init either starts the migration at once, when forced or enabled by the current remote
 * config, or registers a config listener that starts it later. doMigrationIfRequired checks a
 * persisted migrated flag, the session id and an in-memory busy flag, then hands the work to the
 * login controller. On success it persists the flag, notifies the state listener and, except for
 * the app12 target, reloads entitlements.
 */
package ch.valneza.unity.piano.domain.oidc

import ch.valneza.unity.piano.api.PianoOIDCStateListener
import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.config.PianoTarget
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.data.local.OIDCPreferences
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters

import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class C1ToOIDCUserMigrationManager(
    private val oidcLoginController: OIDCLoginController,
    private val oidcPreferences: OIDCPreferences,
    private val pianoOIDCStateListener: PianoOIDCStateListener,
    private val pianoRemoteConfigParametersProvider: PianoRemoteConfigParametersProvider,
    private val entitlementController: PianoEntitlementController,
    private val pianoConfigParameters : PianoConfigParameters
) {

    /**
     * Blocks a second migration from starting while one runs; the callback clears it whether or
     * not the attempt succeeded, so a failed attempt can be retried by a later call.
     */
    private val migrationInProgress = AtomicBoolean(false)

    fun doMigrationIfRequired() {
        val c1SessionId = pianoOIDCStateListener.getC1SessionId()
        Timber.d("OIDC user migration $c1SessionId ${oidcPreferences.isC1UserMigrated} ${c1SessionId.isNullOrEmpty()}")
        // compareAndSet comes last so the busy flag is only taken when the other checks pass. If
        // it were taken and the call then skipped, nothing would ever release it.
        if (!oidcPreferences.isC1UserMigrated && !c1SessionId.isNullOrEmpty() &&
            migrationInProgress.compareAndSet(false, true)
        ) {
            oidcLoginController.migrateC1User(c1SessionId = c1SessionId) { success ->
                if (success) {
                    oidcPreferences.isC1UserMigrated = true
                    pianoOIDCStateListener.onUserMigrated()
                    if (pianoConfigParameters.pianoTarget != PianoTarget.app12) {
                        entitlementController.loadEntitlement(EntitlementLoadingParameters())
                    }
                }
                migrationInProgress.set(false)
            }
        }
    }

    fun init() {
        val oIdcLoginConfig = pianoRemoteConfigParametersProvider.getCurrentOIDCLoginConfig()
        if (pianoOIDCStateListener.isForceOIDCActivated() || oIdcLoginConfig?.useOIDCLoginFlow == true) {
            doMigrationIfRequired()
        } else {
            // Each config update re-reads the login config and migrates only when useOIDCLoginFlow
            // is exactly true; a null value does not count.
            pianoRemoteConfigParametersProvider.addConfigUpdateListener {
                val currentOIDCLoginConfig =
                    pianoRemoteConfigParametersProvider.getCurrentOIDCLoginConfig()
                if (currentOIDCLoginConfig != null && currentOIDCLoginConfig.useOIDCLoginFlow == true) {
                    doMigrationIfRequired()
                }
            }
            // With OIDC off at start-up, the migrated flag is reset, so a later switch to OIDC
            // migrates the user again.
            oidcPreferences.isC1UserMigrated = false
        }

    }

}
