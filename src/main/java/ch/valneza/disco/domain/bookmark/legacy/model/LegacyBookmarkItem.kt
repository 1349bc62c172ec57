/*
 * Holds a legacy bookmark entry whose bookmark id is legacy_id when that is set, and id otherwise.
 */
package ch.valneza.disco.domain.bookmark.legacy.model

import timber.log.Timber

data class LegacyBookmarkItem(
    val id: String? = null,
    val legacy_id: String? = null,
) {

    fun getBookmarkId(): String? {
        Timber.d("legacy_id $legacy_id $id")
        return if (legacy_id != null) {
            legacy_id
        } else {
            id
        }
    }
}
