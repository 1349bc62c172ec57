package ch.valneza.unitysdk.data.model.polls

import java.io.Serializable

/**
 * A poll and its results; answers is the JSON map answer id -> [PollAnswer] as the server sends
 * it.
 */
data class Poll(
    var pollId: String? = null,
    var answers: String? = null,
    var totalCount: Int? = null
) : Serializable

data class PollAnswer(
    var count: Int? = null,
    var title: String? = null
) : Serializable
