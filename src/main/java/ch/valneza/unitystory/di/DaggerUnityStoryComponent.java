/*
 * Wires the story library's objects on top of the app component. The builder accepts an optional
 * tracker, UnityBrivetroManager, connectivity delegate and target dependencies, and fills in
 * defaults for those left out. The constructor then lays out a chain of providers: Retrofit leads
 * to the story service, the HTML builders lead to the assembler and the HTML use case, and these
 * feed the view models, which one ViewModelFactory hands out by class. Providers wrapped in
 * DoubleCheck create their object on first get and return it afterwards; plain lambdas build a
 * fresh object on every get. Injecting a UnityStoryDetailFragment replaces the target dependencies
 * read by every assembler and poll builder created later.
 */
package ch.valneza.unitystory.di;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ch.valneza.unity.domain.misc.utils.DiscoTimeUtils;
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager;
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager;
import ch.valneza.unity.ui.base.config.UnityTargetConfig;
import ch.valneza.unity.ui.base.di.UnityBaseAppComponent;
import ch.valneza.unity.ui.connectivity.ConnectivityListener;
import ch.valneza.unity.ui.connectivity.ConnectivityListenerDelegate;
import ch.valneza.unity.ui.feature.di.ViewModelFactory;
import ch.valneza.unitysdk.data.local.db.wrapper.CacheDaoWrapper;
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider;
import ch.valneza.unitysdk.data.repository.CommunityRepository;
import ch.valneza.unitysdk.data.repository.ContentRatingRepository;
import ch.valneza.unitystory.data.remote.UnityPollService;
import ch.valneza.unitystory.data.remote.UnityStoryService;
import ch.valneza.unitystory.data.repository.PollsManager;
import ch.valneza.unitystory.data.repository.PollsManager_Factory;
import ch.valneza.unitystory.data.repository.UnityPollRepository;
import ch.valneza.unitystory.domain.StoryHtmlUseCase;
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies;
import ch.valneza.unitystory.domain.elements.StoryAssembler;
import ch.valneza.unitystory.domain.elements.builders.HeaderBuilder;
import ch.valneza.unitystory.domain.elements.builders.HtmlBuilder;
import ch.valneza.unitystory.domain.elements.builders.OEmbedManager;
import ch.valneza.unitystory.domain.elements.builders.PollBuilder;
import ch.valneza.unitystory.domain.elements.builders.QuoteBuilder;
import ch.valneza.unitystory.domain.elements.builders.StoryEmbedBuilder;
import ch.valneza.unitystory.domain.elements.builders.TextBlockArrayBuilder;
import ch.valneza.unitystory.domain.elements.builders.TitleHeaderBuilder;
import ch.valneza.unitystory.domain.elements.builders.VideoBuilder;
import ch.valneza.unitystory.domain.elements.builders.disco.CommentsButtonBuilder;
import ch.valneza.unitystory.domain.elements.builders.disco.DiscoElementBuildersKt;
import ch.valneza.unitystory.domain.elements.builders.disco.DiscoPollBuilder;
import ch.valneza.unitystory.domain.elements.builders.disco.FullDateTimeBuilder;
import ch.valneza.unitystory.domain.elements.builders.disco.ImageBuilder;
import ch.valneza.unitystory.domain.elements.builders.disco.OverlayPlaceholderBuilder;
import ch.valneza.unitystory.domain.elements.builders.disco.SlideshowBuilder;
import ch.valneza.unitystory.domain.elements.builders.disco.TagsBuilder;
import ch.valneza.unitystory.misc.util.NanoIDUtils;
import ch.valneza.unitystory.navigation.StorySlideNavigator;
import ch.valneza.unitystory.ui.UnityStoryDetailFragment;
import ch.valneza.unitystory.ui.rating.ContentRatingUseCase;
import ch.valneza.unitystory.ui.rating.UnityContentRatingFragment;
import ch.valneza.unitystory.ui.viewmodel.ContentRatingViewModel;
import ch.valneza.unitystory.ui.viewmodel.SlideshowDetailsViewModel;
import ch.valneza.unitystory.ui.viewmodel.SlideshowViewPagerViewModel;
import ch.valneza.unitystory.ui.viewmodel.StoryOverlayViewModel;
import ch.valneza.unitystory.ui.viewmodel.UnityStoryViewModel;
import ch.valneza.unitystory.ui.viewmodel.UnityStoryViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The story library's component in Dagger's generated form, written by hand (no annotation
 * processor runs). Built on the app component; app-scoped objects are held once, view models are
 * new for every request of the factory.
 */
public final class DaggerUnityStoryComponent implements UnityStoryComponent {

    /**
     * Source of the context, config, database, OkHttp client, preferences and dispatchers. Most
     * providers below call it each time they build an object instead of keeping a copy.
     */
    private final UnityBaseAppComponent unityBaseAppComponent;

    /**
     * Returns the tracker fixed at construction. Through build() it is never null, because build
     * substitutes NoStoryTrackingManager.INSTANCE.
     */
    private final Provider<UnityTrackingManager> unityTrackingManagerProvider;

    private final Provider<UnityBrivetroManager> unityBrivetroManagerProvider;

    /**
     * Used by the content-rating and overlay view models. It is either the builder's delegate or a
     * single ConnectivityListener created here.
     */
    private final Provider<ConnectivityListenerDelegate> connectivityListenerDelegateProvider;

    /**
     * Reads the volatile field below on every get, so it reflects the latest inject call rather
     * than the builder's value.
     */
    private final Provider<StoryTargetSpecificDependencies> storyTargetSpecificDependenciesProvider;

    /** The target API of the story screen injected last: its pages are built for its app. */
    private volatile StoryTargetSpecificDependencies storyTargetSpecificDependencies;

    /**
     * One Retrofit serves both story and poll requests. Its base url is read from the config on
     * first get and kept afterwards.
     */
    private final Provider<Retrofit> storyRetrofitProvider;

    private final Provider<UnityStoryService> unityStoryServiceProvider;

    /**
     * A single instance shared by StoryEmbedBuilder and getOEmbedManager.
     */
    private final Provider<OEmbedManager> oEmbedManagerProvider;

    private final Provider<DiscoTimeUtils> discoTimeUtilsProvider;

    /**
     * Yields a new builder set on every get. LinkedHashSet keeps the builders in the order they
     * are added.
     */
    private final Provider<Set<HtmlBuilder>> htmlBuildersProvider;

    /**
     * Yields a new assembler on every get, built with the target API current at that moment.
     */
    private final Provider<StoryAssembler> storyAssemblerProvider;

    private final Provider<StoryHtmlUseCase> storyHtmlUseCaseProvider;

    private final Provider<UnityStoryViewModel> unityStoryViewModelProvider;

    private final Provider<ContentRatingViewModel> contentRatingViewModelProvider;

    private final Provider<StoryOverlayViewModel> storyOverlayViewModelProvider;

    private final Provider<SlideshowDetailsViewModel> slideshowDetailsViewModelProvider;

    /**
     * A single factory. Its map covers four view model classes only; SlideshowViewPagerViewModel
     * is reached through its own getter instead.
     */
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    /**
     * A single instance for the whole component. It is created directly and not through
     * ViewModelProvider, so it is shared by every caller and no screen owns it.
     */
    private final Provider<SlideshowViewPagerViewModel> slideshowViewPagerViewModelProvider;

    private final Provider<PollsManager> pollsManagerProvider;

    private final Provider<StorySlideNavigator> storySlideNavigatorProvider;

    private DaggerUnityStoryComponent(UnityBaseAppComponent unityBaseAppComponent,
            UnityTrackingManager unityTrackingManager, UnityBrivetroManager unityBrivetroManager,
            ConnectivityListenerDelegate connectivityListenerDelegate,
            StoryTargetSpecificDependencies storyTargetSpecificDependencies) {
        this.unityBaseAppComponent = unityBaseAppComponent;
        this.unityTrackingManagerProvider = () -> unityTrackingManager;
        this.unityBrivetroManagerProvider = () -> unityBrivetroManager;
        // A delegate from the builder is returned as given. Without one, a ConnectivityListener is
        // created with the app context on first get and reused from then on.
        this.connectivityListenerDelegateProvider = connectivityListenerDelegate != null
                ? () -> connectivityListenerDelegate
                : DoubleCheck.provider(() -> new ConnectivityListener(context()));
        this.storyTargetSpecificDependencies = storyTargetSpecificDependencies;
        // Reads the field at call time instead of capturing the constructor argument, so a later
        // inject changes what this provider returns.
        this.storyTargetSpecificDependenciesProvider = () -> this.storyTargetSpecificDependencies;
        this.storyRetrofitProvider = DoubleCheck.provider(() -> {
            String rootUrl = unityBaseAppComponent.provideFirebaseConfigValuesProvider().getRootURlsString();
            return new Retrofit.Builder()
                    .baseUrl(rootUrl.endsWith("/") ? rootUrl : rootUrl + "/")
                    .client(unityBaseAppComponent.provideOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        });
        // Created once from the shared Retrofit, so every view model and use case gets the same
        // service.
        this.unityStoryServiceProvider =
                DoubleCheck.provider(() -> storyRetrofitProvider.get().create(UnityStoryService.class));
        this.oEmbedManagerProvider =
                DoubleCheck.provider(() -> new OEmbedManager());
        // Created once. Assemblers receive it wrapped in a Lazy, which defers the creation until
        // an assembler first asks for it and then yields the same instance.
        this.discoTimeUtilsProvider = DoubleCheck.provider(DiscoTimeUtils::new);
        // Context and target config are fetched again on every get, so each assembler receives
        // freshly built builders. Only the OEmbedManager is shared between sets.
        this.htmlBuildersProvider = () -> {
            Context context = context();
            UnityTargetConfig targetConfig = unityBaseAppComponent.provideUnityTargetConfig();
            Set<HtmlBuilder> builders = new LinkedHashSet<>();
            builders.add(new HeaderBuilder(context));
            builders.add(new TitleHeaderBuilder(context));
            builders.add(new TextBlockArrayBuilder(context, targetConfig));
            builders.add(new QuoteBuilder(context, targetConfig));
            builders.add(new VideoBuilder(context, targetConfig));
            builders.add(new StoryEmbedBuilder(context, oEmbedManagerProvider.get(), fbConfigValuesProvider()));
            // This root URL is taken as the config returns it, with no slash added, and each tag
            // name is combined with it by tagFeedUrl.
            String rootUrl = unityBaseAppComponent.provideFirebaseConfigValuesProvider().getRootURlsString();
            // The builder receives a supplier instead of the API itself, so each time it calls the
            // supplier it gets the target API of the latest inject.
            builders.add(new DiscoPollBuilder(context, () -> storyTargetSpecificDependenciesProvider.get().getStoryTargetSpecificAPI()));
            builders.add(new PollBuilder(context));
            builders.add(new ImageBuilder(context));
            builders.add(new SlideshowBuilder(context));
            builders.add(new TagsBuilder(context, name -> DiscoElementBuildersKt.tagFeedUrl(rootUrl, name)));
            // For comment id "abc", the config is asked for the web-view story URL of
            // "/comments/abc".
            builders.add(new CommentsButtonBuilder(context,
                    id -> fbConfigValuesProvider().getStoryUrlForWebView("/comments/" + id)));
            builders.add(new FullDateTimeBuilder(context));
            // The three placeholders map a position to an element name. The footer and rating
            // names ignore the position, while the newsletter name includes it, so position 2
            // gives "newsletter-2".
            builders.add(new OverlayPlaceholderBuilder(context, "story-footer", position -> "storyFooter"));
            builders.add(new OverlayPlaceholderBuilder(context, "rating", position -> "rating-panel"));
            builders.add(new OverlayPlaceholderBuilder(context, "newsletter", position -> "newsletter-" + position));
            return builders;
        };
        // The target API is read once here, when the assembler is made. An assembler built before
        // an inject keeps the earlier API.
        this.storyAssemblerProvider = () -> new StoryAssembler(context(),
                unityBaseAppComponent.provideUnityTargetConfig(), DoubleCheck.lazy(discoTimeUtilsProvider),
                storyTargetSpecificDependenciesProvider.get().getStoryTargetSpecificAPI(),
                htmlBuildersProvider.get());
        // Each use case gets its own new assembler and the shared story service.
        this.storyHtmlUseCaseProvider = () -> new StoryHtmlUseCase(unityStoryServiceProvider.get(),
                storyAssemblerProvider.get(), unityBaseAppComponent.provideUnityPreferenceUtils());
        // The app component accessors are passed as providers, so they are called each time a
        // UnityStoryViewModel is built, not once here.
        this.unityStoryViewModelProvider = UnityStoryViewModel_Factory.create(
                unityBaseAppComponent::provideApplication, unityStoryServiceProvider,
                unityBaseAppComponent::provideUnityPreferenceUtils, unityBaseAppComponent::provideUnityTargetConfig,
                unityTrackingManagerProvider, unityBrivetroManagerProvider, storyHtmlUseCaseProvider,
                unityBaseAppComponent::provideAppDispatchers);
        // One repository is made per view model and handed both to the view model and to its
        // ContentRatingUseCase, so the two share that instance. The tracker and
        // UnityBrivetroManager arrive as Lazy and are fetched only on first use.
        this.contentRatingViewModelProvider = () -> {
            ContentRatingRepository ratingRepository = new ContentRatingRepository(
                    unityBaseAppComponent.provideUnityDatabase().contentRatingDao(),
                    unityBaseAppComponent.provideUnityService());
            return new ContentRatingViewModel(connectivityListenerDelegateProvider.get(), ratingRepository,
                    new NanoIDUtils(context()), fbConfigValuesProvider(),
                    new ContentRatingUseCase(ratingRepository,
                            new CommunityRepository(unityBaseAppComponent.provideUnityDatabase().communityDao())),
                    DoubleCheck.lazy(unityTrackingManagerProvider), DoubleCheck.lazy(unityBrivetroManagerProvider));
        };
        this.storyOverlayViewModelProvider =
                () -> new StoryOverlayViewModel(connectivityListenerDelegateProvider.get());
        this.slideshowDetailsViewModelProvider =
                () -> new SlideshowDetailsViewModel(unityTrackingManagerProvider.get());
        this.viewModelFactoryProvider = DoubleCheck.provider(() -> {
            Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> creators = new LinkedHashMap<>();
            creators.put(UnityStoryViewModel.class, unityStoryViewModelProvider);
            creators.put(ContentRatingViewModel.class, contentRatingViewModelProvider);
            creators.put(StoryOverlayViewModel.class, storyOverlayViewModelProvider);
            creators.put(SlideshowDetailsViewModel.class, slideshowDetailsViewModelProvider);
            return new ViewModelFactory(creators);
        });
        this.slideshowViewPagerViewModelProvider = DoubleCheck.provider(SlideshowViewPagerViewModel::new);
        this.pollsManagerProvider = DoubleCheck.provider(PollsManager_Factory.create(
                () -> new UnityPollRepository(storyRetrofitProvider.get().create(UnityPollService.class),
                        storyRetrofitProvider.get().baseUrl() + "polls"),
                () -> new CacheDaoWrapper(unityBaseAppComponent.provideUnityDatabase(),
                        unityBaseAppComponent.provideObjectToStringConverter()),
                unityBaseAppComponent::provideAppDispatchers,
                unityBaseAppComponent::provideObjectToStringConverter));
        this.storySlideNavigatorProvider = DoubleCheck.provider(StorySlideNavigator::new);
    }

    /**
     * checkNotNullFromComponent throws NullPointerException if the app component returns a null
     * context.
     */
    private Context context() {
        return Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideContext());
    }

    /**
     * Fetched from the app component on each call, with the same null check.
     */
    private UnityFBConfigValuesProvider fbConfigValuesProvider() {
        return Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideUnityFBConfigValuesProvider());
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stores the fragment's target dependencies. Builders, assemblers and UnityStoryViewModels
     * created after this call use its target API, while those created earlier keep theirs. The
     * field is volatile so that providers running on another thread see the new value.
     */
    @Override
    public void inject(UnityStoryDetailFragment fragment) {
        // The fragment's @Inject fields belong to the app's fragment graph; this graph hands out
        // its objects through the accessors below.
        storyTargetSpecificDependencies = fragment.getTargetSpecificDependencies();
    }

    @Override
    public void inject(UnityContentRatingFragment fragment) {
        // No injected members: the fragment reads the view-model factory from this component.
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Returns the same factory on every call.
        return viewModelFactoryProvider.get();
    }

    @Override
    public SlideshowViewPagerViewModel getSlideshowViewPagerViewModel() {
        // Returns the same instance on every call, for every screen that asks.
        return slideshowViewPagerViewModelProvider.get();
    }

    @Override
    public OEmbedManager getOEmbedManager() {
        return oEmbedManagerProvider.get();
    }

    @Override
    public PollsManager getPollsManager() {
        return pollsManagerProvider.get();
    }

    @Override
    public StorySlideNavigator getStoryPostCommentNavigator() {
        // Returns the single StorySlideNavigator, under this getter's name.
        return storySlideNavigatorProvider.get();
    }

    /**
     * Collects the component's inputs. Only the app component is required, and every setter throws
     * NullPointerException on null, so a value can be left out but not set to null.
     */
    public static final class Builder {
        private UnityBaseAppComponent unityBaseAppComponent;

        private UnityTrackingManager unityTrackingManager;

        private UnityBrivetroManager unityBrivetroManager;

        private ConnectivityListenerDelegate connectivityListenerDelegate;

        private StoryTargetSpecificDependencies storyTargetSpecificDependencies;

        private Builder() {
        }

        public Builder unityBaseAppComponent(UnityBaseAppComponent unityBaseAppComponent) {
            this.unityBaseAppComponent = Preconditions.checkNotNull(unityBaseAppComponent);
            return this;
        }

        /** The app's tracker; without one, story events are not sent. */
        public Builder unityTrackingManager(UnityTrackingManager unityTrackingManager) {
            this.unityTrackingManager = Preconditions.checkNotNull(unityTrackingManager);
            return this;
        }

        public Builder unityBrivetroManager(UnityBrivetroManager unityBrivetroManager) {
            this.unityBrivetroManager = Preconditions.checkNotNull(unityBrivetroManager);
            return this;
        }

        /**
         * build gives this input no default. Leaving it unset makes the component create its own
         * ConnectivityListener.
         */
        public Builder connectivityListenerDelegate(ConnectivityListenerDelegate connectivityListenerDelegate) {
            this.connectivityListenerDelegate = Preconditions.checkNotNull(connectivityListenerDelegate);
            return this;
        }

        public Builder storyTargetSpecificDependencies(StoryTargetSpecificDependencies dependencies) {
            this.storyTargetSpecificDependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        /**
         * checkBuilderRequirement throws IllegalStateException when no app component was set. The
         * defaults are written back into the builder's fields, so a second build on the same
         * builder reuses, for example, the same new UnityBrivetroManager.
         */
        public UnityStoryComponent build() {
            Preconditions.checkBuilderRequirement(unityBaseAppComponent, UnityBaseAppComponent.class);
            if (unityTrackingManager == null) {
                unityTrackingManager = NoStoryTrackingManager.INSTANCE;
            }
            if (unityBrivetroManager == null) {
                unityBrivetroManager = new UnityBrivetroManager();
            }
            if (storyTargetSpecificDependencies == null) {
                // The companion's default is used when no target dependencies were given, until an
                // inject replaces it.
                storyTargetSpecificDependencies = StoryTargetSpecificDependencies.Companion.getDefault();
            }
            return new DaggerUnityStoryComponent(unityBaseAppComponent, unityTrackingManager,
                    unityBrivetroManager, connectivityListenerDelegate, storyTargetSpecificDependencies);
        }
    }
}
