/*
 * Fragment base that inflates the layout named by getLayoutId without attaching it to the
 * container, and implements Injectable.
 */
package ch.valneza.unity.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import ch.valneza.unity.di.Injectable

abstract class UnityBaseFragment : Fragment(), Injectable {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Zero means no layout resource, so view creation fails instead of inflating nothing.
        if (getLayoutId() == 0) {
            throw RuntimeException("Invalid Layout ID");
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    @LayoutRes abstract fun getLayoutId(): Int
}
