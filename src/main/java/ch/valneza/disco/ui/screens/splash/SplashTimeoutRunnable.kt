package ch.valneza.disco.ui.screens.splash

/** Opens the main screen without a tracking result when device tracking took too long. */
class SplashTimeoutRunnable(private val activity: SplashActivity) : Runnable {

    override fun run() {
        activity.launchMainActivity(null)
    }
}
