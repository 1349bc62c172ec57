package ch.valneza.unitysdk.data.repository.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** How many stories the last search found, for the search screen's header. */
class SearchTotalHits {

    private val _totalHits = MutableLiveData<Int>()

    val totalHits: LiveData<Int>
        get() = _totalHits

    fun update(hits: Int) = _totalHits.postValue(hits)
}
