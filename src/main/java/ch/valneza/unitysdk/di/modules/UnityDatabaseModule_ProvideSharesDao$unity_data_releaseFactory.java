/*
 * Supplies an ArticleSharesDao for injection by taking a UnityDatabase from the wrapped provider
 * and passing it to the provideSharesDao$unity_data_release method on
 * UnityDatabaseModule.INSTANCE. A null result is rejected.
 */
package ch.valneza.unitysdk.di.modules;

import ch.valneza.unitysdk.data.local.db.UnityDatabase;
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao;

import javax.inject.Provider;

import java.util.Objects;

public final class UnityDatabaseModule_ProvideSharesDao$unity_data_releaseFactory implements Provider<ArticleSharesDao> {
    private final Provider<UnityDatabase> dbProvider;

    public UnityDatabaseModule_ProvideSharesDao$unity_data_releaseFactory(
            Provider<UnityDatabase> dbProvider) {
        this.dbProvider = dbProvider;
    }

    @Override
    public ArticleSharesDao get() {
        // The database provider is asked again on every call and nothing is cached here. Whether
        // callers share one DAO depends on how dbProvider is scoped.
        return provideSharesDao$unity_data_release(dbProvider.get());
    }

    public static UnityDatabaseModule_ProvideSharesDao$unity_data_releaseFactory create(
            Provider<UnityDatabase> dbProvider) {
        return new UnityDatabaseModule_ProvideSharesDao$unity_data_releaseFactory(dbProvider);
    }

    public static ArticleSharesDao provideSharesDao$unity_data_release(UnityDatabase db) {
        ArticleSharesDao dao = UnityDatabaseModule.INSTANCE.provideSharesDao$unity_data_release(db);
        // Throws NullPointerException with this message if the module returns null, so callers of
        // get() never receive a null DAO.
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
    }
}
