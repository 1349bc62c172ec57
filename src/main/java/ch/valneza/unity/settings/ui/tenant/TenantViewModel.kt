package ch.valneza.unity.settings.ui.tenant

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.model.Tenant
import ch.valneza.unitysdk.data.repository.UnityRepository
import ch.valneza.unitysdk.data.repository.extensions.map
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.map

/**
 * The tenant picker of the hidden settings: the tenants the content server offers and the one
 * the app uses (a change takes effect after the app restarts).
 */
class TenantViewModel(
    private val unityRepository: UnityRepository,
    private val preferenceUtils: UnityPreferenceUtils
) : ViewModel() {

    val tenants: LiveData<Resource<List<Tenant>>> by lazy {
        unityRepository.getTenants().map { resource -> resource.map { it?.tenants.orEmpty() } }.asLiveData()
    }

    /** The content repository the tenants come from (collectTenants reads it). */
    val repository: UnityRepository
        get() = unityRepository

    val selectedTenantId: Int
        get() = preferenceUtils.tenantId

    fun selectTenant(tenant: Tenant) {
        preferenceUtils.tenantId = tenant.id
    }
}
