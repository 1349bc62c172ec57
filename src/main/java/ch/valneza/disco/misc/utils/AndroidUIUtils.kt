package ch.valneza.disco.misc.utils

import android.app.Activity
import javax.inject.Inject

/** Gives UI code the activity whose window it styles. */
class AndroidUIUtils @Inject constructor(val activity: Activity)
