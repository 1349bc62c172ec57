/*
 * Builds an ArticleActivityRepository for injection from three article DAOs and the UnityDatabase.
 * Each get() resolves the four providers in argument order: likes, state, shares, then database.
 * It passes the results to UnityRepositoryModule.INSTANCE and rejects a null repository. The
 * constructor and create() only store providers, so nothing is resolved until get() runs.
 */
package ch.valneza.unitysdk.di.modules;

import ch.valneza.unitysdk.data.local.db.UnityDatabase;
import ch.valneza.unitysdk.data.local.db.dao.ArticleLikesDao;
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao;
import ch.valneza.unitysdk.data.local.db.dao.ArticleStateDao;
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository;

import javax.inject.Provider;

import java.util.Objects;

public final class UnityRepositoryModule_ProvideUserActivityDataWrapper$unity_data_releaseFactory implements Provider<ArticleActivityRepository> {
    private final Provider<ArticleLikesDao> articleLikesDaoProvider;

    private final Provider<ArticleStateDao> articleStateDaoProvider;

    private final Provider<ArticleSharesDao> articleSharesDaoProvider;

    private final Provider<UnityDatabase> databaseProvider;

    public UnityRepositoryModule_ProvideUserActivityDataWrapper$unity_data_releaseFactory(
            Provider<ArticleLikesDao> articleLikesDaoProvider,
            Provider<ArticleStateDao> articleStateDaoProvider,
            Provider<ArticleSharesDao> articleSharesDaoProvider,
            Provider<UnityDatabase> databaseProvider) {
        this.articleLikesDaoProvider = articleLikesDaoProvider;
        this.articleStateDaoProvider = articleStateDaoProvider;
        this.articleSharesDaoProvider = articleSharesDaoProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public ArticleActivityRepository get() {
        // Nothing is cached, so every call resolves all four providers again. If an earlier
        // provider throws, the later ones in this argument list are never consulted.
        return provideUserActivityDataWrapper$unity_data_release(articleLikesDaoProvider.get(), articleStateDaoProvider.get(), articleSharesDaoProvider.get(), databaseProvider.get());
    }

    /**
     * Only wraps the providers it is given, so building the factory does no work. Dependency
     * failures surface on the first get(), not here.
     */
    public static UnityRepositoryModule_ProvideUserActivityDataWrapper$unity_data_releaseFactory create(
            Provider<ArticleLikesDao> articleLikesDaoProvider,
            Provider<ArticleStateDao> articleStateDaoProvider,
            Provider<ArticleSharesDao> articleSharesDaoProvider,
            Provider<UnityDatabase> databaseProvider) {
        return new UnityRepositoryModule_ProvideUserActivityDataWrapper$unity_data_releaseFactory(articleLikesDaoProvider, articleStateDaoProvider, articleSharesDaoProvider, databaseProvider);
    }

    /**
     * Can be called directly with objects that are already resolved, skipping the providers.
     * Arguments must keep the same order as the module method they are forwarded to.
     */
    public static ArticleActivityRepository provideUserActivityDataWrapper$unity_data_release(
            ArticleLikesDao articleLikesDao, ArticleStateDao articleStateDao,
            ArticleSharesDao articleSharesDao, UnityDatabase database) {
        ArticleActivityRepository repository = UnityRepositoryModule.INSTANCE.provideUserActivityDataWrapper$unity_data_release(articleLikesDao, articleStateDao, articleSharesDao, database);
        // Guards against the module returning null. The call fails with NullPointerException and
        // this message instead of handing a null repository to dependents.
        Objects.requireNonNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }
}
