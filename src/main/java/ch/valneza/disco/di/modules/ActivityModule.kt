/*
 * Provides the single AppCompatActivity passed to the module under three types, so members of the
 * graph can request it as Activity, FragmentActivity or AppCompatActivity.
 */
package ch.valneza.disco.di.modules

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import dagger.Module
import dagger.Provides

/** The activity an activity graph is built for. */
@Module
class ActivityModule(private val activity: AppCompatActivity) {

    @Provides
    fun provideActivity(): Activity = activity

    /**
     * All three providers return that same stored instance.
     */
    @Provides
    fun provideFragmentActivity(): FragmentActivity = activity

    @Provides
    fun provideAppCompatActivity(): AppCompatActivity = activity
}
