/*
 * A greenDAO session that owns the one CloneModelDao, built from the config the caller supplies
 * for that DAO class. The config is cloned and given its own identity scope of the requested type,
 * so this session caches entities apart from any other. Registering the DAO under CloneModel lets
 * the session's generic entity methods find it.
 */
package com.cytazo.space.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class CloneDaoSession extends AbstractDaoSession {

    private final DaoConfig cloneModelConfig;
    private final CloneModelDao cloneModelDao;

    public CloneDaoSession(Database db, IdentityScopeType type,
                           Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        cloneModelConfig = daoConfigMap.get(CloneModelDao.class).clone();
        cloneModelConfig.initIdentityScope(type);

        cloneModelDao = new CloneModelDao(cloneModelConfig, this);

        registerDao(CloneModel.class, cloneModelDao);
    }

    public CloneModelDao getCloneModelDao() {
        return cloneModelDao;
    }

}
