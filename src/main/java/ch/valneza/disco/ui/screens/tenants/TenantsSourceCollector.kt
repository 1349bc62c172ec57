/*
 * Flow collector that re-emits each tenant resource into a LiveData scope, so a flow can feed a
 * liveData builder; each emit suspends until the scope's emit returns.
 */
package ch.valneza.disco.ui.screens.tenants

import androidx.lifecycle.LiveDataScope
import ch.valneza.unitysdk.data.model.TenantListResponse
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.FlowCollector

class TenantsSourceCollector(
    private val liveData: LiveDataScope<Resource<TenantListResponse>>
): FlowCollector<Resource<TenantListResponse>> {

    override suspend fun emit(value: Resource<TenantListResponse>) {
        liveData.emit(value)
    }

}
