package target.disco.app.ui.screens.main.toplevel

import javax.inject.Inject

/** Top-level navigation of the main screen; the activity graph provides it and no caller uses a member of it. */
class MainFragmentTopLvlNavController @Inject constructor()
