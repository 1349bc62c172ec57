package ch.valneza.disco.ui.screens.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.valneza.disco.di.componentes.ActivityComponent
import ch.valneza.disco.di.componentes.DaggerActivityComponent
import ch.valneza.disco.di.modules.ActivityModule
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.settings.debug.DisplayedAlertsDebugActivity
import ch.valneza.disco.ui.screens.settings.debug.StatsDebugActivity
import ch.valneza.disco.ui.screens.splash.SplashActivity
import ch.valneza.unity.ui.base.UnityBaseApplication

/**
 * Builds the activity's graph on the application's one and injects the activity before the
 * framework restores its fragments, which are injected from that graph in turn.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var activityComponent: ActivityComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        activityComponent = DaggerActivityComponent.builder()
            .unityBaseAppComponent((application as UnityBaseApplication).provideUnityBaseComponent())
            .activityModule(ActivityModule(this))
            .build()
        when (this) {
            is MainActivity -> activityComponent.inject(this as MainActivity)
            is SplashActivity -> activityComponent.inject(this as SplashActivity)
            is StatsDebugActivity -> activityComponent.inject(this as StatsDebugActivity)
            is DisplayedAlertsDebugActivity -> activityComponent.inject(this as DisplayedAlertsDebugActivity)
        }
        onDaggerInitialized(savedInstanceState)
        super.onCreate(savedInstanceState)
        if (this is MainActivity) activityComponent.provideActivityInitializers().forEach { it.init(this) }
    }

    /** Called once the activity's fields are injected, before the framework's onCreate. */
    open fun onDaggerInitialized(savedInstanceState: Bundle?) {
    }
}
