/*
 * Builds PaywallApproachController objects on demand by implementing the javax.inject Provider
 * contract over eight dependency suppliers. The constructor or the static create method stores one
 * supplier per constructor parameter. Each get() call then asks every supplier for a value once
 * and hands the results to newInstance, which calls the controller constructor. The factory keeps
 * no cache, so each get() constructs a new controller. Whether its dependencies are new or shared
 * objects is up to the suppliers passed in.
 */
package ch.valneza.unity.paywall.domain;

import ch.valneza.unity.disco.base.domain.analytics.BaseStatisticsManager;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.paywall.data.PaywallRepository;
import ch.valneza.unity.paywall.domain.interactors.DeviceTrackingInteractor;
import ch.valneza.unity.paywall.domain.interactors.PaywallTrackingInteractor;
import ch.valneza.unity.paywall.domain.interactors.PaywallValidateSessionInteractor;

import javax.inject.Provider;

public final class PaywallApproachController_Factory implements Provider<PaywallApproachController> {
  /**
   * Only get() reads these suppliers. Storing suppliers instead of values delays each lookup until
   * a controller is actually built.
   */
  private final Provider<PaywallUtils> paywallUtilsProvider;

  private final Provider<DeviceTrackingInteractor> deviceTrackingInteractorProvider;

  private final Provider<PaywallValidateSessionInteractor> paywallValidateSessionInteractorProvider;

  private final Provider<PaywallRepository> paywallRepositoryProvider;

  private final Provider<BaseStatisticsManager> baseStatisticsManagerProvider;

  private final Provider<PaywallTrackingInteractor> paywallTrackingInteractorProvider;

  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  /**
   * Supplies the UserAccountConfigProvider, whose own construction needs a PaywallSystemManager.
   * The same dependency type is also requested directly through paywallSystemManagerProvider.
   */
  private final Provider<UserAccountConfigProvider> userAccountConfigProvider;

  /**
   * No argument is null-checked. A null supplier is stored as is and only fails, with a
   * NullPointerException, when get() dereferences it.
   */
  public PaywallApproachController_Factory(Provider<PaywallUtils> paywallUtilsProvider,
      Provider<DeviceTrackingInteractor> deviceTrackingInteractorProvider,
      Provider<PaywallValidateSessionInteractor> paywallValidateSessionInteractorProvider,
      Provider<PaywallRepository> paywallRepositoryProvider,
      Provider<BaseStatisticsManager> baseStatisticsManagerProvider,
      Provider<PaywallTrackingInteractor> paywallTrackingInteractorProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<UserAccountConfigProvider> userAccountConfigProvider) {
    this.paywallUtilsProvider = paywallUtilsProvider;
    this.deviceTrackingInteractorProvider = deviceTrackingInteractorProvider;
    this.paywallValidateSessionInteractorProvider = paywallValidateSessionInteractorProvider;
    this.paywallRepositoryProvider = paywallRepositoryProvider;
    this.baseStatisticsManagerProvider = baseStatisticsManagerProvider;
    this.paywallTrackingInteractorProvider = paywallTrackingInteractorProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    this.userAccountConfigProvider = userAccountConfigProvider;
  }

  public static PaywallApproachController_Factory create(Provider<PaywallUtils> paywallUtilsProvider,
      Provider<DeviceTrackingInteractor> deviceTrackingInteractorProvider,
      Provider<PaywallValidateSessionInteractor> paywallValidateSessionInteractorProvider,
      Provider<PaywallRepository> paywallRepositoryProvider,
      Provider<BaseStatisticsManager> baseStatisticsManagerProvider,
      Provider<PaywallTrackingInteractor> paywallTrackingInteractorProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<UserAccountConfigProvider> userAccountConfigProvider) {
    return new PaywallApproachController_Factory(paywallUtilsProvider, deviceTrackingInteractorProvider, paywallValidateSessionInteractorProvider, paywallRepositoryProvider, baseStatisticsManagerProvider, paywallTrackingInteractorProvider, paywallSystemManagerProvider, userAccountConfigProvider);
  }

  /**
   * Builds a controller from values that are already resolved, without touching any supplier. The
   * argument order must match the PaywallApproachController constructor. Because all eight
   * parameter types differ, a change to that signature fails to compile here rather than silently
   * swapping values.
   */
  public static PaywallApproachController newInstance(PaywallUtils paywallUtils,
      DeviceTrackingInteractor deviceTrackingInteractor,
      PaywallValidateSessionInteractor paywallValidateSessionInteractor,
      PaywallRepository paywallRepository, BaseStatisticsManager baseStatisticsManager,
      PaywallTrackingInteractor paywallTrackingInteractor,
      PaywallSystemManager paywallSystemManager, UserAccountConfigProvider userAccountConfigProvider) {
    return new PaywallApproachController(paywallUtils, deviceTrackingInteractor, paywallValidateSessionInteractor, paywallRepository, baseStatisticsManager, paywallTrackingInteractor, paywallSystemManager, userAccountConfigProvider);
  }

  @Override
  public PaywallApproachController get() {
    // Java evaluates these arguments left to right. If, for example,
    // paywallRepositoryProvider.get() throws, the first three suppliers have already been called
    // and no controller is built. A null returned by any supplier is passed through unchecked.
    return newInstance(paywallUtilsProvider.get(), deviceTrackingInteractorProvider.get(), paywallValidateSessionInteractorProvider.get(), paywallRepositoryProvider.get(), baseStatisticsManagerProvider.get(), paywallTrackingInteractorProvider.get(), paywallSystemManagerProvider.get(), userAccountConfigProvider.get());
  }
}
