// Stand-in for the Piano Composer SDK (io.piano.android:composer), which no registry serves.
package io.piano.android.composer

class ComposerException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
