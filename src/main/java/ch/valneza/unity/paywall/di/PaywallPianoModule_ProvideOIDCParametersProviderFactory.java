/*
 * Supplies an OIDCParametersProvider to the injection graph by asking PaywallPianoModule.INSTANCE
 * to build one from a PaywallPianoInitializer. The instance form pulls the initializer from its
 * stored Provider on each get, while the static form lets callers pass an initializer directly;
 * both reject a null result.
 */
package ch.valneza.unity.paywall.di;

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider;

import javax.inject.Provider;

import java.util.Objects;

public final class PaywallPianoModule_ProvideOIDCParametersProviderFactory implements Provider<OIDCParametersProvider> {
  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  public PaywallPianoModule_ProvideOIDCParametersProviderFactory(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
  }

  @Override
  public OIDCParametersProvider get() {
    // Each call looks up the initializer again, so whether results are shared depends on the
    // supplied Provider and the module.
    return provideOIDCParametersProvider(paywallPianoInitializerProvider.get());
  }

  public static PaywallPianoModule_ProvideOIDCParametersProviderFactory create(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    return new PaywallPianoModule_ProvideOIDCParametersProviderFactory(paywallPianoInitializerProvider);
  }

  public static OIDCParametersProvider provideOIDCParametersProvider(
      PaywallPianoInitializer paywallPianoInitializer) {
    // Fails with NullPointerException and the given message if the module returns null.
    return Objects.requireNonNull(PaywallPianoModule.INSTANCE.provideOIDCParametersProvider(paywallPianoInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
