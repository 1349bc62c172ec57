/*
 * Supplies the PianoRemoteConfigParametersProvider dependency by calling
 * PaywallPianoModule.INSTANCE.provideRemoteConfigParametersProvider with a
 * PaywallPianoInitializer. The factory keeps a Provider of the initializer and resolves it only
 * inside get. It then passes the result to the static method, which can also be called with an
 * initializer already in hand.
 */
package ch.valneza.unity.paywall.di;

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider;

import javax.inject.Provider;

import java.util.Objects;

public final class PaywallPianoModule_ProvideRemoteConfigParametersProviderFactory implements Provider<PianoRemoteConfigParametersProvider> {
  /**
   * Never read at construction; only get touches it.
   */
  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  public PaywallPianoModule_ProvideRemoteConfigParametersProviderFactory(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
  }

  @Override
  public PianoRemoteConfigParametersProvider get() {
    // Every call resolves the initializer again, so the module method runs once per get.
    return provideRemoteConfigParametersProvider(paywallPianoInitializerProvider.get());
  }

  public static PaywallPianoModule_ProvideRemoteConfigParametersProviderFactory create(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    return new PaywallPianoModule_ProvideRemoteConfigParametersProviderFactory(paywallPianoInitializerProvider);
  }

  public static PianoRemoteConfigParametersProvider provideRemoteConfigParametersProvider(
      PaywallPianoInitializer paywallPianoInitializer) {
    // The module must not return null; if it does, this throws NullPointerException with the
    // message shown.
    return Objects.requireNonNull(PaywallPianoModule.INSTANCE.provideRemoteConfigParametersProvider(paywallPianoInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
