/*
 * Supplies PaywallPurchaseTrackingInteractor instances on each get() call. It resolves a
 * PaywallService, a CoroutineDispatcherProvider and a TargetConfig from their providers and passes
 * them, in that order, to the interactor's constructor through newInstance.
 */
package ch.valneza.unity.paywall.domain.interactors;

import ch.valneza.unity.disco.base.config.targets.TargetConfig;
import ch.valneza.unity.paywall.data.PaywallService;

import ch.valneza.unity.disco.base.coroutines.CoroutineDispatcherProvider;
import javax.inject.Provider;

public final class PaywallPurchaseTrackingInteractor_Factory implements Provider<PaywallPurchaseTrackingInteractor> {
  /**
   * Yields a PaywallService, which newInstance passes as the interactor's repository argument.
   */
  private final Provider<PaywallService> repositoryProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider;

  private final Provider<TargetConfig> targetConfigProvider;

  public PaywallPurchaseTrackingInteractor_Factory(Provider<PaywallService> repositoryProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<TargetConfig> targetConfigProvider) {
    this.repositoryProvider = repositoryProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.targetConfigProvider = targetConfigProvider;
  }

  @Override
  public PaywallPurchaseTrackingInteractor get() {
    // Each call resolves all three providers again and constructs a fresh interactor, so it
    // reflects whatever values the providers return at that moment.
    return newInstance(repositoryProvider.get(), coroutineDispatcherProvider.get(), targetConfigProvider.get());
  }

  public static PaywallPurchaseTrackingInteractor_Factory create(
      Provider<PaywallService> repositoryProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<TargetConfig> targetConfigProvider) {
    return new PaywallPurchaseTrackingInteractor_Factory(repositoryProvider, coroutineDispatcherProvider, targetConfigProvider);
  }

  /**
   * Lets callers that already hold the three dependencies build the interactor without going
   * through providers.
   */
  public static PaywallPurchaseTrackingInteractor newInstance(PaywallService repository,
      CoroutineDispatcherProvider coroutineDispatcher, TargetConfig targetConfig) {
    return new PaywallPurchaseTrackingInteractor(repository, coroutineDispatcher, targetConfig);
  }
}
