/*
 * Tests LocationUtils.getZipFromListOfAddress, which turns a list of geocoder addresses into a
 * pair of postal code and locality. Within a list the first address that has a postal code
 * decides. A Zürich address without one falls back to a fixed code, and anything else gives empty
 * strings.
 */
package ch.valneza.unity.location.misc

import android.location.Address
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationUtilsTest {

    /**
     * Builds an Address with only locality and postal code set, either of which may be null.
     */
    private fun address(locality: String?, postalCode: String?) = Address(Locale.GERMANY).apply {
        this.locality = locality
        this.postalCode = postalCode
    }

    @Test
    fun firstAddressWithAPostalCodeWins() {
        val result = LocationUtils.getZipFromListOfAddress(
            listOf(address("Bern", null), address("Basel", "4051"), address("Genf", "1201"))
        )
        assertEquals("4051", result.first)
        assertEquals("Basel", result.second)
    }

    @Test
    fun zurichWithoutPostalCodeFallsBackTo8001AndNoAddressGivesEmpty() {
        // Neither Zürich nor Kloten has a postal code, so the fallback comes from Zürich being
        // first in the list.
        val zurich = LocationUtils.getZipFromListOfAddress(listOf(address("Zürich", null), address("Kloten", null)))
        assertEquals("8001", zurich.first)

        val other = LocationUtils.getZipFromListOfAddress(listOf(address("Bern", null)))
        assertEquals("", other.first)

        val none = LocationUtils.getZipFromListOfAddress(emptyList())
        assertEquals("" to "", none.first to none.second)
    }
}
