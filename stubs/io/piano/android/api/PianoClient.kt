// Stand-in for the Piano API client of the Piano SDK (io.piano.android:api), which no registry
// serves. The app only creates and holds one.
package io.piano.android.api

class PianoClient
