/*
 * Forwards each logout result emitted by the flow to the paywall view model's logoutResult
 * LiveData, using postValue so emission may happen off the main thread.
 */
package ch.valneza.disco.ui.screens.paywallInfo

import ch.valneza.unitysdk.data.repository.util.Resource

import kotlinx.coroutines.flow.FlowCollector

class LogoutCollector(private val discaPayWallViewModel: PaywallViewModel) : FlowCollector<Resource<String>> {
    override suspend fun emit(value: Resource<String>) {
        discaPayWallViewModel.logoutResult.postValue(value)
    }
}
