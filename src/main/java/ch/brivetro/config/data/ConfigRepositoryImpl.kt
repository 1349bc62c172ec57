/*
 * Provides app configuration by combining string resources, environments persisted through
 * ConfigStorageImpl, and Firebase Remote Config values. Environment getters read storage
 * synchronously with runBlocking and replace the stored URL with fixed production or staging
 * endpoints, so for those two types only the environment type carries over from storage.
 * Remote-backed properties decode JSON strings and fall back to empty configurations on any
 * exception. The iapConfig result depends on entitlementEnvironment, and forceFetch must finish
 * before reads can reflect freshly fetched values.
 */
package ch.brivetro.config.data

import android.content.Context
import ch.brivetro.config.R
import ch.brivetro.config.data.entity.BottomBarNavigationEntity
import ch.brivetro.config.data.entity.PianoMapEntity
import ch.brivetro.config.domain.ConfigRepository
import ch.brivetro.config.domain.entity.BottomNavigationConfig
import ch.brivetro.config.domain.entity.BottomNavigationItem
import ch.brivetro.config.domain.entity.Environment
import ch.brivetro.config.domain.entity.EnvironmentType
import ch.brivetro.config.domain.entity.IAPConfig
import ch.brivetro.config.domain.entity.TenantConfig
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class ConfigRepositoryImpl(
  context: Context,
  private val configStorage: ConfigStorageImpl,
) : ConfigRepository {
  private val scope = CoroutineScope(Dispatchers.IO)
  private val remoteConfig = Firebase.remoteConfig
  /**
   * Lenient decoding: extra JSON keys are ignored, absent nullable fields become null, and invalid
   * values for fields with defaults take the default instead of failing.
   */
  private val json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    coerceInputValues = true
  }

  /** Resources **/
  private val tenant = context.getString(R.string.tenant)
  private val redirect = context.getString(R.string.redirect)

  /** Endpoints **/
  private val webContentProdUrl =  "https://www.${tenant}.ch"
  private val webContentStagingUrl = "https://master.dev.${tenant}.ch"

  private val identityProdUrl = "https://abo-digital.${tenant}.ch/identity-service/"
  private val identityStagingUrl = "https://abo-digital-dev.${tenant}.ch/identity-service/"

  /** Redirects **/
  private val redirectLogin = "${redirect}://login"
  private val redirectLogout = "${redirect}://logout"

  /**
   * The settings call and fetchAndActivate are not awaited, so reads made right after construction
   * may still see defaults or the previously activated values.
   */
  init {
    remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
      minimumFetchIntervalInSeconds = 3600
    })
    remoteConfig.fetchAndActivate()
  }

  override fun initializeAsync(defaults: Int) {
    remoteConfig.setDefaultsAsync(defaults)
  }

  /**
   * reset clears both activated values and defaults, so defaults are set again before fetch(0),
   * which ignores the one-hour minimum interval; any failure is only logged and not rethrown.
   */
  override suspend fun forceFetch(defaults: Int) {
    try {
      remoteConfig.reset().await()
      remoteConfig.setDefaultsAsync(defaults).await()
      remoteConfig.fetch(0).await()
      remoteConfig.activate().await()
    } catch (e: Throwable) {
      Timber.e("forceFetch: $e")
    }
  }

  override var webContentEnvironment: Environment
    get() = runBlocking {
      configStorage.webContentEnvironment.firstOrNull().toEnvironment(
        prodUrl = webContentProdUrl,
        stageUrl = webContentStagingUrl
      )
    }
    set(value) {
      // Saving runs asynchronously on the IO scope, unlike the other two setters, so a getter
      // called immediately afterwards can still return the earlier environment.
      scope.launch {
        configStorage.saveWebContentEnvironment(value)
      }
    }

  override var entitlementEnvironment: Environment
    get() = runBlocking {
      configStorage.entitlementEnvironment.firstOrNull().toEnvironment(
        prodUrl = "https://gateway.example/",
        stageUrl = "https://gateway-dev.example/"
      )
    }
    set(value) {
      runBlocking {
        configStorage.saveEntitlementEnvironment(value)
      }
    }

  override var identityEnvironment: Environment
    get() = runBlocking {
      configStorage.identityEnvironment.firstOrNull().toEnvironment(
        prodUrl = identityProdUrl,
        stageUrl = identityStagingUrl
      )
    }
    set(value) {
      runBlocking {
        configStorage.saveIdentityEnvironment(value)
      }
    }

  override val tenantConfig: TenantConfig
    get() = TenantConfig(
      name = tenant,
      redirectToIdentityServiceUrlOnLoginWebForm = redirectLogin,
      redirectToIdentityServiceUrlOnLogoutWebForm = redirectLogout,
    )

  private fun Environment?.toEnvironment(
    prodUrl: String,
    stageUrl: String,
  ): Environment = if (this == null) {
    Environment(EnvironmentType.PRODUCTION, prodUrl)
  } else {
    when (type) {
      EnvironmentType.PRODUCTION -> copy(url = prodUrl)
      EnvironmentType.STAGING -> copy(url = stageUrl)
      else -> this
    }
  }

  override val iapConfig: IAPConfig
    get() {
      // A missing key or malformed JSON returns an empty item list instead of throwing.
      val entity = try {
        val mapping = remoteConfig["PianoTermIdToProductIdMap"].asString()

        json.decodeFromString<PianoMapEntity>(mapping)
      } catch (e: Exception) {
        Timber.e(e, "iapConfig catch")

        return IAPConfig(emptyList())
      }

      // Only PRODUCTION picks the prod mapping; every other entitlement type, staging included,
      // uses igr. Reading entitlementEnvironment blocks the caller on storage.
      val map = when (entitlementEnvironment.type) {
        EnvironmentType.PRODUCTION -> entity.prod
        else -> entity.igr
      }

      return IAPConfig(items = map.map {
        IAPConfig.Item(subscriptionProductId = it.productId, subscriptionTerm = it.termId)
      })
    }

  override val bottomNavigationConfig: BottomNavigationConfig
    get() {
      val entity = try {
        val config = remoteConfig["BottomBarNavigation"].asString()

        json.decodeFromString<BottomBarNavigationEntity>(config)
      } catch (e: Exception) {
        Timber.e(e, "bottomNavigationConfig catch")

        return BottomNavigationConfig(emptyList())
      }

      return BottomNavigationConfig(
        items = entity.items.map {
          // Image URLs always use the production web content base with imagePath appended,
          // regardless of the selected webContentEnvironment.
          BottomNavigationItem(
            title = it.title,
            imageUrl = webContentProdUrl + it.imagePath,
            pagePath = it.pagePath,
          )
        }
      )
    }

  override val isAppSupported: Boolean
    get() = try {
      val value = remoteConfig["IsAppSupported"]
      // Only a value delivered by the remote backend may mark the app as unsupported
      if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
        value.asBoolean()
      } else {
        true
      }
    } catch (e: Exception) {
      // Exceptions also resolve to true, so a failed read never reports the app as unsupported.
      Timber.e(e, "isAppSupported catch")
      true
    }
}
