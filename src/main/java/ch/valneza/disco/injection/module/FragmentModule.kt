package ch.valneza.disco.injection.module

import androidx.fragment.app.Fragment
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import dagger.Module
import dagger.Provides

/** The bindings of a fragment's own graph: the fragment and what is read through its context. */
@Module
class FragmentModule(private val fragment: Fragment) {

    @Provides
    fun provideFragment(): Fragment = fragment

    /** The Unity settings, read from the same preferences file as the app's instance. */
    @Provides
    fun provideUnityPreferences(unityDataConfig: UnityDataConfig): UnityPreferenceUtils =
        UnityPreferenceUtils(fragment.requireContext(), unityDataConfig)
}
