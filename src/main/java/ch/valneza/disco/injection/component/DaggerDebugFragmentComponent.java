/*
 * Builds the debug screens' graph from an activity graph and a FragmentModule: the builder
 * collects both, and build() checks each before handing them to the private constructor. Nothing
 * is cached, so each unityPreferences() call asks the activity graph for its UnityDataConfig and
 * has the module create a new UnityPreferenceUtils.
 */
package ch.valneza.disco.injection.component;

import ch.valneza.disco.di.componentes.ActivityComponent;
import ch.valneza.disco.injection.module.FragmentModule;
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils;
import dagger.internal.Preconditions;

public final class DaggerDebugFragmentComponent implements DebugFragmentComponent {
  private final FragmentModule fragmentModule;

  private final ActivityComponent activityComponent;

  private DaggerDebugFragmentComponent(FragmentModule fragmentModuleParam,
      ActivityComponent activityComponentParam) {
    this.fragmentModule = fragmentModuleParam;
    this.activityComponent = activityComponentParam;
  }

  public static DebugFragmentComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public ActivityComponent getComponent() {
    return activityComponent;
  }

  @Override
  public UnityPreferenceUtils unityPreferences() {
    // A null config from the activity graph throws a NullPointerException here instead of reaching
    // the module.
    return fragmentModule.provideUnityPreferences(
        Preconditions.checkNotNullFromComponent(activityComponent.provideUnityDataConfig()));
  }

  private static final class Builder implements DebugFragmentComponent.Builder {
    private ActivityComponent activityComponent;

    private FragmentModule fragmentModule;

    @Override
    public Builder activityComponent(ActivityComponent activityComponent) {
      // A null argument is rejected at this call, not later in build().
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }

    @Override
    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    @Override
    public DebugFragmentComponent build() {
      // A setter that was never called makes this throw IllegalStateException naming the missing
      // type; calling only activityComponent() fails on the next line.
      Preconditions.checkBuilderRequirement(activityComponent, ActivityComponent.class);
      Preconditions.checkBuilderRequirement(fragmentModule, FragmentModule.class);
      return new DaggerDebugFragmentComponent(fragmentModule, activityComponent);
    }
  }
}
