/*
 * Binds the hidden settings layout: it inflates R.layout.hidden_settings_fragment, looks up each
 * required child view by ID, and exposes the results as public final fields next to the ScrollView
 * root. Both inflate overloads end in bind, which resolves the IDs one after another inside a
 * labeled block and calls the private constructor only after every lookup has returned a view. The
 * first lookup that returns null leaves the block, and bind throws with that ID's resource name.
 * An instance holds only view references and never changes them, so it stays tied to the one
 * hierarchy it was bound to.
 */
package ch.valneza.unity.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import ch.valneza.unity.settings.R;
import ch.valneza.unity.settings.ui.widget.EditSpinner;

/**
 * Each public field refers to a view inside the hierarchy under rootView, so the fields stay valid
 * only as long as that hierarchy is in use; a fresh inflate or bind is needed for a new hierarchy.
 */
public final class HiddenSettingsFragmentBinding implements ViewBinding {
  /**
   * Typed as ScrollView rather than View because bind casts the root to ScrollView, which lets
   * getRoot return the narrower type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView AdPreviewFooter;

  @NonNull
  public final TextView TenantFooter;

  @NonNull
  public final LinearLayout adpreviewRow;

  @NonNull
  public final TextView adpreviewTitle;

  /**
   * The custom EditSpinner type is enforced when the view is looked up: a view with this ID of
   * another class fails with a cast error inside bind, before this field is set.
   */
  @NonNull
  public final EditSpinner adpreviewValue;

  @NonNull
  public final TextView fhsDebugStatsTextView;

  @NonNull
  public final TextView fhsDisplayedAlertsTextView;

  @NonNull
  public final TextView fhsPianoDebugTextView;

  /**
   * Divider fields are declared as plain View, so only View methods such as visibility changes are
   * available on them without a cast.
   */
  @NonNull
  public final View hsDebugStatsDivider;

  @NonNull
  public final View hsDisplayedAlertsDivider;

  @NonNull
  public final View hsfBbwDivider;

  @NonNull
  public final SwitchCompat hsfBbwSwitch;

  @NonNull
  public final SwitchCompat hsfChangeSessionIdSwitch;

  @NonNull
  public final View hsfDemoDivider;

  @NonNull
  public final SwitchCompat hsfEventLoggerSwitch;

  @NonNull
  public final SwitchCompat hsfForcePianoLoginSwitch;

  @NonNull
  public final SwitchCompat hsfForcePianoOverlaysSwitch;

  @NonNull
  public final View hsfForceUsePianoLoginDivider;

  @NonNull
  public final View hsfForceUsePianoOverlaysDivider;

  @NonNull
  public final LinearLayout hsfNowActivePlayerRow;

  @NonNull
  public final EditSpinner hsfNowActivePlayerSpinner;

  @NonNull
  public final TextView hsfNowActivePlayerTextView;

  @NonNull
  public final View hsfOIDCStagingDivider;

  @NonNull
  public final SwitchCompat hsfOIDCStagingSwitch;

  @NonNull
  public final TextView hsfOpenLoginDebugTextView;

  @NonNull
  public final TextView hsfOpenTDADebugTextView;

  @NonNull
  public final View hsfPaywallIGRDivider;

  @NonNull
  public final SwitchCompat hsfPaywallIGRSwitch;

  @NonNull
  public final View hsfPianoDebugDivider;

  @NonNull
  public final View hsfPianoIGRDivider;

  @NonNull
  public final SwitchCompat hsfPianoIGRSwitch;

  @NonNull
  public final View hsfPianoSandboxDivider;

  @NonNull
  public final SwitchCompat hsfPianoSandboxSwitch;

  @NonNull
  public final View hsfSwitchSessionIdDivider;

  /**
   * The only EditText in the binding; its lookup in bind is checked against EditText and its
   * subclasses.
   */
  @NonNull
  public final EditText hsfSwitchSessionIdEditText;

  @NonNull
  public final View hsfMelsadexDivider;

  @NonNull
  public final SwitchCompat hsfMelsadexSwitch;

  @NonNull
  public final SwitchCompat hsfUseDemoApiSwitch;

  @NonNull
  public final SwitchCompat hsfUseStagingApiSwitch;

  @NonNull
  public final SwitchCompat hsfUseTestUserSwitch;

  @NonNull
  public final LinearLayout tenantRow;

  @NonNull
  public final TextView tenantTitle;

  @NonNull
  public final TextView tenantValue;

  @NonNull
  public final SwitchCompat testCategorySwitcher;

  @NonNull
  public final TextView text;

  /**
   * Private, so bind is the only way to build an instance and every field is therefore non-null.
   * The parameter order must match bind's call exactly; many neighbouring parameters share a type
   * (TextView, View, SwitchCompat), so swapping two of them would still compile but would wire
   * fields to the wrong views.
   */
  private HiddenSettingsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView AdPreviewFooter, @NonNull TextView TenantFooter,
      @NonNull LinearLayout adpreviewRow, @NonNull TextView adpreviewTitle,
      @NonNull EditSpinner adpreviewValue, @NonNull TextView fhsDebugStatsTextView,
      @NonNull TextView fhsDisplayedAlertsTextView, @NonNull TextView fhsPianoDebugTextView,
      @NonNull View hsDebugStatsDivider, @NonNull View hsDisplayedAlertsDivider,
      @NonNull View hsfBbwDivider, @NonNull SwitchCompat hsfBbwSwitch,
      @NonNull SwitchCompat hsfChangeSessionIdSwitch, @NonNull View hsfDemoDivider,
      @NonNull SwitchCompat hsfEventLoggerSwitch, @NonNull SwitchCompat hsfForcePianoLoginSwitch,
      @NonNull SwitchCompat hsfForcePianoOverlaysSwitch,
      @NonNull View hsfForceUsePianoLoginDivider, @NonNull View hsfForceUsePianoOverlaysDivider,
      @NonNull LinearLayout hsfNowActivePlayerRow, @NonNull EditSpinner hsfNowActivePlayerSpinner,
      @NonNull TextView hsfNowActivePlayerTextView, @NonNull View hsfOIDCStagingDivider,
      @NonNull SwitchCompat hsfOIDCStagingSwitch, @NonNull TextView hsfOpenLoginDebugTextView,
      @NonNull TextView hsfOpenTDADebugTextView, @NonNull View hsfPaywallIGRDivider,
      @NonNull SwitchCompat hsfPaywallIGRSwitch, @NonNull View hsfPianoDebugDivider,
      @NonNull View hsfPianoIGRDivider, @NonNull SwitchCompat hsfPianoIGRSwitch,
      @NonNull View hsfPianoSandboxDivider, @NonNull SwitchCompat hsfPianoSandboxSwitch,
      @NonNull View hsfSwitchSessionIdDivider, @NonNull EditText hsfSwitchSessionIdEditText,
      @NonNull View hsfMelsadexDivider, @NonNull SwitchCompat hsfMelsadexSwitch,
      @NonNull SwitchCompat hsfUseDemoApiSwitch, @NonNull SwitchCompat hsfUseStagingApiSwitch,
      @NonNull SwitchCompat hsfUseTestUserSwitch, @NonNull LinearLayout tenantRow,
      @NonNull TextView tenantTitle, @NonNull TextView tenantValue,
      @NonNull SwitchCompat testCategorySwitcher, @NonNull TextView text) {
    // Plain reference copies; the order of the assignments has no effect, because nothing here
    // reads a field.
    this.rootView = rootView;
    this.AdPreviewFooter = AdPreviewFooter;
    this.TenantFooter = TenantFooter;
    this.adpreviewRow = adpreviewRow;
    this.adpreviewTitle = adpreviewTitle;
    this.adpreviewValue = adpreviewValue;
    this.fhsDebugStatsTextView = fhsDebugStatsTextView;
    this.fhsDisplayedAlertsTextView = fhsDisplayedAlertsTextView;
    this.fhsPianoDebugTextView = fhsPianoDebugTextView;
    this.hsDebugStatsDivider = hsDebugStatsDivider;
    this.hsDisplayedAlertsDivider = hsDisplayedAlertsDivider;
    this.hsfBbwDivider = hsfBbwDivider;
    this.hsfBbwSwitch = hsfBbwSwitch;
    this.hsfChangeSessionIdSwitch = hsfChangeSessionIdSwitch;
    this.hsfDemoDivider = hsfDemoDivider;
    this.hsfEventLoggerSwitch = hsfEventLoggerSwitch;
    this.hsfForcePianoLoginSwitch = hsfForcePianoLoginSwitch;
    this.hsfForcePianoOverlaysSwitch = hsfForcePianoOverlaysSwitch;
    this.hsfForceUsePianoLoginDivider = hsfForceUsePianoLoginDivider;
    this.hsfForceUsePianoOverlaysDivider = hsfForceUsePianoOverlaysDivider;
    this.hsfNowActivePlayerRow = hsfNowActivePlayerRow;
    this.hsfNowActivePlayerSpinner = hsfNowActivePlayerSpinner;
    this.hsfNowActivePlayerTextView = hsfNowActivePlayerTextView;
    this.hsfOIDCStagingDivider = hsfOIDCStagingDivider;
    this.hsfOIDCStagingSwitch = hsfOIDCStagingSwitch;
    this.hsfOpenLoginDebugTextView = hsfOpenLoginDebugTextView;
    this.hsfOpenTDADebugTextView = hsfOpenTDADebugTextView;
    this.hsfPaywallIGRDivider = hsfPaywallIGRDivider;
    this.hsfPaywallIGRSwitch = hsfPaywallIGRSwitch;
    this.hsfPianoDebugDivider = hsfPianoDebugDivider;
    this.hsfPianoIGRDivider = hsfPianoIGRDivider;
    this.hsfPianoIGRSwitch = hsfPianoIGRSwitch;
    this.hsfPianoSandboxDivider = hsfPianoSandboxDivider;
    this.hsfPianoSandboxSwitch = hsfPianoSandboxSwitch;
    this.hsfSwitchSessionIdDivider = hsfSwitchSessionIdDivider;
    this.hsfSwitchSessionIdEditText = hsfSwitchSessionIdEditText;
    this.hsfMelsadexDivider = hsfMelsadexDivider;
    this.hsfMelsadexSwitch = hsfMelsadexSwitch;
    this.hsfUseDemoApiSwitch = hsfUseDemoApiSwitch;
    this.hsfUseStagingApiSwitch = hsfUseStagingApiSwitch;
    this.hsfUseTestUserSwitch = hsfUseTestUserSwitch;
    this.tenantRow = tenantRow;
    this.tenantTitle = tenantTitle;
    this.tenantValue = tenantValue;
    this.testCategorySwitcher = testCategorySwitcher;
    this.text = text;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HiddenSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HiddenSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach=false, even when the caller wants attachment. This way inflate
    // returns the layout's own root rather than the parent, and bind can cast that root to
    // ScrollView. The parent is still passed so its LayoutParams type is used for the root's
    // layout attributes.
    View root = inflater.inflate(R.layout.hidden_settings_fragment, parent, false);
    if (attachToParent) {
      // Adding the view only after inflation gives the same result as attaching during inflate,
      // but the inflated root stays in hand for binding.
      parent.addView(root);
    }
    // The lookups happen only after any attachment, so a missing view throws even though the root
    // has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static HiddenSettingsFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after an early break, it still holds the ID
    // whose lookup failed, which the error message then reports.
    int id;
    // Each failed lookup breaks out of this block. That skips the constructor call and goes
    // straight to the exception code below, so the method has exactly one place that builds the
    // error.
    missingId: {
      // The lookups follow the field order, so the first missing view in that order is the one
      // reported. For example, if a layout lacks tenantTitle and everything before it exists, id
      // is R.id.tenantTitle at the break and the message names it.
      id = R.id.AdPreviewFooter;
      // The generic findViewById takes its type from the variable, so a view with a matching ID
      // but an unrelated class throws a cast error here instead of taking the null path.
      TextView AdPreviewFooter = rootView.findViewById(id);
      if (AdPreviewFooter == null) {
        break missingId;
      }

      id = R.id.TenantFooter;
      TextView TenantFooter = rootView.findViewById(id);
      if (TenantFooter == null) {
        break missingId;
      }

      id = R.id.adpreviewRow;
      LinearLayout adpreviewRow = rootView.findViewById(id);
      if (adpreviewRow == null) {
        break missingId;
      }

      id = R.id.adpreviewTitle;
      TextView adpreviewTitle = rootView.findViewById(id);
      if (adpreviewTitle == null) {
        break missingId;
      }

      id = R.id.adpreviewValue;
      // EditSpinner lookup; the view found under this ID must be an EditSpinner or a subclass,
      // otherwise the typed assignment fails.
      EditSpinner adpreviewValue = rootView.findViewById(id);
      if (adpreviewValue == null) {
        break missingId;
      }

      id = R.id.fhsDebugStatsTextView;
      TextView fhsDebugStatsTextView = rootView.findViewById(id);
      if (fhsDebugStatsTextView == null) {
        break missingId;
      }

      id = R.id.fhsDisplayedAlertsTextView;
      TextView fhsDisplayedAlertsTextView = rootView.findViewById(id);
      if (fhsDisplayedAlertsTextView == null) {
        break missingId;
      }

      id = R.id.fhsPianoDebugTextView;
      TextView fhsPianoDebugTextView = rootView.findViewById(id);
      if (fhsPianoDebugTextView == null) {
        break missingId;
      }

      id = R.id.hsDebugStatsDivider;
      // Lookups typed as View cannot fail a cast; for these IDs only a missing view stops the
      // bind.
      View hsDebugStatsDivider = rootView.findViewById(id);
      if (hsDebugStatsDivider == null) {
        break missingId;
      }

      id = R.id.hsDisplayedAlertsDivider;
      View hsDisplayedAlertsDivider = rootView.findViewById(id);
      if (hsDisplayedAlertsDivider == null) {
        break missingId;
      }

      id = R.id.hsfBbwDivider;
      View hsfBbwDivider = rootView.findViewById(id);
      if (hsfBbwDivider == null) {
        break missingId;
      }

      id = R.id.hsfBbwSwitch;
      SwitchCompat hsfBbwSwitch = rootView.findViewById(id);
      if (hsfBbwSwitch == null) {
        break missingId;
      }

      id = R.id.hsfChangeSessionIdSwitch;
      SwitchCompat hsfChangeSessionIdSwitch = rootView.findViewById(id);
      if (hsfChangeSessionIdSwitch == null) {
        break missingId;
      }

      id = R.id.hsfDemoDivider;
      View hsfDemoDivider = rootView.findViewById(id);
      if (hsfDemoDivider == null) {
        break missingId;
      }

      id = R.id.hsfEventLoggerSwitch;
      SwitchCompat hsfEventLoggerSwitch = rootView.findViewById(id);
      if (hsfEventLoggerSwitch == null) {
        break missingId;
      }

      id = R.id.hsfForcePianoLoginSwitch;
      SwitchCompat hsfForcePianoLoginSwitch = rootView.findViewById(id);
      if (hsfForcePianoLoginSwitch == null) {
        break missingId;
      }

      id = R.id.hsfForcePianoOverlaysSwitch;
      SwitchCompat hsfForcePianoOverlaysSwitch = rootView.findViewById(id);
      if (hsfForcePianoOverlaysSwitch == null) {
        break missingId;
      }

      id = R.id.hsfForceUsePianoLoginDivider;
      View hsfForceUsePianoLoginDivider = rootView.findViewById(id);
      if (hsfForceUsePianoLoginDivider == null) {
        break missingId;
      }

      id = R.id.hsfForceUsePianoOverlaysDivider;
      View hsfForceUsePianoOverlaysDivider = rootView.findViewById(id);
      if (hsfForceUsePianoOverlaysDivider == null) {
        break missingId;
      }

      id = R.id.hsfNowActivePlayerRow;
      // LinearLayout rows hold a title and a value view; both the row and its children are looked
      // up from the root, so nesting depth makes no difference.
      LinearLayout hsfNowActivePlayerRow = rootView.findViewById(id);
      if (hsfNowActivePlayerRow == null) {
        break missingId;
      }

      id = R.id.hsfNowActivePlayerSpinner;
      EditSpinner hsfNowActivePlayerSpinner = rootView.findViewById(id);
      if (hsfNowActivePlayerSpinner == null) {
        break missingId;
      }

      id = R.id.hsfNowActivePlayerTextView;
      TextView hsfNowActivePlayerTextView = rootView.findViewById(id);
      if (hsfNowActivePlayerTextView == null) {
        break missingId;
      }

      id = R.id.hsfOIDCStagingDivider;
      View hsfOIDCStagingDivider = rootView.findViewById(id);
      if (hsfOIDCStagingDivider == null) {
        break missingId;
      }

      id = R.id.hsfOIDCStagingSwitch;
      SwitchCompat hsfOIDCStagingSwitch = rootView.findViewById(id);
      if (hsfOIDCStagingSwitch == null) {
        break missingId;
      }

      id = R.id.hsfOpenLoginDebugTextView;
      TextView hsfOpenLoginDebugTextView = rootView.findViewById(id);
      if (hsfOpenLoginDebugTextView == null) {
        break missingId;
      }

      id = R.id.hsfOpenTDADebugTextView;
      TextView hsfOpenTDADebugTextView = rootView.findViewById(id);
      if (hsfOpenTDADebugTextView == null) {
        break missingId;
      }

      id = R.id.hsfPaywallIGRDivider;
      View hsfPaywallIGRDivider = rootView.findViewById(id);
      if (hsfPaywallIGRDivider == null) {
        break missingId;
      }

      id = R.id.hsfPaywallIGRSwitch;
      SwitchCompat hsfPaywallIGRSwitch = rootView.findViewById(id);
      if (hsfPaywallIGRSwitch == null) {
        break missingId;
      }

      id = R.id.hsfPianoDebugDivider;
      View hsfPianoDebugDivider = rootView.findViewById(id);
      if (hsfPianoDebugDivider == null) {
        break missingId;
      }

      id = R.id.hsfPianoIGRDivider;
      View hsfPianoIGRDivider = rootView.findViewById(id);
      if (hsfPianoIGRDivider == null) {
        break missingId;
      }

      id = R.id.hsfPianoIGRSwitch;
      SwitchCompat hsfPianoIGRSwitch = rootView.findViewById(id);
      if (hsfPianoIGRSwitch == null) {
        break missingId;
      }

      id = R.id.hsfPianoSandboxDivider;
      View hsfPianoSandboxDivider = rootView.findViewById(id);
      if (hsfPianoSandboxDivider == null) {
        break missingId;
      }

      id = R.id.hsfPianoSandboxSwitch;
      SwitchCompat hsfPianoSandboxSwitch = rootView.findViewById(id);
      if (hsfPianoSandboxSwitch == null) {
        break missingId;
      }

      id = R.id.hsfSwitchSessionIdDivider;
      View hsfSwitchSessionIdDivider = rootView.findViewById(id);
      if (hsfSwitchSessionIdDivider == null) {
        break missingId;
      }

      id = R.id.hsfSwitchSessionIdEditText;
      // Must be an EditText or a subclass for the typed assignment to succeed.
      EditText hsfSwitchSessionIdEditText = rootView.findViewById(id);
      if (hsfSwitchSessionIdEditText == null) {
        break missingId;
      }

      id = R.id.hsfMelsadexDivider;
      View hsfMelsadexDivider = rootView.findViewById(id);
      if (hsfMelsadexDivider == null) {
        break missingId;
      }

      id = R.id.hsfMelsadexSwitch;
      SwitchCompat hsfMelsadexSwitch = rootView.findViewById(id);
      if (hsfMelsadexSwitch == null) {
        break missingId;
      }

      id = R.id.hsfUseDemoApiSwitch;
      SwitchCompat hsfUseDemoApiSwitch = rootView.findViewById(id);
      if (hsfUseDemoApiSwitch == null) {
        break missingId;
      }

      id = R.id.hsfUseStagingApiSwitch;
      SwitchCompat hsfUseStagingApiSwitch = rootView.findViewById(id);
      if (hsfUseStagingApiSwitch == null) {
        break missingId;
      }

      id = R.id.hsfUseTestUserSwitch;
      SwitchCompat hsfUseTestUserSwitch = rootView.findViewById(id);
      if (hsfUseTestUserSwitch == null) {
        break missingId;
      }

      id = R.id.tenantRow;
      LinearLayout tenantRow = rootView.findViewById(id);
      if (tenantRow == null) {
        break missingId;
      }

      id = R.id.tenantTitle;
      TextView tenantTitle = rootView.findViewById(id);
      if (tenantTitle == null) {
        break missingId;
      }

      id = R.id.tenantValue;
      TextView tenantValue = rootView.findViewById(id);
      if (tenantValue == null) {
        break missingId;
      }

      id = R.id.testCategorySwitcher;
      SwitchCompat testCategorySwitcher = rootView.findViewById(id);
      if (testCategorySwitcher == null) {
        break missingId;
      }

      // The last required lookup; once it succeeds, the return below runs and no exception is
      // possible from the ID checks.
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The only cast of the root to ScrollView. If the root has another type, the resulting
      // ClassCastException replaces the missing-view error, because every lookup has already
      // succeeded.
      return new HiddenSettingsFragmentBinding((ScrollView) rootView, AdPreviewFooter, TenantFooter,
          adpreviewRow, adpreviewTitle, adpreviewValue, fhsDebugStatsTextView,
          fhsDisplayedAlertsTextView, fhsPianoDebugTextView, hsDebugStatsDivider,
          hsDisplayedAlertsDivider, hsfBbwDivider, hsfBbwSwitch, hsfChangeSessionIdSwitch,
          hsfDemoDivider, hsfEventLoggerSwitch, hsfForcePianoLoginSwitch,
          hsfForcePianoOverlaysSwitch, hsfForceUsePianoLoginDivider,
          hsfForceUsePianoOverlaysDivider, hsfNowActivePlayerRow, hsfNowActivePlayerSpinner,
          hsfNowActivePlayerTextView, hsfOIDCStagingDivider, hsfOIDCStagingSwitch,
          hsfOpenLoginDebugTextView, hsfOpenTDADebugTextView, hsfPaywallIGRDivider,
          hsfPaywallIGRSwitch, hsfPianoDebugDivider, hsfPianoIGRDivider, hsfPianoIGRSwitch,
          hsfPianoSandboxDivider, hsfPianoSandboxSwitch, hsfSwitchSessionIdDivider,
          hsfSwitchSessionIdEditText, hsfMelsadexDivider, hsfMelsadexSwitch, hsfUseDemoApiSwitch,
          hsfUseStagingApiSwitch, hsfUseTestUserSwitch, tenantRow, tenantTitle, tenantValue,
          testCategorySwitcher, text);
    }
    // Reached only through a break, so id always holds the failed lookup's ID. getResourceName
    // gives the full package:type/entry form, for example
    // "ch.valneza.unity.settings:id/tenantTitle", which tells a reader which layout ID is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first missing view; if several views are absent, the later ones
    // show up only after this one is restored to the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
