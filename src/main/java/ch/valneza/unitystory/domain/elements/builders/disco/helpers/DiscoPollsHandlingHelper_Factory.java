/*
 * Builds a DiscoPollsHandlingHelper from a Context and a StoryTargetSpecificAPI, each taken from
 * its own Provider. create() and the constructor only store the two providers. get() pulls both
 * values and passes them to newInstance, which calls the helper's constructor.
 */
package ch.valneza.unitystory.domain.elements.builders.disco.helpers;

import android.content.Context;

import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI;

import javax.inject.Provider;

public final class DiscoPollsHandlingHelper_Factory implements Provider<DiscoPollsHandlingHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<StoryTargetSpecificAPI> storyTargetSpecificAPIProvider;

    public DiscoPollsHandlingHelper_Factory(Provider<Context> contextProvider, Provider<StoryTargetSpecificAPI> storyTargetSpecificAPIProvider) {
        this.contextProvider = contextProvider;
        this.storyTargetSpecificAPIProvider = storyTargetSpecificAPIProvider;
    }

    public static DiscoPollsHandlingHelper_Factory create(Provider<Context> contextProvider, Provider<StoryTargetSpecificAPI> storyTargetSpecificAPIProvider) {
        return new DiscoPollsHandlingHelper_Factory(contextProvider, storyTargetSpecificAPIProvider);
    }

    public static DiscoPollsHandlingHelper newInstance(Context context, StoryTargetSpecificAPI storyTargetSpecificAPI) {
        return new DiscoPollsHandlingHelper(context, storyTargetSpecificAPI);
    }

    @Override // h.a.a
    public DiscoPollsHandlingHelper get() {
        // Both providers are queried on every call, Context first and then the API, and a new
        // helper is constructed each time.
        return newInstance(this.contextProvider.get(), this.storyTargetSpecificAPIProvider.get());
    }
}
