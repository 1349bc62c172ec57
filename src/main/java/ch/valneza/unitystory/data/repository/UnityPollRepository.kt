/*
 * Builds request urls under one polls base, calls UnityPollService and maps each PollResponse to
 * the app's Poll model. Nothing is cached, and each flow is cold, so every collection of a
 * returned flow sends a new request.
 */
package ch.valneza.unitystory.data.repository

import ch.valneza.unitysdk.data.model.polls.Poll
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitystory.data.remote.PollResponse
import ch.valneza.unitystory.data.remote.PollVote
import ch.valneza.unitystory.data.remote.UnityPollService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loads polls and sends votes: GET pollsUrl/{pollId}, POST pollsUrl/{pollId}/vote. Each flow
 * emits loading, then success with the poll (answers as the JSON text of the answer map) or the
 * error.
 */
class UnityPollRepository(
    private val service: UnityPollService,
    private val pollsUrl: String
) {

    fun getPollById(pollId: String): Flow<Resource<Poll>> = flow {
        emit(Resource.loading(null))
        emit(
            try {
                // The id passed in is also the fallback id of the resulting Poll, used when the
                // server's answer carries none.
                Resource.success(service.getPoll(pollUrl(pollId)).toPoll(pollId))
            } catch (e: Exception) {
                // Any Exception thrown by the request or by parsing the answer ends the flow with
                // an error resource that has no data, emitted after the loading one.
                Resource.error(e, null)
            }
        )
    }

    fun postPoll(pollId: String, storyId: String, answerId: String): Flow<Resource<Poll>> = flow {
        emit(Resource.loading(null))
        emit(
            try {
                // The vote url is the poll url plus "/vote". The vote's answer is mapped to a Poll
                // exactly like a fetched poll.
                Resource.success(service.vote("${pollUrl(pollId)}/vote", PollVote(storyId, answerId)).toPoll(pollId))
            } catch (e: Exception) {
                Resource.error(e, null)
            }
        )
    }

    private fun pollUrl(pollId: String) = pollsUrl.trimEnd('/') + "/" + pollId

    /**
     * A null answers object stays null. Otherwise the JSON map is stored as its JSON text.
     */
    private fun PollResponse.toPoll(requestedId: String) = Poll(
        pollId = pollId ?: requestedId,
        answers = answers?.toString(),
        totalCount = totalCount
    )
}
