/*
 * Constructs PianoPaywallUtils instances from four providers: a PaywallUtils, a
 * PianoUserStatusProvider, an OIDCLoginController and a PaywallSystemManager. Calling get()
 * resolves them in that order and passes them to newInstance, which invokes the PianoPaywallUtils
 * constructor, so each get() returns a new object.
 */
package ch.valneza.unity.paywall.misc.utils;

import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.paywall.domain.PaywallSystemManager;
import ch.valneza.unity.paywall.domain.piano.PianoUserStatusProvider;
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;

import javax.inject.Provider;

public final class PianoPaywallUtils_Factory implements Provider<PianoPaywallUtils> {
  private final Provider<PaywallUtils> paywallUtilsProvider;

  /**
   * Holds a Provider of PianoUserStatusProvider, so get() on it yields the status provider object.
   * That object is then passed on as a constructor argument rather than queried here.
   */
  private final Provider<PianoUserStatusProvider> pianoUserStatusProvider;

  private final Provider<OIDCLoginController> oidcLoginControllerProvider;

  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  public PianoPaywallUtils_Factory(Provider<PaywallUtils> paywallUtilsProvider,
      Provider<PianoUserStatusProvider> pianoUserStatusProvider,
      Provider<OIDCLoginController> oidcLoginControllerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider) {
    this.paywallUtilsProvider = paywallUtilsProvider;
    this.pianoUserStatusProvider = pianoUserStatusProvider;
    this.oidcLoginControllerProvider = oidcLoginControllerProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
  }

  @Override
  public PianoPaywallUtils get() {
    // Java evaluates the four provider calls left to right. If one throws, the later providers are
    // not asked and no PianoPaywallUtils is created.
    return newInstance(paywallUtilsProvider.get(), pianoUserStatusProvider.get(), oidcLoginControllerProvider.get(), paywallSystemManagerProvider.get());
  }

  public static PianoPaywallUtils_Factory create(Provider<PaywallUtils> paywallUtilsProvider,
      Provider<PianoUserStatusProvider> pianoUserStatusProvider,
      Provider<OIDCLoginController> oidcLoginControllerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider) {
    return new PianoPaywallUtils_Factory(paywallUtilsProvider, pianoUserStatusProvider, oidcLoginControllerProvider, paywallSystemManagerProvider);
  }

  /**
   * Accepts already-resolved dependencies, letting callers build the utility without any
   * providers.
   */
  public static PianoPaywallUtils newInstance(PaywallUtils paywallUtils,
      PianoUserStatusProvider pianoUserStatusProvider,
      OIDCLoginController oidcLoginController,
      PaywallSystemManager paywallSystemManager) {
    return new PianoPaywallUtils(paywallUtils, pianoUserStatusProvider, oidcLoginController, paywallSystemManager);
  }
}
