package ch.valneza.disco.model.data

/** Why an open story is loaded again: the user's entitlement changed, or the app came back. */
enum class ArticleUpdateType {
    entitlementChanged,
    updateAfterResume
}
