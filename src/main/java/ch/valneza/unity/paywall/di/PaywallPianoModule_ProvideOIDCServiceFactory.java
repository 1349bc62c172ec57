/*
 * Produces the OIDCLoginController by passing a PaywallPianoInitializer to
 * PaywallPianoModule.INSTANCE.provideOIDCService. get resolves the initializer from the injected
 * Provider and delegates to the static method, which can also be called on its own.
 */
package ch.valneza.unity.paywall.di;

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;

import javax.inject.Provider;

import java.util.Objects;

public final class PaywallPianoModule_ProvideOIDCServiceFactory implements Provider<OIDCLoginController> {
  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  public PaywallPianoModule_ProvideOIDCServiceFactory(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
  }

  @Override
  public OIDCLoginController get() {
    // Nothing is cached: each get repeats the initializer lookup and the module call.
    return provideOIDCService(paywallPianoInitializerProvider.get());
  }

  public static PaywallPianoModule_ProvideOIDCServiceFactory create(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    // Only wraps the Provider; nothing is resolved until get.
    return new PaywallPianoModule_ProvideOIDCServiceFactory(paywallPianoInitializerProvider);
  }

  public static OIDCLoginController provideOIDCService(
      PaywallPianoInitializer paywallPianoInitializer) {
    // A null from the module becomes a NullPointerException here rather than reaching the
    // consumer.
    return Objects.requireNonNull(PaywallPianoModule.INSTANCE.provideOIDCService(paywallPianoInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
