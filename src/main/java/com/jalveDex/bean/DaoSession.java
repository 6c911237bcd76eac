/*
 * Builds the greenDAO session that owns the single FavoriteBeanDao and registers it for the
 * FavoriteBean entity.
 */
package com.jalveDex.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteBeanDaoConfig;

    private final FavoriteBeanDao favoriteBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session gets its own identity scope instead of sharing the config kept in
        // the map.
        favoriteBeanDaoConfig = daoConfigMap.get(FavoriteBeanDao.class).clone();
        favoriteBeanDaoConfig.initIdentityScope(type);

        favoriteBeanDao = new FavoriteBeanDao(favoriteBeanDaoConfig, this);

        registerDao(FavoriteBean.class, favoriteBeanDao);
    }
    
    /**
     * Empties the entity cache of that identity scope; rows in the database are untouched.
     */
    public void clear() {
        favoriteBeanDaoConfig.clearIdentityScope();
    }

    public FavoriteBeanDao getFavoriteBeanDao() {
        return favoriteBeanDao;
    }

}
