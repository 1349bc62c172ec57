package ch.valneza.disco.domain.deeplink.handler

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebsiteLinksTest {

    @Test
    fun onlyLinksOnTheWebsiteHostCountWithOrWithoutWww() {
        val site = "https://www.example.ch"
        assertTrue(WebsiteLinks.isWebsiteLink(Uri.parse("https://example.ch/sport"), site))
        assertTrue(WebsiteLinks.isWebsiteLink(Uri.parse("https://WWW.example.ch/sport"), site))
        assertFalse(WebsiteLinks.isWebsiteLink(Uri.parse("https://other.ch/sport"), site))
        assertFalse(WebsiteLinks.isWebsiteLink(Uri.parse("https://example.ch/sport"), null))
    }

    @Test
    fun storyIdIsTheNumberEndingTheLastPathSegment() {
        assertEquals("12345678", WebsiteLinks.storyId(Uri.parse("https://example.ch/sport/ein-titel-12345678")))
        assertEquals("12345678", WebsiteLinks.storyId(Uri.parse("https://example.ch/story/12345678")))
        assertNull(WebsiteLinks.storyId(Uri.parse("https://example.ch/sport/fussball")))
        assertNull(WebsiteLinks.storyId(Uri.parse("https://example.ch/sport/titel-")))
        assertNull(WebsiteLinks.storyId(Uri.parse("https://example.ch/")))
    }
}
