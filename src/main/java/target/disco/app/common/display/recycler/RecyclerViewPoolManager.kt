package target.disco.app.common.display.recycler

import ch.valneza.unity.di.ActivityScope
import javax.inject.Inject

/** The shared view pool of the activity's feed lists; the activity graph provides it and no caller uses a member of it. */
@ActivityScope
class RecyclerViewPoolManager @Inject constructor()
