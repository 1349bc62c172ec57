package ch.valneza.disco.model

/** State of a newsletter sign-up from a feed or story element. */
enum class NewsletterRequestStatus {
    NONE,
    LOADING,
    SUCCESS,
    ERROR
}
