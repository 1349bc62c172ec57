/*
 * Builds UnitySettingsPreferenceUtils objects for dependency injection: the factory stores a
 * provider of Application, and each get call fetches the Application from it and passes it to the
 * constructor through newInstance.
 */
package ch.valneza.unity.settings.misc.utils;

import android.app.Application;

import javax.inject.Provider;

public final class UnitySettingsPreferenceUtils_Factory implements Provider<UnitySettingsPreferenceUtils> {
  private final Provider<Application> applicationProvider;

  public UnitySettingsPreferenceUtils_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UnitySettingsPreferenceUtils get() {
    // The Application is only fetched when an instance is requested, and each call creates a new
    // object.
    return newInstance(applicationProvider.get());
  }

  public static UnitySettingsPreferenceUtils_Factory create(
      Provider<Application> applicationProvider) {
    return new UnitySettingsPreferenceUtils_Factory(applicationProvider);
  }

  public static UnitySettingsPreferenceUtils newInstance(Application application) {
    return new UnitySettingsPreferenceUtils(application);
  }
}
