/*
 * Holds the paywall document type of items, teasers and stories.
 */
package ch.valneza.unity.sdk.model.data

import java.io.Serializable

data class Paywall(
    var docType: String? = null
) : Serializable
