package ch.valneza.disco.misc.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The fragment stacks of one container, as MainActivity writes them into its saved state: one
 * stack (the container's fragments by tag, oldest first) and the selected stack's index.
 */
class FragNavController(
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) {

    var selectedIndex: Int = 0
        private set

    val stateManager = StateManager()

    val stacks: List<List<String>>
        get() = listOf(fragmentManager.fragments.filter { it.id == containerId }.mapNotNull { it.tag })

    val count: Int
        get() = stacks.size

    fun getCurrentFragment(): Fragment? = fragmentManager.findFragmentById(containerId)

    /** Saves which stacks were selected, most recent last. */
    inner class StateManager {
        fun onSaveInstanceState(outState: Bundle) {
            outState.putIntArray(KEY_SELECTED_HISTORY, intArrayOf(selectedIndex))
        }
    }

    companion object {
        const val KEY_COUNT = "fragnav_count"
        const val KEY_SELECTED_INDEX = "fragnav_selected_index"
        const val KEY_CURRENT_FRAGMENT = "fragnav_current_fragment"
        const val KEY_STACKS = "fragnav_stacks"
        const val KEY_SELECTED_HISTORY = "fragnav_selected_history"
    }
}
