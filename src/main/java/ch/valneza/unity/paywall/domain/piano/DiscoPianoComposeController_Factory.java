/*
 * Creates DiscoPianoComposeController objects when get() is called. It pulls a
 * PianoComposeController and a PianoPaywallUtils from their providers and passes them to the
 * controller's constructor via newInstance.
 */
package ch.valneza.unity.paywall.domain.piano;

import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils;
import ch.valneza.unity.piano.domain.piano.PianoComposeController;

import javax.inject.Provider;

public final class DiscoPianoComposeController_Factory implements Provider<DiscoPianoComposeController> {
  private final Provider<PianoComposeController> pianoComposeControllerProvider;

  private final Provider<PianoPaywallUtils> pianoPaywallUtilsProvider;

  public DiscoPianoComposeController_Factory(
      Provider<PianoComposeController> pianoComposeControllerProvider,
      Provider<PianoPaywallUtils> pianoPaywallUtilsProvider) {
    this.pianoComposeControllerProvider = pianoComposeControllerProvider;
    this.pianoPaywallUtilsProvider = pianoPaywallUtilsProvider;
  }

  @Override
  public DiscoPianoComposeController get() {
    // PianoComposeController is resolved before PianoPaywallUtils because Java evaluates arguments
    // left to right. If the first provider throws, the second is never asked and no controller is
    // built.
    return newInstance(pianoComposeControllerProvider.get(), pianoPaywallUtilsProvider.get());
  }

  public static DiscoPianoComposeController_Factory create(
      Provider<PianoComposeController> pianoComposeControllerProvider,
      Provider<PianoPaywallUtils> pianoPaywallUtilsProvider) {
    return new DiscoPianoComposeController_Factory(pianoComposeControllerProvider, pianoPaywallUtilsProvider);
  }

  /**
   * Skips the providers entirely for callers that already hold both instances, and still returns a
   * new controller on every call.
   */
  public static DiscoPianoComposeController newInstance(
      PianoComposeController pianoComposeController, PianoPaywallUtils pianoPaywallUtils) {
    return new DiscoPianoComposeController(pianoComposeController, pianoPaywallUtils);
  }
}
