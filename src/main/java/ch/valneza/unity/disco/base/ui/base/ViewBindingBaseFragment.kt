package ch.valneza.unity.disco.base.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import c.e0.a

import i.s.a.q_2

abstract class ViewBindingBaseFragment<VB: a> : Fragment() {
    private var _binding: a? = null

    /**
     * Null before onCreateView and after onDestroyView.
     */
    val binding: VB?
        get() = _binding as? VB

    abstract val bindingInflater: q_2<LayoutInflater, ViewGroup?, Boolean, VB?>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = bindingInflater.invoke(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment itself may outlive it.
        _binding = null
    }

}
