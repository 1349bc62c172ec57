package ch.valneza.unity.piano.config

/**
 * Selects the Piano environment: the sandbox endpoint with the staging config, or the
 * production endpoint with the igr or prod config.
 */
enum class PianoApiType {
    sandbox, igr, prod
}
