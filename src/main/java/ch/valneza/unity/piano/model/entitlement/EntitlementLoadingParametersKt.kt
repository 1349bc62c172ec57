/*
 * Defines the yes and no strings, with JvmName fixing the Java-facing class name.
 */
@file:JvmName("EntitlementLoadingParametersKt")

package ch.valneza.unity.piano.model.entitlement

const val ENTITLEMENT_FALSE = "no"
const val ENTITLEMENT_TRUE = "yes"
