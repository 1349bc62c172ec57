/*
 * Builds PianoEntitlementController instances for injection by feeding a PaywallPianoInitializer
 * into PaywallPianoModule.INSTANCE. Control flows from get, through the stored initializer
 * Provider, to the static providePianoEntitlementController, the one place that calls the module
 * and checks the result.
 */
package ch.valneza.unity.paywall.di;

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController;

import javax.inject.Provider;

import java.util.Objects;

public final class PaywallPianoModule_ProvidePianoEntitlementControllerFactory implements Provider<PianoEntitlementController> {
  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  public PaywallPianoModule_ProvidePianoEntitlementControllerFactory(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
  }

  @Override
  public PianoEntitlementController get() {
    // Nothing is memoized here; repeated get calls repeat the lookup and the module call.
    return providePianoEntitlementController(paywallPianoInitializerProvider.get());
  }

  public static PaywallPianoModule_ProvidePianoEntitlementControllerFactory create(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    // Has the same effect as calling the constructor.
    return new PaywallPianoModule_ProvidePianoEntitlementControllerFactory(paywallPianoInitializerProvider);
  }

  public static PianoEntitlementController providePianoEntitlementController(
      PaywallPianoInitializer paywallPianoInitializer) {
    // Throws NullPointerException with the quoted message if the module returns null.
    return Objects.requireNonNull(PaywallPianoModule.INSTANCE.providePianoEntitlementController(paywallPianoInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
