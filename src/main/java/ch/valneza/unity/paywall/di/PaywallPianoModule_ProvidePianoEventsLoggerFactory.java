/*
 * Exposes a PianoEventsLogger to the injection graph, obtained from PaywallPianoModule.INSTANCE
 * using a PaywallPianoInitializer. get pulls the initializer from its Provider at call time and
 * defers to the static providePianoEventsLogger, which callers that already hold an initializer
 * can use directly.
 */
package ch.valneza.unity.paywall.di;

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.piano.domain.events.PianoEventsLogger;

import javax.inject.Provider;

import java.util.Objects;

public final class PaywallPianoModule_ProvidePianoEventsLoggerFactory implements Provider<PianoEventsLogger> {
  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  public PaywallPianoModule_ProvidePianoEventsLoggerFactory(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
  }

  @Override
  public PianoEventsLogger get() {
    // The initializer is resolved afresh on each call.
    return providePianoEventsLogger(paywallPianoInitializerProvider.get());
  }

  public static PaywallPianoModule_ProvidePianoEventsLoggerFactory create(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    return new PaywallPianoModule_ProvidePianoEventsLoggerFactory(paywallPianoInitializerProvider);
  }

  public static PianoEventsLogger providePianoEventsLogger(
      PaywallPianoInitializer paywallPianoInitializer) {
    // A null from the module becomes an immediate NullPointerException.
    return Objects.requireNonNull(PaywallPianoModule.INSTANCE.providePianoEventsLogger(paywallPianoInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
