package ch.valneza.unity.disco.base.domain.initializers

import androidx.fragment.app.FragmentActivity

/** Something the main activity starts when it is created. */
interface ActivityInitializer {

    fun init(activity: FragmentActivity)
}
