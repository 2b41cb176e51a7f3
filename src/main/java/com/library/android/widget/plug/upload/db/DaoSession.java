/*
 * greenDAO session that owns one DAO per upload entity. The constructor copies each DAO's config
 * from the master's map, gives the copy its own identity scope, builds the DAO on it and registers
 * it under its entity class. clear empties both identity caches.
 */
package com.library.android.widget.plug.upload.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 用来达到获取实体类对象和对数据库操作的session，是GreenDao最顶层的封装，
 * 用来获取对象从而对数据库操作，也就是DAO对象。
 * Master -> Session -> DAO -> Entity
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig uploadTaskDaoConfig;
    private final DaoConfig uploadFileDaoConfig;

    private final UploadTaskDao uploadTaskDao;
    private final UploadFileDao uploadFileDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map.
        uploadTaskDaoConfig = daoConfigMap.get(UploadTaskDao.class).clone();
        uploadTaskDaoConfig.initIdentityScope(type);

        uploadFileDaoConfig = daoConfigMap.get(UploadFileDao.class).clone();
        uploadFileDaoConfig.initIdentityScope(type);

        uploadTaskDao = new UploadTaskDao(uploadTaskDaoConfig, this);
        uploadFileDao = new UploadFileDao(uploadFileDaoConfig, this);

        // Registration lets the base session's generic insert, update and load calls find the DAO
        // by entity class.
        registerDao(UploadTask.class, uploadTaskDao);
        registerDao(UploadFile.class, uploadFileDao);
    }
    
    public void clear() {
        // Cached entities are dropped, so later loads read from the database again.
        uploadTaskDaoConfig.getIdentityScope().clear();
        uploadFileDaoConfig.getIdentityScope().clear();
    }

    public UploadTaskDao getUploadTaskDao() {
        return uploadTaskDao;
    }

    public UploadFileDao getUploadFileDao() {
        return uploadFileDao;
    }

}
