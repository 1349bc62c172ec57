/*
 * Tracks polls embedded in stories. loadPoll fetches a poll, trims its answers to those shown in
 * the story's feed, caches it by poll id and passes it to the story's listener if the user has
 * already voted on it. onWebPageLoad registers a story's listener and replays its cached polls.
 * onVote posts a vote, loading the poll first when it is not cached, and records the poll id in a
 * voted list saved to the cache database. Network and database work runs on the io dispatcher, and
 * cache updates and listener calls are posted to main. onDestroy drops a story's listener and its
 * polls.
 */
package ch.valneza.unitystory.data.repository

import ch.valneza.unity.di.AppScope
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.local.db.wrapper.CacheDaoWrapper
import ch.valneza.unitysdk.data.model.polls.Poll
import ch.valneza.unitysdk.data.model.polls.PollAnswer
import ch.valneza.unitysdk.data.repository.util.Resource
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

@AppScope
class PollsManager(
    private val pollRepository: UnityPollRepository,
    private val cacheDao: CacheDaoWrapper,
    dispatchers: AppDispatchers,
    private val objectToStringConverter: ObjectToStringConverter
) {

    interface PollsManagerListener {
        fun showPollsDetails(poll: Poll)
    }

    /**
     * Starts empty and is replaced by the list read in init once that database read finishes.
     */
    private var votedPolls = mutableListOf<String>() //saved in local cache
    /**
     * Story id to poll id to the answer ids shown for that poll in the story's feed.
     */
    private val articlePolls = mutableMapOf<String, MutableMap<String, List<String>>>()
    /**
     * Holds the already filtered poll for each poll id, shared across all stories.
     */
    private var pollsCache = mutableMapOf<String, Poll>()
    private val listeners = mutableMapOf<String, PollsManagerListener>()
    private var dispatchers: AppDispatchers

    init {
        this.dispatchers = dispatchers
        // A missing VOTED_POLLS row leaves an empty list.
        CoroutineScope(dispatchers.io).launch {
            val pollsCachedFromDB = cacheDao.unityDatabase.cacheDao().get(VOTED_POLLS)?.let {
                cacheDao.objectToStringConverter.listFromString(it.value, String::class.java)
            }
            val tmp = if (pollsCachedFromDB != null)
                mutableListOf<String>().apply { addAll(pollsCachedFromDB) } else null
            votedPolls = tmp ?: mutableListOf()
        }
    }

    /**
     * Loading the same poll again for a story overwrites its answer id list.
     */
    private fun addPollToList(storyId: String, pollId: String, feedPollAnswersIDs: List<String>) {
        if (articlePolls.containsKey(storyId)) articlePolls[storyId]?.put(
            pollId,
            feedPollAnswersIDs
        )
        else articlePolls[storyId] = mutableMapOf(pollId to feedPollAnswersIDs)
    }

    //filter out from all answers only those which are
    //displayed on current article
    internal fun filterOutPoll(poll: Poll, feedPollAnswersIDs: List<String>): Poll {
        // An empty id list means the story shows every answer, so the poll is returned unchanged.
        if (feedPollAnswersIDs.isEmpty()) return poll
        val mapType = object : TypeToken<Map<String, PollAnswer>>() {}.type
        // answers is a serialized map of answer id to PollAnswer.
        val originalAnswers = poll.answers?.let { objectToStringConverter.fromString<Map<String, PollAnswer>>(it, mapType) }
            as Map<String, PollAnswer>?
        val filteredAnswers = originalAnswers?.asSequence()
            ?.filter { feedPollAnswersIDs.contains(it.key) }?.associate { it.toPair() }
        // Example: answers a (count 3), b (2) and c (5) with feed ids [a, c] keep a and c and give
        // totalCount 8. A null count adds 0. If serialization yields null, the original answers
        // string is kept.
        return poll.copy(
            answers = objectToStringConverter.toString(filteredAnswers) ?: poll.answers,
            totalCount = filteredAnswers?.map { it.value.count ?: 0 }?.sum() ?: poll.totalCount
        )
    }

    private fun handlePollVoteEvent(
        pollId: String,
        storyId: String,
        answerId: String,
        cb: PollsManagerListener,
        feedPollAnswersIDs: List<String>
    ) {
        val savedPoll = pollsCache[pollId]
        // A repeat vote on a poll already voted on, with answers present, is ignored.
        if (savedPoll != null && isPollCached(savedPoll)) return
        savePollId(pollId)
        CoroutineScope(dispatchers.io).launch {
            pollRepository.postPoll(pollId, storyId, answerId).collect {
                if (it.status == Resource.Status.SUCCESS) {
                    // The result is delivered on main, and the cache is updated after the callback
                    // runs.
                    CoroutineScope(dispatchers.main).launch {
                        it.data?.let { updatedPoll ->
                            Timber.d("update poll $updatedPoll")
                            val filteredPoll = filterOutPoll(updatedPoll, feedPollAnswersIDs)
                            cb.showPollsDetails(filteredPoll)
                            pollsCache[pollId] = filteredPoll
                        }
                    }
                }
            }
        }
    }


    /**
     * A poll counts as shown with results only when its id is in the voted list and it has
     * answers.
     */
    private fun isPollCached(
        poll: Poll
    ) = votedPolls.contains(poll.pollId)
            && !poll.answers.isNullOrEmpty()


    internal fun notifyListener(data: Poll, storyId: String) {
        if (isPollCached(data))
            listeners[storyId]?.showPollsDetails(data)
    }

    private fun savePollId(pollId: String) {
        if (votedPolls.contains(pollId)) return
        // Drops the oldest id only once the size exceeds 100. At 100 entries nothing is removed
        // and the list grows to 101. Later additions remove one id and add one, so it stays at
        // 101.
        if (votedPolls.size > MAX_POLLS_COUNT) votedPolls.removeAt(0)
        votedPolls.add(pollId)
        // The background save gets its own copy, so later changes to votedPolls do not alter what
        // is written.
        val votedPollsSnapshot = votedPolls.toMutableList()
        CoroutineScope(dispatchers.io).launch {
            cacheDao.save(VOTED_POLLS, votedPollsSnapshot)
        }
    }

    fun loadPoll(
        storyId: String?,
        pollId: String?,
        feedPollAnswersIDs: List<String>,
        callback: (() -> Unit)? = null
    ) {
        // Calls with a null story or poll id do nothing.
        if (storyId != null && pollId != null) {
            addPollToList(storyId, pollId, feedPollAnswersIDs)
            CoroutineScope(dispatchers.io).launch {
                pollRepository.getPollById(pollId).collect {
                    when (it.status) {
                        // Statuses other than SUCCESS are ignored. The callback runs only after a
                        // successful load that returns data.
                        Resource.Status.SUCCESS -> CoroutineScope(dispatchers.main).launch {
                            it.data?.let { poll ->
                                Timber.d("on poll load action $pollId")
                                val filteredPoll = filterOutPoll(poll, feedPollAnswersIDs)
                                pollsCache[pollId] = filteredPoll
                                notifyListener(filteredPoll, storyId)
                                callback?.invoke()
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    fun onDestroy(storyId: String?) {
        listeners.remove(storyId)
        // Each poll id the story used is removed from the shared cache.
        articlePolls.remove(storyId)?.keys?.forEach {
            pollsCache.remove(it)
        }
    }

    fun onVote(
        pollId: String?, storyId: String?, answerId: String?,
        cb: PollsManagerListener
    ) {
        if (pollId != null && storyId != null && answerId != null) {
            Timber.d("polls cache ${pollsCache.contains(pollId)}")
            // Uses the answer ids registered by an earlier loadPoll for this story. With none, the
            // list is empty and no filtering is done.
            val feedPollAnswersIDs = articlePolls[storyId]?.get(pollId) ?: listOf()
            if (pollsCache.containsKey(pollId))
                handlePollVoteEvent(pollId, storyId, answerId, cb, feedPollAnswersIDs)
            else loadPoll(storyId, pollId, feedPollAnswersIDs) {
                handlePollVoteEvent(pollId, storyId, answerId, cb, feedPollAnswersIDs)
            }
        }
    }

    fun onWebPageLoad(storyId: String?, cb: PollsManagerListener) {
        storyId ?: return
        // Replaces any listener registered earlier for this story.
        listeners[storyId] = cb
        val articlePollsIDs = articlePolls[storyId]?.keys
        articlePollsIDs?.forEach { pollId ->
            if (pollsCache.containsKey(pollId)) {
                val poll = pollsCache[pollId] ?: return@forEach
                // notifyListener passes on only polls the user has voted on.
                notifyListener(poll, storyId)
            }
        }
    }

    companion object {
        private const val VOTED_POLLS = "VOTED_POLLS"
        private const val MAX_POLLS_COUNT = 100
    }


}
