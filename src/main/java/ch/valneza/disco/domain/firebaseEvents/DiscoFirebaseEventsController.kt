package ch.valneza.disco.domain.firebaseEvents

import ch.valneza.unity.di.ActivityScope

/**
 * The app events Firebase targets its messages by: how often the user did something (articles
 * read, abo-plus stories opened) and where in the app flow they are, kept by eventsTracker, and
 * the story the user is reading, kept by storyHolder.
 */
@ActivityScope
class DiscoFirebaseEventsController(
    val eventsTracker: DiscoFirebaseEventsTracker,
    val storyHolder: CurrentStoryHolder
)
