/*
 * Supplies PaywallSystemManager instances via the javax.inject Provider contract from five stored
 * dependency suppliers. get() resolves each supplier once, in declaration order, and passes the
 * values through newInstance to the PaywallSystemManager constructor. No instance is cached, so
 * repeated get() calls construct separate managers.
 */
package ch.valneza.unity.paywall.domain;

import ch.valneza.unity.disco.base.domain.paywall.PaywallCredentialsProvider;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider;
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider;
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils;

import javax.inject.Provider;

public final class PaywallSystemManager_Factory implements Provider<PaywallSystemManager> {
  private final Provider<PaywallUtils> paywallUtilsProvider;

  /**
   * Holds the PianoRemoteConfigParametersProvider supplier. Its value reaches the constructor as
   * the second argument, named provider there.
   */
  private final Provider<PianoRemoteConfigParametersProvider> providerProvider;

  private final Provider<PaywallCredentialsProvider> paywallCredentialsProvider;

  private final Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider;

  private final Provider<OIDCParametersProvider> oidcParametersProvider;

  /**
   * Stores the suppliers without invoking or null-checking them.
   */
  public PaywallSystemManager_Factory(Provider<PaywallUtils> paywallUtilsProvider,
      Provider<PianoRemoteConfigParametersProvider> providerProvider,
      Provider<PaywallCredentialsProvider> paywallCredentialsProvider,
      Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider,
      Provider<OIDCParametersProvider> oidcParametersProvider) {
    this.paywallUtilsProvider = paywallUtilsProvider;
    this.providerProvider = providerProvider;
    this.paywallCredentialsProvider = paywallCredentialsProvider;
    this.unityPreferenceUtilsProvider = unityPreferenceUtilsProvider;
    this.oidcParametersProvider = oidcParametersProvider;
  }

  public static PaywallSystemManager_Factory create(Provider<PaywallUtils> paywallUtilsProvider,
      Provider<PianoRemoteConfigParametersProvider> providerProvider,
      Provider<PaywallCredentialsProvider> paywallCredentialsProvider,
      Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider,
      Provider<OIDCParametersProvider> oidcParametersProvider) {
    return new PaywallSystemManager_Factory(paywallUtilsProvider, providerProvider, paywallCredentialsProvider, unityPreferenceUtilsProvider, oidcParametersProvider);
  }

  /**
   * Creates a manager from already resolved values. The argument order must mirror the
   * PaywallSystemManager constructor.
   */
  public static PaywallSystemManager newInstance(PaywallUtils paywallUtils,
      PianoRemoteConfigParametersProvider provider,
      PaywallCredentialsProvider paywallCredentialsProvider,
      UnityPreferenceUtils unityPreferenceUtils, OIDCParametersProvider oidcParametersProvider) {
    return new PaywallSystemManager(paywallUtils, provider, paywallCredentialsProvider, unityPreferenceUtils, oidcParametersProvider);
  }

  @Override
  public PaywallSystemManager get() {
    // Arguments are resolved left to right. A supplier that throws stops construction, and the
    // exception propagates unchanged.
    return newInstance(paywallUtilsProvider.get(), providerProvider.get(), paywallCredentialsProvider.get(), unityPreferenceUtilsProvider.get(), oidcParametersProvider.get());
  }
}
