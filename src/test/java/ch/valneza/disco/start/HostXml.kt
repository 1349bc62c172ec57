package ch.valneza.disco.start

import android.util.Xml
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xml.sax.ContentHandler
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory

/**
 * The host has no native XML parser (Expat) under Robolectric: android.util.Xml.parse(String,
 * ContentHandler) runs on the JDK's namespace-aware SAX parser instead, as the device's does on
 * Expat. A test that reaches android.sax parsing names it in @Config(shadows = ...).
 */
@Implements(Xml::class)
class HostXml {
    companion object {
        @JvmStatic
        @Implementation
        fun parse(xml: String, contentHandler: ContentHandler) {
            val reader = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
            reader.contentHandler = contentHandler
            reader.parse(InputSource(StringReader(xml)))
        }
    }
}
