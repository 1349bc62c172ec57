package ch.valneza.unitystory.di;

import androidx.lifecycle.ViewModelProvider;

import ch.valneza.unity.di.AppScope;
import ch.valneza.unitystory.data.repository.PollsManager;
import ch.valneza.unitystory.domain.elements.builders.OEmbedManager;
import ch.valneza.unitystory.navigation.StorySlideNavigator;
import ch.valneza.unitystory.ui.UnityStoryDetailFragment;
import ch.valneza.unitystory.ui.rating.UnityContentRatingFragment;
import ch.valneza.unitystory.ui.viewmodel.SlideshowViewPagerViewModel;

/**
 * The story library's graph, built on the app component: the story screen's view models, the
 * HTML builders and the managers of polls, embeds and slideshows.
 */
@AppScope
public interface UnityStoryComponent {

    void inject(UnityStoryDetailFragment fragment);

    void inject(UnityContentRatingFragment fragment);

    ViewModelProvider.Factory getViewModelFactory();

    SlideshowViewPagerViewModel getSlideshowViewPagerViewModel();

    OEmbedManager getOEmbedManager();

    PollsManager getPollsManager();

    /** The navigator that opens a story's slideshow (and, in the app, its comments). */
    StorySlideNavigator getStoryPostCommentNavigator();
}
