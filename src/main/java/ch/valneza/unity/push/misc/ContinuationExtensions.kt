package ch.valneza.unity.push.misc

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes only while the continuation is still active, so a late callback after a cancellation
 * (or a second callback) does not throw.
 */
fun <T> CancellableContinuation<T>.resumeActive(value: T) {
    if (isActive) resume(value)
}
