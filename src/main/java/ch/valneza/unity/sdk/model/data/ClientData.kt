/*
 * Carries an article's community counters within the server's client data.
 */
package ch.valneza.unity.sdk.model.data

import java.io.Serializable

data class ClientData(
    var community: CommunityData? = null
) : Serializable
