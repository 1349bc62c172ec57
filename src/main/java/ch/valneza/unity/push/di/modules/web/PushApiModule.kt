/*
 * Creates the PushApi and TrackingApi implementations with Retrofit.create from a given Retrofit.
 * Both therefore share that instance's HTTP client, base URL and converter.
 */
package ch.valneza.unity.push.di.modules.web

import ch.valneza.unity.push.data.remote.web.api.PushApi
import ch.valneza.unity.push.data.remote.web.api.TrackingApi
import ch.valneza.unity.push.di.scopes.LibraryScope
import retrofit2.Retrofit

object PushApiModule {

    @LibraryScope
    internal fun providePushApi(retrofit: Retrofit): PushApi =
        retrofit.create(PushApi::class.java)

    @LibraryScope
    internal fun provideTrackingApi(retrofit: Retrofit): TrackingApi =
        retrofit.create(TrackingApi::class.java)

}
