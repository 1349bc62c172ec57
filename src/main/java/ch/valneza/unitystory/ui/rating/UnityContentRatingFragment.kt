/*
 * Abstract base fragment that injects itself in onCreate and then exposes a ContentRatingViewModel
 * built by the injected factory.
 */
package ch.valneza.unitystory.ui.rating

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import androidx.lifecycle.ViewModelProvider

import ch.valneza.unitystory.di.UnityStoryInjector
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies
import ch.valneza.unitystory.ui.viewmodel.ContentRatingViewModel

abstract class UnityContentRatingFragment : Fragment() {

    private lateinit var vmFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access; reading it before onCreate has set vmFactory throws, because
     * the lateinit field is still unset.
     */
    val viewModel by viewModels<ContentRatingViewModel> { vmFactory }

    var unityTargetSpecificDependencies: StoryTargetSpecificDependencies = StoryTargetSpecificDependencies.default

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UnityStoryInjector.inject(this)
        vmFactory = UnityStoryInjector.appComponent().viewModelFactory
    }
}
