package ch.valneza.disco.domain.firebaseEvents

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * The story open on screen, or null when none is.
 */
@ActivityScope
class CurrentStoryHolder {
    var currentStory: UnityArticle? = null
}
