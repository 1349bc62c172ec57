/*
 * Host hooks for login and newsletter views. With the defaults, the user counts as logged out and
 * no newsletter view is supplied.
 */
package ch.valneza.unitystory.domain.targetcomponents

import android.view.View

import ch.valneza.unitystory.domain.model.DomainArticleElement

interface StoryTargetSpecificAPI {

    fun openLoginScreen(){
    }

    fun isUserLoggedIn(): Boolean{
        return false
    }

    fun setLoginStatusListener(loginStatusListener: StoryLoginStatusListener){
    }

    fun removeLoginStatusListener(loginStatusListener: StoryLoginStatusListener){
    }

    fun getNewsletterView(domainArticleElement: DomainArticleElement): View? = null
}
