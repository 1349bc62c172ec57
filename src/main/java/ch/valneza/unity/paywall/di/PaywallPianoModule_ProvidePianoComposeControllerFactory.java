/*
 * Hands out a PianoComposeController built by PaywallPianoModule.INSTANCE from a
 * PaywallPianoInitializer. The stored Provider is read only when get runs, and get then routes
 * through the static providePianoComposeController.
 */
package ch.valneza.unity.paywall.di;

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.piano.domain.piano.PianoComposeController;

import javax.inject.Provider;

import java.util.Objects;

public final class PaywallPianoModule_ProvidePianoComposeControllerFactory implements Provider<PianoComposeController> {
  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  /**
   * Holds the initializer Provider unresolved, so building the factory does not call it.
   */
  public PaywallPianoModule_ProvidePianoComposeControllerFactory(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
  }

  @Override
  public PianoComposeController get() {
    // Each call queries the initializer Provider and the module again.
    return providePianoComposeController(paywallPianoInitializerProvider.get());
  }

  public static PaywallPianoModule_ProvidePianoComposeControllerFactory create(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    return new PaywallPianoModule_ProvidePianoComposeControllerFactory(paywallPianoInitializerProvider);
  }

  public static PianoComposeController providePianoComposeController(
      PaywallPianoInitializer paywallPianoInitializer) {
    // requireNonNull enforces that the module yields a value; if it returns null, the call throws
    // with this message.
    return Objects.requireNonNull(PaywallPianoModule.INSTANCE.providePianoComposeController(paywallPianoInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
