package ch.valneza.disco.ui.screens.chromeTabs

import javax.inject.Inject

/** Launches Custom Tabs; the activity graph provides it and no caller uses a member of it. */
class SampleCustomTabsLauncher @Inject constructor()
