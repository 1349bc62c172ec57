/*
 * Checks against a real in-memory Room database that ContentRatingRepository keeps a thumbs-up
 * only once the rating service has accepted it. Here the vote request cannot succeed, so nothing
 * may be stored.
 */
package ch.valneza.unitysdk.data.repository

import androidx.room.Room
import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.remote.UnityService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ContentRatingRepositoryTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UnityDatabase::class.java)
        .allowMainThreadQueries()
        // Its own threads: the shared IO pool may still be busy with databases of earlier tests.
        .setQueryExecutor(Executors.newSingleThreadExecutor())
        .setTransactionExecutor(Executors.newSingleThreadExecutor())
        .build()

    @Test
    fun aVoteIsKeptOnlyWhenTheRatingServiceTookIt() = runBlocking {
        // Nothing listens on this port, so the vote request fails.
        val service = UnityService.create("http://127.0.0.1:1/", OkHttpClient())
        val repository = ContentRatingRepository(db.contentRatingDao(), service)
        val rating = ContentRating(id = "q1", metaDataId = "story-1")

        repository.onThumbsUp("http://127.0.0.1:1/ratings", "nano", rating)

        // The rating must be absent under both keys: get uses its own id, and the flow is keyed by
        // its metaDataId, whose first value must be null rather than the rating.
        assertNull(repository.get("q1"))
        assertEquals(null, repository.getContentRatingFlow("story-1").first())
    }
}
