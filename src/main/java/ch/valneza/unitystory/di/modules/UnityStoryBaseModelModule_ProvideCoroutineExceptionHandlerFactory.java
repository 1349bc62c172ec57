/*
 * Supplies a CoroutineExceptionHandler by calling provideCoroutineExceptionHandler on one stored
 * UnityStoryBaseModelModule and refusing a null result. The static method does the work, and get()
 * and create() only wrap it around the module given at construction.
 */
package ch.valneza.unitystory.di.modules;

import javax.inject.Provider;

import java.util.Objects;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UnityStoryBaseModelModule_ProvideCoroutineExceptionHandlerFactory implements Provider<CoroutineExceptionHandler> {
    private final UnityStoryBaseModelModule module;

    public UnityStoryBaseModelModule_ProvideCoroutineExceptionHandlerFactory(UnityStoryBaseModelModule unityStoryBaseModelModule) {
        this.module = unityStoryBaseModelModule;
    }

    public static UnityStoryBaseModelModule_ProvideCoroutineExceptionHandlerFactory create(UnityStoryBaseModelModule unityStoryBaseModelModule) {
        return new UnityStoryBaseModelModule_ProvideCoroutineExceptionHandlerFactory(unityStoryBaseModelModule);
    }

    public static CoroutineExceptionHandler provideCoroutineExceptionHandler(UnityStoryBaseModelModule unityStoryBaseModelModule) {
        CoroutineExceptionHandler provideCoroutineExceptionHandler = unityStoryBaseModelModule.provideCoroutineExceptionHandler();
        // A null from the module raises NullPointerException with this message instead of reaching
        // callers, so a handler returned from here is never null.
        Objects.requireNonNull(provideCoroutineExceptionHandler, "Cannot return null from a non-@Nullable @Provides method");
        return provideCoroutineExceptionHandler;
    }

    @Override // h.a.a
    public CoroutineExceptionHandler get() {
        // The module is asked again on every get(), so whether callers share one handler depends
        // on the module's method, not on this class.
        return provideCoroutineExceptionHandler(this.module);
    }
}
