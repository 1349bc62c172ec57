package ch.valneza.disco.ui.navigation.stack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.github.terrakok.cicerone.androidx.FragmentScreen;

import kotlin.jvm.functions.Function0;

/**
 * A screen of the app's navigation stacks. createFragment() builds a new fragment and keeps no
 * reference; the fragment that a navigator actually shows is kept and returned by getFragment().
 * Written in Java so that Kotlin callers may use both {@code screen.fragment} and
 * {@code screen.getFragment()}.
 */
public class NavigationScreen implements FragmentScreen {

    private final Function0<? extends Fragment> creator;
    @Nullable
    private Fragment fragment;

    public NavigationScreen(@NonNull Function0<? extends Fragment> creator) {
        this.creator = creator;
    }

    @NonNull
    public Fragment createFragment() {
        return creator.invoke();
    }

    @NonNull
    @Override
    public Fragment createFragment(@NonNull FragmentFactory factory) {
        fragment = createFragment();
        return fragment;
    }

    @Nullable
    public Fragment getFragment() {
        return fragment;
    }

    @NonNull
    @Override
    public String getScreenKey() {
        return getClass().getName();
    }

    @Override
    public boolean getClearContainer() {
        return true;
    }
}
