/*
 * Registers an android.sax end-text listener on the root's "pushgroup" children so parsed group
 * names accumulate in a list the caller owns.
 */
package ch.valneza.unity.push.data.utils.xml

import android.sax.EndTextElementListener
import android.sax.RootElement
import android.text.TextUtils

/**
 * Collects the text of every "pushgroup" element into the given list
 */
class PushSubscriptionHandler {

    /**
     * Set only by parsePushGroups. If the listener fires before that call, the lateinit access
     * throws.
     */
    private lateinit var pushSub: ArrayList<String>

    private val mItemTypeListener =
        EndTextElementListener { body ->
            if (!TextUtils.isEmpty(body)) {
                pushSub.add(body)
            }
        }

    /**
     * This must run before the document is parsed with root's content handler. The same list
     * instance receives the items, and empty element bodies are skipped.
     */
    fun parsePushGroups(pushSub: ArrayList<String>, root: RootElement) {

        this.pushSub = pushSub

        root.getChild("pushgroup").setEndTextElementListener(mItemTypeListener)
    }
}
