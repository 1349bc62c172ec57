/*
 * Supplies PollsManager instances by resolving a poll repository, a cache DAO wrapper, dispatchers
 * and an object-to-string converter, then calling the PollsManager constructor. Unlike the
 * module-based factories, there is no null check, because a constructor call cannot yield null.
 */
package ch.valneza.unitystory.data.repository;

import ch.valneza.unitysdk.data.AppDispatchers;
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter;
import ch.valneza.unitysdk.data.local.db.wrapper.CacheDaoWrapper;

import javax.inject.Provider;

public final class PollsManager_Factory implements Provider<PollsManager> {
  private final Provider<UnityPollRepository> pollRepositoryProvider;

  private final Provider<CacheDaoWrapper> cacheDaoProvider;

  private final Provider<AppDispatchers> dispatchersProvider;

  private final Provider<ObjectToStringConverter> objectToStringConverterProvider;

  public PollsManager_Factory(Provider<UnityPollRepository> pollRepositoryProvider,
      Provider<CacheDaoWrapper> cacheDaoProvider, Provider<AppDispatchers> dispatchersProvider,
      Provider<ObjectToStringConverter> objectToStringConverterProvider) {
    this.pollRepositoryProvider = pollRepositoryProvider;
    this.cacheDaoProvider = cacheDaoProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.objectToStringConverterProvider = objectToStringConverterProvider;
  }

  @Override
  public PollsManager get() {
    // Each call builds a new PollsManager after resolving all four providers in order. Any reuse
    // has to come from the scoping of whoever holds this factory.
    return newInstance(pollRepositoryProvider.get(), cacheDaoProvider.get(), dispatchersProvider.get(), objectToStringConverterProvider.get());
  }

  public static PollsManager_Factory create(
      Provider<UnityPollRepository> pollRepositoryProvider,
      Provider<CacheDaoWrapper> cacheDaoProvider, Provider<AppDispatchers> dispatchersProvider,
      Provider<ObjectToStringConverter> objectToStringConverterProvider) {
    return new PollsManager_Factory(pollRepositoryProvider, cacheDaoProvider, dispatchersProvider, objectToStringConverterProvider);
  }

  /**
   * Takes already-resolved dependencies, so a PollsManager can be built without providers. The
   * argument order matches the PollsManager constructor and must change with it.
   */
  public static PollsManager newInstance(UnityPollRepository pollRepository, CacheDaoWrapper cacheDao, AppDispatchers dispatchers, ObjectToStringConverter objectToStringConverter) {
    return new PollsManager(pollRepository, cacheDao, dispatchers, objectToStringConverter);
  }
}
