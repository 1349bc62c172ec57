package ch.valneza.disco.ui.screens.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import ch.valneza.disco.di.injectFragment

/**
 * A fragment whose view is a view binding. The binding is null before onCreateView and after
 * onDestroyView. The fragment is injected from its activity's graph when it is attached.
 */
abstract class BaseBindingFragment<B : ViewBinding> : Fragment() {

    override fun onAttach(context: Context) {
        (activity as? BaseActivity)?.let { injectFragment(it, this) }
        super.onAttach(context)
    }

    var binding: B? = null
        private set

    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = getBindingInflater().invoke(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
