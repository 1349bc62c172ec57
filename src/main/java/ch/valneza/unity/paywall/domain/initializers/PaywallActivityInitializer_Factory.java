/*
 * Builds PaywallActivityInitializer objects on demand from six injected providers, one per
 * constructor argument. The constructor and create only store the providers, and nothing is
 * resolved until get() is called. get() pulls one value from every provider and hands them to
 * newInstance, which calls the PaywallActivityInitializer constructor. Callers that already hold
 * the six dependencies can call newInstance directly and skip the providers.
 */
package ch.valneza.unity.paywall.domain.initializers;

import ch.valneza.unity.domain.usecases.app.ApplicationStateManager;
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager;
import ch.valneza.unity.paywall.domain.PaywallManager;
import ch.valneza.unity.paywall.domain.PaywallSystemManager;
import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils;

import javax.inject.Provider;

public final class PaywallActivityInitializer_Factory implements Provider<PaywallActivityInitializer> {
  /**
   * Held unresolved, because paywallManagerProvider.get() runs only inside get(). Building this
   * factory therefore never creates a PaywallManager.
   */
  private final Provider<PaywallManager> paywallManagerProvider;

  private final Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;

  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  private final Provider<PianoPaywallUtils> pianoPaywallUtilsProvider;

  private final Provider<FirebaseConfigManager> firebaseConfigManagerProvider;

  private final Provider<ApplicationStateManager> applicationStateManagerProvider;

  /**
   * Stores the providers without null checks. A null provider surfaces as a NullPointerException
   * only when get() is first called.
   */
  public PaywallActivityInitializer_Factory(Provider<PaywallManager> paywallManagerProvider,
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<PianoPaywallUtils> pianoPaywallUtilsProvider,
      Provider<FirebaseConfigManager> firebaseConfigManagerProvider,
      Provider<ApplicationStateManager> applicationStateManagerProvider) {
    this.paywallManagerProvider = paywallManagerProvider;
    this.paywallPianoInitializerProvider = paywallPianoInitializerProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    this.pianoPaywallUtilsProvider = pianoPaywallUtilsProvider;
    this.firebaseConfigManagerProvider = firebaseConfigManagerProvider;
    this.applicationStateManagerProvider = applicationStateManagerProvider;
  }

  @Override
  public PaywallActivityInitializer get() {
    // Java evaluates these arguments left to right, so the providers are asked in constructor
    // order, PaywallManager first and ApplicationStateManager last. Every call yields a new
    // PaywallActivityInitializer, while whether its dependencies are shared depends on what each
    // provider returns.
    return newInstance(paywallManagerProvider.get(), paywallPianoInitializerProvider.get(), paywallSystemManagerProvider.get(), pianoPaywallUtilsProvider.get(), firebaseConfigManagerProvider.get(), applicationStateManagerProvider.get());
  }

  /**
   * Gives the same result as calling the constructor, as a static entry point that takes the
   * providers in the same order.
   */
  public static PaywallActivityInitializer_Factory create(
      Provider<PaywallManager> paywallManagerProvider,
      Provider<PaywallPianoInitializer> paywallPianoInitializerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<PianoPaywallUtils> pianoPaywallUtilsProvider,
      Provider<FirebaseConfigManager> firebaseConfigManagerProvider,
      Provider<ApplicationStateManager> applicationStateManagerProvider) {
    return new PaywallActivityInitializer_Factory(paywallManagerProvider, paywallPianoInitializerProvider, paywallSystemManagerProvider, pianoPaywallUtilsProvider, firebaseConfigManagerProvider, applicationStateManagerProvider);
  }

  public static PaywallActivityInitializer newInstance(PaywallManager paywallManager,
      PaywallPianoInitializer paywallPianoInitializer,
      PaywallSystemManager paywallSystemManager, PianoPaywallUtils pianoPaywallUtils,
      FirebaseConfigManager firebaseConfigManager,
      ApplicationStateManager applicationStateManager) {
    return new PaywallActivityInitializer(paywallManager, paywallPianoInitializer, paywallSystemManager, pianoPaywallUtils, firebaseConfigManager, applicationStateManager);
  }
}
