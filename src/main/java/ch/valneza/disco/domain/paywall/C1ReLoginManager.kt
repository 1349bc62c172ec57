package ch.valneza.disco.domain.paywall

import ch.valneza.unity.di.ActivityScope
import javax.inject.Inject

/** Held by MainActivity for the lifetime of its graph; it exposes no calls of its own. */
@ActivityScope
class C1ReLoginManager @Inject constructor()
