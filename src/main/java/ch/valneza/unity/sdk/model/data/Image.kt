package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/** An image with its size variants, keyed by variant name ("400px", "1200px", ...). */
data class Image(
    var variants: Map<String, ImageVariant?>? = null
) : Serializable

data class ImageVariant(
    var src: String? = null,
    var focusPoint: String? = null,
    var width: Int? = null,
    var height: Int? = null
) : Serializable
