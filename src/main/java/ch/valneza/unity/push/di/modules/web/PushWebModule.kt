/*
 * Builds the library's single Retrofit client on OkHttp with fixed timeouts and Gson conversion.
 * The logging interceptor is attached but set to record nothing.
 */
package ch.valneza.unity.push.di.modules.web

import ch.valneza.unity.push.di.scopes.LibraryScope
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object PushWebModule {

    /**
     * This value is in seconds and applies separately to the connect, read and write timeouts.
     */
    private const val REQUEST_TIME_OUT = 35L

    @LibraryScope
    internal fun provideRetrofit(): Retrofit {

        val loggingInterceptor = HttpLoggingInterceptor()

        // At level NONE the interceptor passes requests through without logging. Raising the level
        // turns on HTTP logging for every call.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        val httpClient = OkHttpClient.Builder().apply {
            addInterceptor(loggingInterceptor)
            connectTimeout(REQUEST_TIME_OUT, TimeUnit.SECONDS)
            readTimeout(REQUEST_TIME_OUT, TimeUnit.SECONDS)
            writeTimeout(REQUEST_TIME_OUT, TimeUnit.SECONDS)
        }.build()

        // GsonConverterFactory.create() uses its own default Gson, not the one from PushModule.
        // The base URL is fixed here, so relative endpoint paths resolve against it.
        return Retrofit.Builder()
            .baseUrl("https://base.url")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
