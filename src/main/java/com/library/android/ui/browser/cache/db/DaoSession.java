/*
 * Builds, for one database and identity-scope type, the DAOs for OfflineRes and DiskCache and
 * registers each DAO under its entity class. Each DAO gets a cloned copy of its config from the
 * shared map, so the identity scope set up here belongs to this session alone. clear empties both
 * scopes, dropping the entity instances they hold without touching the database.
 */
package com.library.android.ui.browser.cache.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig offlineResDaoConfig;
    private final DaoConfig diskCacheDaoConfig;

    private final OfflineResDao offlineResDao;
    private final DiskCacheDao diskCacheDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps this session's scope out of the config stored in
        // the shared map.
        offlineResDaoConfig = daoConfigMap.get(OfflineResDao.class).clone();
        offlineResDaoConfig.initIdentityScope(type);

        diskCacheDaoConfig = daoConfigMap.get(DiskCacheDao.class).clone();
        diskCacheDaoConfig.initIdentityScope(type);

        offlineResDao = new OfflineResDao(offlineResDaoConfig, this);
        diskCacheDao = new DiskCacheDao(diskCacheDaoConfig, this);

        registerDao(OfflineRes.class, offlineResDao);
        registerDao(DiskCache.class, diskCacheDao);
    }
    
    public void clear() {
        offlineResDaoConfig.getIdentityScope().clear();
        diskCacheDaoConfig.getIdentityScope().clear();
    }

    public OfflineResDao getOfflineResDao() {
        return offlineResDao;
    }

    public DiskCacheDao getDiskCacheDao() {
        return diskCacheDao;
    }

}
