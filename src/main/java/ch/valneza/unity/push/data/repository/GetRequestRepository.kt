/*
 * Turns a Retrofit callback GET into a suspending call that resumes with true only for a
 * successful response, and with false on network failure, an empty URL or an exception while
 * enqueuing.
 */
package ch.valneza.unity.push.data.repository

import ch.valneza.unity.push.data.remote.web.api.PushApi
import ch.valneza.unity.push.misc.resumeActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class GetRequestRepository(private val api: PushApi) {

  suspend fun getRequest(url: String) = suspendCancellableCoroutine<Boolean> { c ->
    try {
      if (url.isEmpty()) {
        // Caught below, so an empty URL yields false without any request.
        throw java.lang.IllegalArgumentException("empty url supplied")
      }
      api.performGet(url).enqueue(object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
          c.resumeActive(false)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
          // Only 2xx status codes count as success.
          c.resumeActive(response.isSuccessful)
        }
      })
    } catch (e: java.lang.Exception) {
      Timber.d(e)
      c.resumeActive(false)
    }
  }
}
