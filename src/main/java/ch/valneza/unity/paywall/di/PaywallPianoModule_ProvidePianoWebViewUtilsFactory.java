/*
 * Provides PianoWebViewUtils by asking PaywallPianoModule.INSTANCE to derive it from a
 * PaywallPianoInitializer. The instance holds only the initializer Provider; get resolves it and
 * passes it to the static method, which makes the module call and the null check.
 */
package ch.valneza.unity.paywall.di;

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.piano.misc.PianoWebViewUtils;

import javax.inject.Provider;

import java.util.Objects;

public final class PaywallPianoModule_ProvidePianoWebViewUtilsFactory implements Provider<PianoWebViewUtils> {
  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  public PaywallPianoModule_ProvidePianoWebViewUtilsFactory(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
  }

  @Override
  public PianoWebViewUtils get() {
    // Two get calls mean two lookups and two module calls; whether they share a result depends on
    // the module and the Provider.
    return providePianoWebViewUtils(paywallPianoInitializerProvider.get());
  }

  public static PaywallPianoModule_ProvidePianoWebViewUtilsFactory create(
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider) {
    return new PaywallPianoModule_ProvidePianoWebViewUtilsFactory(paywallPianoInitializerProvider);
  }

  public static PianoWebViewUtils providePianoWebViewUtils(
      PaywallPianoInitializer paywallPianoInitializer) {
    // A null return fails fast here with the given message.
    return Objects.requireNonNull(PaywallPianoModule.INSTANCE.providePianoWebViewUtils(paywallPianoInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
