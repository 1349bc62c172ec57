/*
 * Base fragment that builds its view binding through a factory the subclass supplies in
 * onCreateView and drops it in onDestroyView, so binding is non-null only while the view exists.
 */
package ch.valneza.unity.disco.base.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import androidx.viewbinding.ViewBinding


abstract class ViewBindingBaseFragment<VB: ViewBinding> : Fragment() {
    private var _binding: ViewBinding? = null

    val binding: VB?
        get() = _binding as? VB

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = bindingInflater.invoke(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps the fragment from holding the destroyed view.
        _binding = null
    }

}
