package ch.valneza.unitystory.domain

import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI
import javax.inject.Inject

/**
 * What a target (app) adds to the story library: login, newsletter views, ... through its
 * StoryTargetSpecificAPI. The default uses the API's defaults (logged out, no extra views).
 */
open class StoryTargetSpecificDependencies @Inject constructor() {

    private val defaultApi = object : StoryTargetSpecificAPI {}

    open fun getStoryTargetSpecificAPI(): StoryTargetSpecificAPI = defaultApi

    companion object {
        val default = StoryTargetSpecificDependencies()
    }
}
