/*
 * Creates UnityStoryViewModel instances from eight dependencies, each held as a Provider. The
 * constructor and create() store the providers without resolving them. get() resolves all eight at
 * call time and forwards them to newInstance, which calls the view model's constructor in a fixed
 * argument order. The fields are declared in a different order from the parameters, so the order
 * that matters is the one in the constructor and newInstance signatures.
 */
package ch.valneza.unitystory.ui.viewmodel;

import android.app.Application;

import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager;
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager;
import ch.valneza.unity.ui.base.config.UnityTargetConfig;
import ch.valneza.unitysdk.data.AppDispatchers;
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils;
import ch.valneza.unitystory.data.remote.UnityStoryService;
import ch.valneza.unitystory.domain.StoryHtmlUseCase;

import javax.inject.Provider;

public final class UnityStoryViewModel_Factory implements Provider<UnityStoryViewModel> {
    private final Provider<Application> applicationProvider;
    private final Provider<AppDispatchers> appDispatchersProvider;
    private final Provider<StoryHtmlUseCase> storyHtmlUseCaseProvider;
    private final Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider;
    private final Provider<UnityStoryService> unityStoryServiceProvider;
    private final Provider<UnityBrivetroManager> unityBrivetroManagerProvider;
    private final Provider<UnityTargetConfig> unityTargetConfigProvider;
    private final Provider<UnityTrackingManager> trackingManagerProvider;

    /**
     * Fields are assigned by name, so reordering their declarations changes nothing. The parameter
     * order must stay the same as in create() and newInstance(), because callers pass providers in
     * this position order.
     */
    public UnityStoryViewModel_Factory(Provider<Application> applicationProvider, Provider<UnityStoryService> unityStoryServiceProvider, Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider, Provider<UnityTargetConfig> unityTargetConfigProvider, Provider<UnityTrackingManager> trackingManagerProvider, Provider<UnityBrivetroManager> unityBrivetroManagerProvider, Provider<StoryHtmlUseCase> storyHtmlUseCaseProvider, Provider<AppDispatchers> appDispatchersProvider) {
        this.applicationProvider = applicationProvider;
        this.unityStoryServiceProvider = unityStoryServiceProvider;
        this.unityPreferenceUtilsProvider = unityPreferenceUtilsProvider;
        this.unityTargetConfigProvider = unityTargetConfigProvider;
        this.trackingManagerProvider = trackingManagerProvider;
        this.unityBrivetroManagerProvider = unityBrivetroManagerProvider;
        this.storyHtmlUseCaseProvider = storyHtmlUseCaseProvider;
        this.appDispatchersProvider = appDispatchersProvider;
    }

    public static UnityStoryViewModel_Factory create(Provider<Application> applicationProvider, Provider<UnityStoryService> unityStoryServiceProvider, Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider, Provider<UnityTargetConfig> unityTargetConfigProvider, Provider<UnityTrackingManager> trackingManagerProvider, Provider<UnityBrivetroManager> unityBrivetroManagerProvider, Provider<StoryHtmlUseCase> storyHtmlUseCaseProvider, Provider<AppDispatchers> appDispatchersProvider) {
        return new UnityStoryViewModel_Factory(applicationProvider, unityStoryServiceProvider, unityPreferenceUtilsProvider, unityTargetConfigProvider, trackingManagerProvider, unityBrivetroManagerProvider, storyHtmlUseCaseProvider, appDispatchersProvider);
    }

    /**
     * Lets a caller that already holds resolved dependencies build the view model directly without
     * any providers. The arguments go to the constructor in the same order they arrive.
     */
    public static UnityStoryViewModel newInstance(Application application, UnityStoryService unityStoryService, UnityPreferenceUtils unityPreferenceUtils, UnityTargetConfig unityTargetConfig, UnityTrackingManager unityTrackingManager, UnityBrivetroManager unityBrivetroManager, StoryHtmlUseCase storyHtmlUseCase, AppDispatchers appDispatchers) {
        return new UnityStoryViewModel(application, unityStoryService, unityPreferenceUtils, unityTargetConfig, unityTrackingManager, unityBrivetroManager, storyHtmlUseCase, appDispatchers);
    }

    @Override // h.a.a
    public UnityStoryViewModel get() {
        // Each get() resolves all eight providers left to right as written and builds a new view
        // model. No instance is cached here, so any sharing depends on what the providers
        // themselves return.
        return newInstance(this.applicationProvider.get(), this.unityStoryServiceProvider.get(), this.unityPreferenceUtilsProvider.get(), this.unityTargetConfigProvider.get(), this.trackingManagerProvider.get(), this.unityBrivetroManagerProvider.get(), this.storyHtmlUseCaseProvider.get(), this.appDispatchersProvider.get());
    }
}
