package ch.valneza.disco.di

import androidx.fragment.app.Fragment
import ch.valneza.disco.di.componentes.DaggerFragmentComponent
import ch.valneza.disco.ui.screens.base.BaseActivity

/**
 * Injects a fragment from its activity's graph: a fragment component is built on the activity
 * component and the inject method for the fragment's class sets its fields.
 */
fun injectFragment(activity: BaseActivity, fragment: Fragment) {
    DaggerFragmentComponent.builder()
        .activityComponent(activity.activityComponent)
        .build()
        .injectFragment(fragment)
}
