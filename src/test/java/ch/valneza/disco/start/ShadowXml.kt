package ch.valneza.disco.start

import android.util.Xml
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xml.sax.ContentHandler
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory

/**
 * The host's XML parsing: a device parses with its native Expat, which Robolectric does not load;
 * here the JDK's SAX parser (namespace-aware, as Expat's reader is) takes the same handler.
 */
@Implements(Xml::class)
class ShadowXml {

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
