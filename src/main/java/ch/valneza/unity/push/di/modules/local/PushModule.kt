/*
 * Supplies a Gson with default settings under the library scope.
 */
package ch.valneza.unity.push.di.modules.local

import ch.valneza.unity.push.di.scopes.LibraryScope
import com.google.gson.Gson

object PushModule {

    @LibraryScope
    fun provideGson(): Gson = Gson();
}
