package ch.valneza.unity.ui.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Follows the default network: online while it has internet access. The value is set at once
 * from the current state and posted on every change (also from the system's callback thread).
 */
class ConnectivityListener(context: Context) : ConnectivityListenerDelegate {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val _connectivityLiveData = MutableLiveData(isOnline())

    override val connectivityLiveData: LiveData<Boolean> = _connectivityLiveData

    private var lastPosted = _connectivityLiveData.value

    init {
        try {
            connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = update()
                override fun onLost(network: Network) = update()
                override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = update()
            })
        } catch (e: SecurityException) {
            // Without ACCESS_NETWORK_STATE no changes arrive; the first state stays.
        }
    }

    private fun update() {
        val online = isOnline()
        if (lastPosted != online) {
            lastPosted = online
            _connectivityLiveData.postValue(online)
        }
    }

    fun isOnline(): Boolean = try {
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    } catch (e: SecurityException) {
        false
    }
}
