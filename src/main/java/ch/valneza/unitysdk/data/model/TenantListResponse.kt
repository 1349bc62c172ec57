package ch.valneza.unitysdk.data.model

import java.io.Serializable

/** The tenants (publications) the content server offers. */
data class TenantListResponse(
    var tenants: List<Tenant>? = null
) : Serializable

data class Tenant(
    var id: Int = 0,
    var name: String? = null
) : Serializable
