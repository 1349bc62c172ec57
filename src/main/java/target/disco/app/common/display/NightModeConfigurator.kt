package target.disco.app.common.display

import javax.inject.Inject

/** The night-mode settings of the activity; the activity graph provides it and no caller uses a member of it. */
class NightModeConfigurator @Inject constructor()
