/*
 * Produces PaywallPianoInitializer objects from eight providers: the hosting FragmentActivity, an
 * OkHttpClient, Firebase config access, paywall state listener updates, preferences, a Piano
 * overlay listener and paywall utilities. The factory keeps only the providers. get() resolves all
 * eight in declaration order and forwards them to newInstance, which calls the
 * PaywallPianoInitializer constructor with the same argument order. create and the public
 * constructor are interchangeable ways to build the factory, and newInstance serves callers that
 * already hold every dependency.
 */
package ch.valneza.unity.paywall.domain.piano;

import androidx.fragment.app.FragmentActivity;

import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider;
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager;
import ch.valneza.unity.piano.ui.PianoOverlayListener;
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PaywallPianoInitializer_Factory implements Provider<PaywallPianoInitializer> {
  /**
   * The activity is fetched on each get() rather than captured here. Each initializer therefore
   * receives whichever FragmentActivity the provider returns at the moment it is built.
   */
  private final Provider<FragmentActivity> activityProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<FirebaseConfigValuesProvider> fbValuesProvider;

  private final Provider<FirebaseConfigManager> firebaseConfigManagerProvider;

  private final Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider;

  private final Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider;

  private final Provider<PianoOverlayListener> pianoOverListenerProvider;

  private final Provider<PaywallUtils> paywallUtilsProvider;

  /**
   * No argument is checked for null here. A null provider fails with a NullPointerException only
   * when get() dereferences it.
   */
  public PaywallPianoInitializer_Factory(Provider<FragmentActivity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<FirebaseConfigValuesProvider> fbValuesProvider,
      Provider<FirebaseConfigManager> firebaseConfigManagerProvider,
      Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider,
      Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider,
      Provider<PianoOverlayListener> pianoOverListenerProvider,
      Provider<PaywallUtils> paywallUtilsProvider) {
    this.activityProvider = activityProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.fbValuesProvider = fbValuesProvider;
    this.firebaseConfigManagerProvider = firebaseConfigManagerProvider;
    this.paywallStateListenersUpdaterProvider = paywallStateListenersUpdaterProvider;
    this.unityPreferenceUtilsProvider = unityPreferenceUtilsProvider;
    this.pianoOverListenerProvider = pianoOverListenerProvider;
    this.paywallUtilsProvider = paywallUtilsProvider;
  }

  @Override
  public PaywallPianoInitializer get() {
    // All eight providers are queried on every call, and one new initializer is built each time.
    // Whether repeated calls share dependencies depends only on what the providers return.
    return newInstance(activityProvider.get(), okHttpClientProvider.get(), fbValuesProvider.get(), firebaseConfigManagerProvider.get(), paywallStateListenersUpdaterProvider.get(), unityPreferenceUtilsProvider.get(), pianoOverListenerProvider.get(), paywallUtilsProvider.get());
  }

  public static PaywallPianoInitializer_Factory create(Provider<FragmentActivity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<FirebaseConfigValuesProvider> fbValuesProvider,
      Provider<FirebaseConfigManager> firebaseConfigManagerProvider,
      Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider,
      Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider,
      Provider<PianoOverlayListener> pianoOverListenerProvider,
      Provider<PaywallUtils> paywallUtilsProvider) {
    return new PaywallPianoInitializer_Factory(activityProvider, okHttpClientProvider, fbValuesProvider, firebaseConfigManagerProvider, paywallStateListenersUpdaterProvider, unityPreferenceUtilsProvider, pianoOverListenerProvider, paywallUtilsProvider);
  }

  /**
   * The eight parameters all have distinct types. Passing them to the constructor in the wrong
   * order therefore fails to compile instead of silently swapping dependencies.
   */
  public static PaywallPianoInitializer newInstance(FragmentActivity activity, OkHttpClient okHttpClient,
      FirebaseConfigValuesProvider fbValuesProvider, FirebaseConfigManager firebaseConfigManager,
      PaywallStateListenersUpdater paywallStateListenersUpdater,
      UnityPreferenceUtils unityPreferenceUtils, PianoOverlayListener pianoOverListener,
      PaywallUtils paywallUtils) {
    return new PaywallPianoInitializer(activity, okHttpClient, fbValuesProvider, firebaseConfigManager, paywallStateListenersUpdater, unityPreferenceUtils, pianoOverListener, paywallUtils);
  }
}
