/*
 * Fills the ad views' fields from the base app component. The Builder requires that component, the
 * constructor sets up every provider once, and each inject method assigns one view type's fields
 * directly, so those fields must not be private. A shared object is fetched from the app component
 * at injection time, and checkNotNullFromComponent throws if the component returns null.
 */
package ch.valneza.unity.ui.feature.ads.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ch.valneza.unity.domain.usecases.ads.DfpAdsCustomParametersBuilder;
import ch.valneza.unity.ui.base.di.UnityBaseAppComponent;
import ch.valneza.unity.ui.feature.ads.AdConfigViewModel;
import ch.valneza.unity.ui.feature.ads.AdSizesViewModel;
import ch.valneza.unity.ui.feature.ads.UnityAdView;
import ch.valneza.unity.ui.feature.ads.UnityAdViewModel;
import ch.valneza.unity.ui.feature.ads.UnityBbwAdView;
import ch.valneza.unity.ui.feature.ads.UnityHybridAdView;
import ch.valneza.unity.ui.feature.ads.UnityHybridAdView_MembersInjector;
import ch.valneza.unity.ui.feature.ads.UnityMelsadexAdView;
import ch.valneza.unity.ui.feature.ads.UnityNativeAdView;
import ch.valneza.unity.ui.feature.ads.UnityWaterfallAdView;
import ch.valneza.unity.ui.feature.di.ViewModelFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The ad views' component in Dagger's generated form, written by hand (no annotation processor
 * runs). Built on the app component; every injected view gets its own UnityAdViewModel, and the
 * view-model factory builds the activity-wide AdSizesViewModel and AdConfigViewModel.
 */
public final class DaggerUnityAdComponent implements UnityAdComponent {

    private final UnityBaseAppComponent unityBaseAppComponent;

    private final Provider<UnityAdViewModel> unityAdViewModelProvider;

    private final Provider<AdSizesViewModel> adSizesViewModelProvider;

    private final Provider<AdConfigViewModel> adConfigViewModelProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    private DaggerUnityAdComponent(UnityBaseAppComponent unityBaseAppComponent) {
        this.unityBaseAppComponent = unityBaseAppComponent;
        // Each get() builds a new view model, with its own DfpAdsCustomParametersBuilder over the
        // shared ads manager.
        this.unityAdViewModelProvider = () -> new UnityAdViewModel(
                Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideUnityTargetConfig()),
                new DfpAdsCustomParametersBuilder(
                        Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideUnityAdsManager())),
                Preconditions.checkNotNullFromComponent(unityBaseAppComponent.providePublisherProvidedIdProvider()));
        // A constructor reference used as the Provider; AdSizesViewModel needs no arguments.
        this.adSizesViewModelProvider = AdSizesViewModel::new;
        this.adConfigViewModelProvider = () -> new AdConfigViewModel(
                Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideFirebaseRemoteConfig()));
        // DoubleCheck memoizes: the map and factory are built on the first get(), and UnityAdView
        // and UnityMelsadexAdView then receive the same factory instance.
        this.viewModelFactoryProvider = DoubleCheck.provider(() -> {
            // Only these two classes are registered; UnityAdViewModel is injected directly rather
            // than through the factory.
            Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> creators = new LinkedHashMap<>();
            creators.put(AdSizesViewModel.class, adSizesViewModelProvider);
            creators.put(AdConfigViewModel.class, adConfigViewModelProvider);
            return new ViewModelFactory(creators);
        });
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(UnityAdView adView) {
        adView.adViewModel = unityAdViewModelProvider.get();
        adView.adStatusController =
                Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideAdStatusController());
        adView.unityTargetConfig =
                Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideUnityTargetConfig());
        adView.viewModelFactory = viewModelFactoryProvider.get();
    }

    @Override
    public void inject(UnityHybridAdView adView) {
        // The third provider is a method reference, so provideUnityFBConfigValuesProvider is
        // called only when the injector asks for the value.
        UnityHybridAdView_MembersInjector.create(unityAdViewModelProvider, adSizesViewModelProvider,
                unityBaseAppComponent::provideUnityFBConfigValuesProvider).injectMembers(adView);
    }

    @Override
    public void inject(UnityNativeAdView adView) {
        // A fresh view model per native view keeps its loading, correlator and impression flags
        // apart from every other view.
        adView.adViewModel = unityAdViewModelProvider.get();
        adView.fbConfigValuesProvider =
                Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideUnityFBConfigValuesProvider());
    }

    @Override
    public void inject(UnityBbwAdView adView) {
        // The BBW view has no injected members.
    }

    @Override
    public void inject(UnityMelsadexAdView adView) {
        // The Melsadex view gets the shared factory but no UnityAdViewModel.
        adView.viewModelFactory = viewModelFactoryProvider.get();
        adView.unityTargetConfig =
                Preconditions.checkNotNullFromComponent(unityBaseAppComponent.provideUnityTargetConfig());
    }

    @Override
    public void inject(UnityWaterfallAdView adView) {
        // The waterfall view has no injected members; its children inject themselves.
    }

    public static final class Builder {
        private UnityBaseAppComponent unityBaseAppComponent;

        private Builder() {
        }

        public Builder unityBaseAppComponent(UnityBaseAppComponent unityBaseAppComponent) {
            // Rejects null at once; build() separately checks that this setter was called and
            // throws IllegalStateException if it was not.
            this.unityBaseAppComponent = Preconditions.checkNotNull(unityBaseAppComponent);
            return this;
        }

        public UnityAdComponent build() {
            Preconditions.checkBuilderRequirement(unityBaseAppComponent, UnityBaseAppComponent.class);
            return new DaggerUnityAdComponent(unityBaseAppComponent);
        }
    }
}
