/*
 * Supplies the Context the library was built with, plus a PushDispatchers instance, both marked
 * LibraryScope.
 */
package ch.valneza.unity.push.di.modules.local

import android.content.Context
import ch.valneza.unity.push.data.dispatcher.PushDispatchers
import ch.valneza.unity.push.di.scopes.LibraryScope

class MainModule(private val context: Context) {

    @LibraryScope
    fun provideContext(): Context = context

    @LibraryScope
    fun providePushDispatchers(): PushDispatchers = PushDispatchers()
}
