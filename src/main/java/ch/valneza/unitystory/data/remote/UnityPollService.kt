package ch.valneza.unitystory.data.remote

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Poll requests; urls are complete (see UnityPollRepository).
 */
interface UnityPollService {

    @GET
    suspend fun getPoll(@Url url: String): PollResponse

    @POST
    suspend fun vote(@Url url: String, @Body vote: PollVote): PollResponse
}

/**
 * A poll as the server sends it: answers keyed by answer id, each with its count and title.
 */
data class PollResponse(
    val pollId: String? = null,
    val answers: JsonObject? = null,
    val totalCount: Int? = null
)

data class PollVote(
    val storyId: String,
    val answerId: String
)
