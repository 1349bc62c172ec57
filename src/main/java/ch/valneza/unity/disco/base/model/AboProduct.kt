package ch.valneza.unity.disco.base.model

/**
 * A product of the shop (in-app purchase): its store id, duration type ("d" day pass, otherwise
 * subscription), price and flags.
 */
data class AboProduct(
    @JvmField var id: String? = null,
    @JvmField var title: String? = null,
    @JvmField var durationType: String? = null,
    @JvmField var price: String? = null,
    @JvmField var priceCurrencyCode: String? = null,
    @JvmField var hidden: Boolean = false,
    @JvmField var isAdFree: Boolean = false,
    @JvmField var isBoutique: Boolean = false,
    @JvmField var isMobileAbo: Boolean = false
)
