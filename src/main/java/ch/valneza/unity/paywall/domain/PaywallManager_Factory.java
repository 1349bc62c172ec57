/*
 * Builds PaywallManager objects through the javax.inject Provider contract, holding one supplier
 * for each of the manager's eleven constructor parameters. Each get() draws one value from every
 * supplier in declaration order and passes them to newInstance, which invokes the PaywallManager
 * constructor. Two of those suppliers deliver types whose own factories appear alongside this one:
 * PaywallApproachController and PaywallSystemManager. A single get() here can therefore trigger a
 * chain of further constructions, depending on which suppliers were wired in. The factory itself
 * stores nothing between calls, so every get() returns a newly constructed manager.
 */
package ch.valneza.unity.paywall.domain;

import ch.valneza.unity.disco.base.domain.analytics.FacebookStatisticsManager;
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager;
import ch.valneza.unity.paywall.domain.piano.DiscoPianoComposeController;
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils;
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController;
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;
import ch.valneza.unity.paywall.events.PaywallEventsStore;

import javax.inject.Provider;

public final class PaywallManager_Factory implements Provider<PaywallManager> {
  private final Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider;

  /**
   * Delivers the controller type that PaywallApproachController_Factory builds. If that factory is
   * the supplier, this one get() also constructs a controller with its eight dependencies.
   */
  private final Provider<PaywallApproachController> paywallApproachControllerProvider;

  private final Provider<ApplicationStateManager> applicationStateManagerProvider;

  private final Provider<PaywallUtils> paywallUtilsProvider;

  private final Provider<FacebookStatisticsManager> facebookStatisticsManagerProvider;

  /**
   * Supplies a PaywallEventsStore. The constructor receives it as the sixth argument, named
   * paywallEventsLogger there.
   */
  private final Provider<PaywallEventsStore> paywallEventsLoggerProvider;

  /**
   * The approach controller and the manager both depend on PaywallSystemManager. One get() may
   * therefore request it more than once, here and inside the controller's supplier. Whether both
   * receive the same object depends on the supplier.
   */
  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  private final Provider<DiscoPianoComposeController> pianoComposeControllerProvider;

  private final Provider<OIDCLoginController> oidcLoginControllerProvider;

  private final Provider<PianoEntitlementController> pianoEntitlementControllerProvider;

  private final Provider<PianoPaywallUtils> pianoPaywallUtilsProvider;

  /**
   * Keeps the given suppliers without calling or null-checking them. A null supplier only surfaces
   * later, as a NullPointerException in get().
   */
  public PaywallManager_Factory(
      Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider,
      Provider<PaywallApproachController> paywallApproachControllerProvider,
      Provider<ApplicationStateManager> applicationStateManagerProvider,
      Provider<PaywallUtils> paywallUtilsProvider,
      Provider<FacebookStatisticsManager> facebookStatisticsManagerProvider,
      Provider<PaywallEventsStore> paywallEventsLoggerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<DiscoPianoComposeController> pianoComposeControllerProvider,
      Provider<OIDCLoginController> oidcLoginControllerProvider,
      Provider<PianoEntitlementController> pianoEntitlementControllerProvider,
      Provider<PianoPaywallUtils> pianoPaywallUtilsProvider) {
    this.paywallStateListenersUpdaterProvider = paywallStateListenersUpdaterProvider;
    this.paywallApproachControllerProvider = paywallApproachControllerProvider;
    this.applicationStateManagerProvider = applicationStateManagerProvider;
    this.paywallUtilsProvider = paywallUtilsProvider;
    this.facebookStatisticsManagerProvider = facebookStatisticsManagerProvider;
    this.paywallEventsLoggerProvider = paywallEventsLoggerProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    this.pianoComposeControllerProvider = pianoComposeControllerProvider;
    this.oidcLoginControllerProvider = oidcLoginControllerProvider;
    this.pianoEntitlementControllerProvider = pianoEntitlementControllerProvider;
    this.pianoPaywallUtilsProvider = pianoPaywallUtilsProvider;
  }

  public static PaywallManager_Factory create(
      Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider,
      Provider<PaywallApproachController> paywallApproachControllerProvider,
      Provider<ApplicationStateManager> applicationStateManagerProvider,
      Provider<PaywallUtils> paywallUtilsProvider,
      Provider<FacebookStatisticsManager> facebookStatisticsManagerProvider,
      Provider<PaywallEventsStore> paywallEventsLoggerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<DiscoPianoComposeController> pianoComposeControllerProvider,
      Provider<OIDCLoginController> oidcLoginControllerProvider,
      Provider<PianoEntitlementController> pianoEntitlementControllerProvider,
      Provider<PianoPaywallUtils> pianoPaywallUtilsProvider) {
    return new PaywallManager_Factory(paywallStateListenersUpdaterProvider, paywallApproachControllerProvider, applicationStateManagerProvider, paywallUtilsProvider, facebookStatisticsManagerProvider, paywallEventsLoggerProvider, paywallSystemManagerProvider, pianoComposeControllerProvider, oidcLoginControllerProvider, pianoEntitlementControllerProvider, pianoPaywallUtilsProvider);
  }

  /**
   * Constructs a manager directly from resolved values. The eleven parameters must stay in the
   * PaywallManager constructor's order. Each type appears once, so a signature change is caught at
   * compile time.
   */
  public static PaywallManager newInstance(
      PaywallStateListenersUpdater paywallStateListenersUpdater,
      PaywallApproachController paywallApproachController,
      ApplicationStateManager applicationStateManager, PaywallUtils paywallUtils,
      FacebookStatisticsManager facebookStatisticsManager, PaywallEventsStore paywallEventsLogger,
      PaywallSystemManager paywallSystemManager, DiscoPianoComposeController pianoComposeController,
      OIDCLoginController oidcLoginController,
      PianoEntitlementController pianoEntitlementController,
      PianoPaywallUtils pianoPaywallUtils) {
    return new PaywallManager(paywallStateListenersUpdater, paywallApproachController, applicationStateManager, paywallUtils, facebookStatisticsManager, paywallEventsLogger, paywallSystemManager, pianoComposeController, oidcLoginController, pianoEntitlementController, pianoPaywallUtils);
  }

  @Override
  public PaywallManager get() {
    // Eleven get() calls run left to right before the constructor runs. An exception from, say,
    // the ninth supplier leaves the first eight already invoked and propagates out of this method
    // with no manager created.
    return newInstance(paywallStateListenersUpdaterProvider.get(), paywallApproachControllerProvider.get(), applicationStateManagerProvider.get(), paywallUtilsProvider.get(), facebookStatisticsManagerProvider.get(), paywallEventsLoggerProvider.get(), paywallSystemManagerProvider.get(), pianoComposeControllerProvider.get(), oidcLoginControllerProvider.get(), pianoEntitlementControllerProvider.get(), pianoPaywallUtilsProvider.get());
  }
}
