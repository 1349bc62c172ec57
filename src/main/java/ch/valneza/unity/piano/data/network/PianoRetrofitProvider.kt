/*
 * Assembles the Retrofit client for the Piano service: lenient Gson parsing for JSON bodies, the
 * caller's OkHttp client for transport, and a single background thread for delivering callbacks.
 */
package ch.valneza.unity.piano.data.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executors

object PianoRetrofitProvider {

    private var retrofit: Retrofit? = null

    // Builds a new Retrofit instance on every call and stores the latest one.
    fun provideRetrofit(client: OkHttpClient): Retrofit {
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names.
        val gson = GsonBuilder().setLenient().create()
        val newRetrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://sampleurl.com")
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        this.retrofit = newRetrofit
        return newRetrofit
    }
}
