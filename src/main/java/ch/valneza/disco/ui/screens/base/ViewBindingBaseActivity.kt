package ch.valneza.disco.ui.screens.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/** An activity whose content view is a view binding, set in onCreate. */
abstract class ViewBindingBaseActivity<B : ViewBinding> : BaseActivity() {

    var binding: B? = null
        private set

    abstract fun getBindingInflater(): (LayoutInflater) -> B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getBindingInflater().invoke(layoutInflater).also { setContentView(it.root) }
    }
}
