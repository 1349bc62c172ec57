package ch.valneza.unity.di

/**
 * Marks an activity or fragment that is injected automatically when it is created.
 */
interface Injectable
