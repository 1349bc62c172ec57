/*
 * Creates UserProfileTargetConfig instances for a javax.inject Provider-based graph. The factory
 * stores six dependency providers, and each get() resolves all of them and passes the results to
 * the constructor.
 */
package ch.valneza.unity.paywall.config;

import ch.valneza.unity.disco.base.config.targets.TargetConfig;
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.paywall.domain.PaywallSystemManager;
import ch.valneza.unity.paywall.domain.UserAccountConfigProvider;
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;

import javax.inject.Provider;

/**
 * A factory for {@link UserProfileTargetConfig}.
 */
public final class UserProfileTargetConfig_Factory implements Provider<UserProfileTargetConfig> {
  /**
   * The six providers are assigned once and never replaced; each is asked for a value on every
   * get().
   */
  private final Provider<PaywallUtils> paywallUtilsProvider;

  private final Provider<FirebaseConfigValuesProvider> firebaseValuesProvider;

  private final Provider<TargetConfig> targetConfigProvider;

  private final Provider<OIDCLoginController> oidcLoginControllerProvider;

  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  private final Provider<UserAccountConfigProvider> userAccountConfigProvider;

  /**
   * Argument order must match the UserProfileTargetConfig constructor, because newInstance
   * forwards values by position.
   */
  public UserProfileTargetConfig_Factory(
      Provider<PaywallUtils> paywallUtilsProvider,
      Provider<FirebaseConfigValuesProvider> firebaseValuesProvider,
      Provider<TargetConfig> targetConfigProvider,
      Provider<OIDCLoginController> oidcLoginControllerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<UserAccountConfigProvider> userAccountConfigProvider) {
    this.paywallUtilsProvider = paywallUtilsProvider;
    this.firebaseValuesProvider = firebaseValuesProvider;
    this.targetConfigProvider = targetConfigProvider;
    this.oidcLoginControllerProvider = oidcLoginControllerProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    this.userAccountConfigProvider = userAccountConfigProvider;
  }

  /**
   * Static entry point equal to calling the constructor with the same providers.
   */
  public static UserProfileTargetConfig_Factory create(Provider<PaywallUtils> paywallUtilsProvider,
      Provider<FirebaseConfigValuesProvider> firebaseValuesProvider,
      Provider<TargetConfig> targetConfigProvider,
      Provider<OIDCLoginController> oidcLoginControllerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<UserAccountConfigProvider> userAccountConfigProvider) {
    return new UserProfileTargetConfig_Factory(paywallUtilsProvider, firebaseValuesProvider, targetConfigProvider, oidcLoginControllerProvider, paywallSystemManagerProvider, userAccountConfigProvider);
  }

  /**
   * Builds a config directly from already-resolved dependencies, without touching any provider.
   */
  public static UserProfileTargetConfig newInstance(PaywallUtils paywallUtils,
      FirebaseConfigValuesProvider firebaseValues, TargetConfig targetConfig,
      OIDCLoginController oidcLoginController, PaywallSystemManager paywallSystemManager,
      UserAccountConfigProvider userAccountConfigProvider) {
    return new UserProfileTargetConfig(paywallUtils, firebaseValues, targetConfig, oidcLoginController, paywallSystemManager, userAccountConfigProvider);
  }

  /**
   * A new UserProfileTargetConfig is built on each call, so sharing depends only on what the
   * individual providers return.
   */
  @Override
  public UserProfileTargetConfig get() {
    return newInstance(paywallUtilsProvider.get(), firebaseValuesProvider.get(), targetConfigProvider.get(), oidcLoginControllerProvider.get(), paywallSystemManagerProvider.get(), userAccountConfigProvider.get());
  }
}
