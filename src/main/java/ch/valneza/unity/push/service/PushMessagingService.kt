package ch.valneza.unity.push.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import ch.valneza.unity.push.UnityPushApi
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Receives new device tokens and registers them through [UnityPushApi]. Its fields are filled by
 * PushComponents.injectTo. (The messaging SDK that delivers tokens is not part of this build.)
 */
class PushMessagingService : Service() {

    @Inject
    lateinit var unityPushApi: UnityPushApi

    private val scope by lazy { CoroutineScope(SupervisorJob() + unityPushApi.dispatchers.io) }

    fun onNewToken(token: String) {
        scope.launch { unityPushApi.registerToken(token) }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        if (this::unityPushApi.isInitialized) scope.cancel()
        super.onDestroy()
    }
}
