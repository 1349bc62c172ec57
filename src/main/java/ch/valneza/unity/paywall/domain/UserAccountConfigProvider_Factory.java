/*
 * Constructs UserAccountConfigProvider objects by implementing the javax.inject Provider contract
 * over four stored dependency suppliers. get() pulls one value from each supplier, in field order,
 * and forwards them through newInstance to the constructor. Nothing is cached, so each get()
 * yields a new object.
 */
package ch.valneza.unity.paywall.domain;

import ch.valneza.unity.disco.base.config.targets.TargetConfig;
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider;
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter;

import javax.inject.Provider;

public final class UserAccountConfigProvider_Factory implements Provider<UserAccountConfigProvider> {
  private final Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider;

  /**
   * Requests a PaywallSystemManager, a type this package can build with
   * PaywallSystemManager_Factory.
   */
  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  private final Provider<ObjectToStringConverter> objectToStringConverterProvider;

  private final Provider<TargetConfig> targetConfigProvider;

  /**
   * Stores the four suppliers as given, without calling or null-checking them.
   */
  public UserAccountConfigProvider_Factory(
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<ObjectToStringConverter> objectToStringConverterProvider,
      Provider<TargetConfig> targetConfigProvider) {
    this.firebaseConfigValuesProvider = firebaseConfigValuesProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    this.objectToStringConverterProvider = objectToStringConverterProvider;
    this.targetConfigProvider = targetConfigProvider;
  }

  public static UserAccountConfigProvider_Factory create(
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<ObjectToStringConverter> objectToStringConverterProvider,
      Provider<TargetConfig> targetConfigProvider) {
    return new UserAccountConfigProvider_Factory(firebaseConfigValuesProvider, paywallSystemManagerProvider, objectToStringConverterProvider, targetConfigProvider);
  }

  public static UserAccountConfigProvider newInstance(
      FirebaseConfigValuesProvider firebaseConfigValuesProvider,
      PaywallSystemManager paywallSystemManager, ObjectToStringConverter objectToStringConverter,
      TargetConfig targetConfig) {
    // The order of the four arguments must match the UserAccountConfigProvider constructor.
    return new UserAccountConfigProvider(firebaseConfigValuesProvider, paywallSystemManager, objectToStringConverter, targetConfig);
  }

  @Override
  public UserAccountConfigProvider get() {
    // The four get() calls run left to right. A supplier that throws aborts construction after the
    // earlier suppliers have already been called.
    return newInstance(firebaseConfigValuesProvider.get(), paywallSystemManagerProvider.get(), objectToStringConverterProvider.get(), targetConfigProvider.get());
  }
}
