/*
 * Joins a list of caption strings into one string.
 */
package ch.valneza.unity.sdk.model.misc

object CaptionUtils {

    fun getCaptionList(captionList: List<String>): String {
        // Parts are concatenated with no separator, so ["a", "b"] gives "ab"; an empty list gives
        // "" and a single entry is returned as is.
        if(captionList.isNotEmpty()) {
            if(captionList.size > 1) {
                val stringBuffer = StringBuffer()
                for(captionItem in captionList) {
                    stringBuffer.append(captionItem)
                }
                return stringBuffer.toString()
            } else {
                return captionList.get(0)
            }
        } else {
            return ""
        }
    }
}
