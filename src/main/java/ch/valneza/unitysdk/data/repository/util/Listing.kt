package ch.valneza.unitysdk.data.repository.util

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import ch.valneza.unity.sdk.model.data.NetworkState

/**
 * Bundles what a paged screen observes with the callbacks that drive it. refresh takes one Boolean
 * argument.
 */
data class Listing<T>(
    // the LiveData of paged lists for the UI to observe
    val pagedList: LiveData<PagedList<T>>,
    // represents the network request status
    val networkState: LiveData<NetworkState>,
    // represents the refresh status
    val refreshState: LiveData<NetworkState>,
    // refreshes the data
    val refresh: (Boolean) -> Unit,
    // retries failed requests
    val retry: () -> Unit
)
