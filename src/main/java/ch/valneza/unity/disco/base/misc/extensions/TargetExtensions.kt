package ch.valneza.unity.disco.base.misc.extensions

import ch.valneza.unity.disco.base.config.targets.TargetConfig

/** The remote config key of the current target, e.g. "ParselyID" for target "BAZ" is "ParselyID_BAZ". */
fun keyBaseOnTarget(key: String, targetConfig: TargetConfig): String = "${key}_${targetConfig.getTargetName()}"
