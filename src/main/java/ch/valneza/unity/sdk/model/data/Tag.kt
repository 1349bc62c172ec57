/*
 * A tag in story meta data; name alone is non-nullable.
 */
package ch.valneza.unity.sdk.model.data

import java.io.Serializable

data class Tag(
    var name: String = "",
    var title: String? = null,
    var image: Image? = null,
    var description: String? = null
) : Serializable
