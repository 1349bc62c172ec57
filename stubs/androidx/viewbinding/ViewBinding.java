/* Stand-in for androidx.viewbinding (Android Gradle plugin's view binding runtime), which no
 * registry here serves: the interface every generated binding implements. */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
