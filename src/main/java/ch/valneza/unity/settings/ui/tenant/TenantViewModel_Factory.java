/*
 * Supplies TenantViewModel objects wired with a UnityRepository and a UnityPreferenceUtils. The
 * constructor or create stores one provider for each, and get takes one value from each provider
 * and hands both to newInstance, which calls the constructor. Each get builds a new view model.
 */
package ch.valneza.unity.settings.ui.tenant;

import ch.valneza.unitysdk.data.local.UnityPreferenceUtils;
import ch.valneza.unitysdk.data.repository.UnityRepository;

import javax.inject.Provider;

public final class TenantViewModel_Factory implements Provider<TenantViewModel> {
  private final Provider<UnityRepository> unityRepositoryProvider;

  private final Provider<UnityPreferenceUtils> preferenceUtilsProvider;

  public TenantViewModel_Factory(Provider<UnityRepository> unityRepositoryProvider,
      Provider<UnityPreferenceUtils> preferenceUtilsProvider) {
    this.unityRepositoryProvider = unityRepositoryProvider;
    this.preferenceUtilsProvider = preferenceUtilsProvider;
  }

  @Override
  public TenantViewModel get() {
    // Java evaluates arguments left to right, so the repository provider is asked before the
    // preference provider.
    return newInstance(unityRepositoryProvider.get(), preferenceUtilsProvider.get());
  }

  public static TenantViewModel_Factory create(Provider<UnityRepository> unityRepositoryProvider,
      Provider<UnityPreferenceUtils> preferenceUtilsProvider) {
    return new TenantViewModel_Factory(unityRepositoryProvider, preferenceUtilsProvider);
  }

  /**
   * This skips the providers, so a caller that already holds both values can build the view model
   * directly.
   */
  public static TenantViewModel newInstance(UnityRepository unityRepository,
      UnityPreferenceUtils preferenceUtils) {
    return new TenantViewModel(unityRepository, preferenceUtils);
  }
}
