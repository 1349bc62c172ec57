/*
 * Suspends while the repository's tenant flow is collected, passing each resource into the given
 * LiveData scope; returns only once the flow completes.
 */
package ch.valneza.disco.ui.screens.tenants

import androidx.lifecycle.LiveDataScope
import ch.valneza.unity.settings.ui.tenant.TenantViewModel
import ch.valneza.unitysdk.data.model.TenantListResponse
import ch.valneza.unitysdk.data.repository.util.Resource

suspend fun collectTenants(
    viewModel: TenantViewModel,
    liveData: LiveDataScope<Resource<TenantListResponse>>
) {
    viewModel.repository.getTenants().collect(
        TenantsSourceCollector(
            liveData
        )
    )
}
