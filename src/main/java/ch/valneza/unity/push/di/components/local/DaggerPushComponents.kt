/*
 * Builds the push library's object graph from one MainModule. Each private field wraps a factory
 * in DoubleCheck, so its object is created on the first get() and reused for the life of this
 * component. Dependencies resolve lazily through other providers' get(), so objects are created in
 * the order they are first used. The injectTo overloads hand these shared instances to the
 * service, the worker and UnityPushApi. Instances are only made through builder(), which requires
 * a MainModule.
 */
package ch.valneza.unity.push.di.components.local

import android.content.Context
import ch.valneza.unity.push.UnityPushApi
import ch.valneza.unity.push.data.dispatcher.PushDispatchers
import ch.valneza.unity.push.data.local.PushGroupPreferenceUtils
import ch.valneza.unity.push.data.local.PushPreferenceUtils
import ch.valneza.unity.push.data.remote.web.api.PushApi
import ch.valneza.unity.push.data.remote.web.api.TrackingApi
import ch.valneza.unity.push.data.remote.web.tracking.TrackingWorker
import ch.valneza.unity.push.data.repository.ApnsSettingsRepository
import ch.valneza.unity.push.data.repository.GetRequestRepository
import ch.valneza.unity.push.data.repository.PushSubscriptionsRepository
import ch.valneza.unity.push.data.repository.TokenSender
import ch.valneza.unity.push.data.utils.AppInfoHelper
import ch.valneza.unity.push.data.utils.ObjectConverter
import ch.valneza.unity.push.data.utils.URLReplacer
import ch.valneza.unity.push.data.utils.xml.RawXmlParser
import ch.valneza.unity.push.di.modules.local.MainModule
import ch.valneza.unity.push.di.modules.local.PushModule
import ch.valneza.unity.push.di.modules.web.PushApiModule
import ch.valneza.unity.push.di.modules.web.PushWebModule
import ch.valneza.unity.push.service.PushMessagingService
import com.google.gson.Gson
import dagger.internal.DoubleCheck
import javax.inject.Provider
import retrofit2.Retrofit

/**
 * The push library's component in Dagger's generated form, written by hand (no annotation
 * processor runs; Kotlin, as the web modules' providers are internal). Everything is library
 * scoped: one instance per component.
 */
class DaggerPushComponents private constructor(mainModule: MainModule) : PushComponents {

    /**
     * The context shared by both preference stores, AppInfoHelper and URLReplacer below.
     */
    private val provideContextProvider: Provider<Context> =
        DoubleCheck.provider(Provider { mainModule.provideContext() })

    private val providePushDispatchersProvider: Provider<PushDispatchers> =
        DoubleCheck.provider(Provider { mainModule.providePushDispatchers() })

    private val provideGsonProvider: Provider<Gson> =
        DoubleCheck.provider(Provider { PushModule.provideGson() })

    /**
     * ObjectConverter wraps the single Gson instance, so stored config JSON is written and read
     * with one setup.
     */
    private val objectConverterProvider: Provider<ObjectConverter> =
        DoubleCheck.provider(Provider { ObjectConverter(provideGsonProvider.get()) })

    private val provideRetrofitProvider: Provider<Retrofit> =
        DoubleCheck.provider(Provider { PushWebModule.provideRetrofit() })

    /**
     * PushApi and TrackingApi are both created from this one Retrofit instance and share its
     * client and settings.
     */
    private val providePushApiProvider: Provider<PushApi> =
        DoubleCheck.provider(Provider { PushApiModule.providePushApi(provideRetrofitProvider.get()) })

    private val provideTrackingApiProvider: Provider<TrackingApi> =
        DoubleCheck.provider(Provider { PushApiModule.provideTrackingApi(provideRetrofitProvider.get()) })

    /**
     * One PushPreferenceUtils holds the token, config and placeholder values for every consumer
     * below.
     */
    private val pushPreferenceUtilsProvider: Provider<PushPreferenceUtils> =
        DoubleCheck.provider(Provider { PushPreferenceUtils(provideContextProvider.get(), objectConverterProvider.get()) })

    private val appInfoHelperProvider: Provider<AppInfoHelper> =
        DoubleCheck.provider(Provider { AppInfoHelper(provideContextProvider.get()) })

    /**
     * URLReplacer reads through the same PushPreferenceUtils instance that TokenSender and the
     * repositories receive.
     */
    private val uRLReplacerProvider: Provider<URLReplacer> = DoubleCheck.provider(Provider {
        URLReplacer(provideContextProvider.get(), pushPreferenceUtilsProvider.get(), appInfoHelperProvider.get())
    })

    /**
     * A single GetRequestRepository is shared by TokenSender and ApnsSettingsRepository.
     */
    private val getRequestRepositoryProvider: Provider<GetRequestRepository> =
        DoubleCheck.provider(Provider { GetRequestRepository(providePushApiProvider.get()) })

    private val tokenSenderProvider: Provider<TokenSender> = DoubleCheck.provider(Provider {
        TokenSender(getRequestRepositoryProvider.get(), pushPreferenceUtilsProvider.get(), uRLReplacerProvider.get())
    })

    private val apnsSettingsRepositoryProvider: Provider<ApnsSettingsRepository> = DoubleCheck.provider(Provider {
        ApnsSettingsRepository(getRequestRepositoryProvider.get(), pushPreferenceUtilsProvider.get(), uRLReplacerProvider.get())
    })

    private val pushSubscriptionsRepositoryProvider: Provider<PushSubscriptionsRepository> = DoubleCheck.provider(Provider {
        // RawXmlParser and PushGroupPreferenceUtils are constructed inline rather than through
        // providers; because the repository itself is created once, each is also created once.
        PushSubscriptionsRepository(
            providePushApiProvider.get(), pushPreferenceUtilsProvider.get(), uRLReplacerProvider.get(),
            RawXmlParser(), PushGroupPreferenceUtils(provideContextProvider.get())
        )
    })

    /**
     * The facade is filled through injectTo before it is returned, so its lateinit fields are set
     * before any caller gets it.
     */
    private val unityPushApiProvider: Provider<UnityPushApi> =
        DoubleCheck.provider(Provider { UnityPushApi().also { injectTo(it) } })

    override fun provideContext(): Context = provideContextProvider.get()

    override fun provideRetrofit(): Retrofit = provideRetrofitProvider.get()

    /**
     * Called from PushMessagingService.onCreate; UnityPushApi comes from its provider, so the
     * service gets the component's single instance.
     */
    override fun injectTo(injection: PushMessagingService) {
        injection.unityPushApi = unityPushApiProvider.get()
        injection.appInfoHelper = appInfoHelperProvider.get()
        injection.urlReplacer = uRLReplacerProvider.get()
    }

    /**
     * A new TrackingWorker is made per message, but its API and URL replacer are the component's
     * shared instances.
     */
    override fun injectTo(injection: TrackingWorker) {
        injection.trackingApi = provideTrackingApiProvider.get()
        injection.urlReplacer = uRLReplacerProvider.get()
    }

    /**
     * Used by the UnityPushApi provider above; repeated calls assign the same singletons again.
     */
    override fun injectTo(injection: UnityPushApi) {
        injection.preferences = pushPreferenceUtilsProvider.get()
        injection.tokenSender = tokenSenderProvider.get()
        injection.apnsSettingsRepository = apnsSettingsRepositoryProvider.get()
        injection.subscriptionsRepository = pushSubscriptionsRepositoryProvider.get()
        injection.dispatchers = providePushDispatchersProvider.get()
    }

    /**
     * The constructor is internal, so code outside the module gets a Builder only through
     * builder().
     */
    class Builder internal constructor() {
        private var mainModule: MainModule? = null

        fun mainModule(mainModule: MainModule): Builder = apply { this.mainModule = mainModule }

        /**
         * Throws IllegalStateException with this message when mainModule was never set.
         */
        fun build(): PushComponents = DaggerPushComponents(checkNotNull(mainModule) { "MainModule must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
