/*
 * Scope annotation: bindings marked with it share one instance per activity component.
 */
package ch.valneza.unity.di

import javax.inject.Scope

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
