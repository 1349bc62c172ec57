package ch.valneza.unity.domain.usecases.ads

/** The publisher-provided id of ad requests (the logged-in user's id), null when there is none. */
fun interface PublisherProvidedIdProvider {

    fun getPublisherProvidedId(): String?
}
