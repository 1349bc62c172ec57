package ch.valneza.unity.ui.connectivity

import androidx.lifecycle.LiveData

/**
 * Whether the device is online, as LiveData; view models delegate to one shared instance.
 */
interface ConnectivityListenerDelegate {
    val connectivityLiveData: LiveData<Boolean>
}
