/*
 * Declares what the library scope exposes, namely the Context and the Retrofit client. It also
 * declares the three classes that receive their dependencies through injectTo, and the overload is
 * chosen by the parameter's static type.
 */
package ch.valneza.unity.push.di.components.local

import android.content.Context
import ch.valneza.unity.push.UnityPushApi
import ch.valneza.unity.push.data.remote.web.tracking.TrackingWorker
import ch.valneza.unity.push.di.scopes.LibraryScope
import ch.valneza.unity.push.service.PushMessagingService
import retrofit2.Retrofit

@LibraryScope
interface PushComponents {

    fun provideContext(): Context

    fun provideRetrofit(): Retrofit

    fun injectTo(injection: PushMessagingService)

    fun injectTo(injection: TrackingWorker)

    fun injectTo(injection: UnityPushApi)
}
