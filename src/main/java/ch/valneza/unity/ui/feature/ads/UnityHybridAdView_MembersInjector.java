/*
 * Fills three fields of a UnityHybridAdView that already exists, rather than creating one. The
 * injector keeps providers for the ad view model, the ad sizes view model and the config values
 * provider. injectMembers takes one value from each provider and writes it through the matching
 * static inject method. These methods assign the view's fields directly, so the fields must stay
 * visible to this package.
 */
package ch.valneza.unity.ui.feature.ads;

import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnityHybridAdView_MembersInjector implements MembersInjector<UnityHybridAdView> {
  private final Provider<UnityAdViewModel> adViewModelProvider;

  private final Provider<AdSizesViewModel> adSizeModelProvider;

  private final Provider<UnityFBConfigValuesProvider> fbConfigValuesProvider;

  public UnityHybridAdView_MembersInjector(Provider<UnityAdViewModel> adViewModelProvider,
      Provider<AdSizesViewModel> adSizeModelProvider,
      Provider<UnityFBConfigValuesProvider> fbConfigValuesProvider) {
    this.adViewModelProvider = adViewModelProvider;
    this.adSizeModelProvider = adSizeModelProvider;
    this.fbConfigValuesProvider = fbConfigValuesProvider;
  }

  public static MembersInjector<UnityHybridAdView> create(Provider<UnityAdViewModel> adViewModelProvider,
      Provider<AdSizesViewModel> adSizeModelProvider,
      Provider<UnityFBConfigValuesProvider> fbConfigValuesProvider) {
    return new UnityHybridAdView_MembersInjector(adViewModelProvider, adSizeModelProvider, fbConfigValuesProvider);
  }

  @Override
  public void injectMembers(UnityHybridAdView instance) {
    // Fields are set in a fixed order. Calling injectMembers again overwrites all three with
    // whatever the providers return at that time.
    injectAdViewModel(instance, adViewModelProvider.get());
    injectAdSizeModel(instance, adSizeModelProvider.get());
    injectFbConfigValuesProvider(instance, fbConfigValuesProvider.get());
  }

  /**
   * The static setters let a caller assign one field from a value already in hand, without a
   * provider.
   */
  public static void injectAdViewModel(UnityHybridAdView instance, UnityAdViewModel adViewModel) {
    instance.adViewModel = adViewModel;
  }

  public static void injectAdSizeModel(UnityHybridAdView instance, AdSizesViewModel adSizeModel) {
    instance.adSizeModel = adSizeModel;
  }

  public static void injectFbConfigValuesProvider(UnityHybridAdView instance,
      UnityFBConfigValuesProvider fbConfigValuesProvider) {
    instance.fbConfigValuesProvider = fbConfigValuesProvider;
  }
}
