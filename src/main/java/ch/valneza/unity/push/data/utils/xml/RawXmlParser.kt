/*
 * Turns an XML string with a "container" root into the list of its "pushgroup" texts. It pairs a
 * fresh PushSubscriptionHandler with android.sax and Xml.parse.
 */
package ch.valneza.unity.push.data.utils.xml

import android.sax.RootElement
import android.util.Xml

/**
 * Parses the subscribed push groups from an XML response
 */
class RawXmlParser {

    fun processSubscribedGroups(data: String): List<String> {

        if (data.isEmpty()) return emptyList()

        // Any parse exception discards the items gathered so far and returns an empty list. For
        // example, "<container><pushgroup>news</pushgroup><pushgroup></pushgroup></container>"
        // yields ["news"].
        val items: List<String> = try {

            val itemList = ArrayList<String>()

            val root = RootElement("container")

            val handler = PushSubscriptionHandler()

            handler.parsePushGroups(itemList, root)

            Xml.parse(data, root.contentHandler)

            itemList

        }catch (catchException: Exception){
            emptyList<String>()
        }

        return items
    }
}
