package ch.valneza.disco.ui.screens.settings.debug

import ch.valneza.disco.ui.screens.base.BaseActivity

/** Debug screen of the displayed alerts; the activity component injects it, it has no views yet. */
class DisplayedAlertsDebugActivity : BaseActivity()
