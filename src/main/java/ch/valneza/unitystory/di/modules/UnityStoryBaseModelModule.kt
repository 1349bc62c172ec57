package ch.valneza.unitystory.di.modules

import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Base providers of the story library.
 */
@Module
class UnityStoryBaseModelModule {

    /**
     * Story coroutines log an uncaught failure instead of crashing the app.
     */
    @Provides
    fun provideCoroutineExceptionHandler(): CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable -> Timber.e(throwable) }
}
