/*
 * Optional community actions, all no-ops by default, with the count not hidden.
 */
package ch.valneza.unitystory.misc.events

interface UnityArticleCommunityEventsHandler {

    fun openStoryComments() {}

    fun bookmarkItem(){
    }

    fun likeItem(){
    }

    fun hideCommunityCount(): Boolean = false

    fun openShareDialog(){
    }

}
