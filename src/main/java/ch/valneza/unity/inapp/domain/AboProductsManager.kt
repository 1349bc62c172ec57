package ch.valneza.unity.inapp.domain

import billing.iab.core.model.ProductInfo
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.model.AboProduct
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker
import ch.valneza.unity.inapp.domain.billing.MonthlyPassChecker
import ch.valneza.unity.inapp.model.AboProductSections
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter

/**
 * The products of the in-app offer. They come from the remote config JSON under [ABO_PRODUCTS]
 * ({"sections": [{"title": ..., "items": [AboProduct, ...]}]}); prices and titles are then
 * replaced by the store's details once these are loaded.
 */
@ActivityScope
class AboProductsManager(
    private val fbValuesProvider: FirebaseConfigValuesProvider,
    private val objectToStringConverter: ObjectToStringConverter,
    private val dailyPassChecker: DailyPassChecker,
    private val monthlyPassChecker: MonthlyPassChecker
) {

    fun interface OnAboProductsLoadedListener {
        fun onAboProductsLoaded(sections: List<AboProductSections.AboProductSection>?)
    }

    interface OnAboProductFoundListener {
        fun onAboProductFound(aboProduct: AboProduct?)
    }

    private var sections: List<AboProductSections.AboProductSection>? = null

    private val products: List<AboProduct>
        get() = loadSections()?.flatMap { it.items.orEmpty() }.orEmpty()

    /**
     * Parses the configured offer once; a missing or broken config gives null and is read again
     * on the next call.
     */
    private fun loadSections(): List<AboProductSections.AboProductSection>? {
        sections?.let { return it }
        val json = fbValuesProvider.getParameterByKey(ABO_PRODUCTS)
        if (json.isEmpty()) return null
        sections = objectToStringConverter.fromString<AboProductSections?>(json, AboProductSections::class.java)
            ?.sections
        return sections
    }

    fun loadAboProducts(listener: OnAboProductsLoadedListener) {
        listener.onAboProductsLoaded(loadSections())
    }

    /**
     * Takes the store's price, currency and title for every known product.
     */
    fun setProductInfo(productInfos: List<ProductInfo>) {
        productInfos.forEach { info ->
            getProductById(info.productId)?.apply {
                price = info.price
                priceCurrencyCode = info.priceCurrencyCode
                if (!info.title.isNullOrEmpty()) title = info.title
            }
        }
    }

    fun getProductById(id: String?): AboProduct? {
        if (id.isNullOrEmpty()) return null
        return products.firstOrNull { it.id == id }
    }

    fun getDurationTypeById(id: String?): String? = getProductById(id)?.durationType

    fun isDayAboProduct(product: AboProduct?): Boolean = product?.durationType == DURATION_DAY

    fun isMonthAboProduct(product: AboProduct?): Boolean = product?.durationType == DURATION_MONTH

    /**
     * The day product the stored day pass was bought as; null when there is none.
     */
    fun getDayAboProduct(listener: OnAboProductFoundListener) {
        listener.onAboProductFound(
            getProductById(dailyPassChecker.dailyPassProductId)?.takeIf { isDayAboProduct(it) }
        )
    }

    /**
     * The monthly product of the stored subscription; null when there is none.
     */
    fun getPurchasedMonthAboProduct(listener: OnAboProductFoundListener) {
        listener.onAboProductFound(
            getProductById(monthlyPassChecker.mPassId)?.takeIf { isMonthAboProduct(it) }
        )
    }

    companion object {
        const val ABO_PRODUCTS = "AboProducts"
        const val DURATION_DAY = "d"
        const val DURATION_MONTH = "m"
    }
}
