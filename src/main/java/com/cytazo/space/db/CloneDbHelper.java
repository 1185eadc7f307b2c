/*
 * Gives process-wide access to the clone table in the "do-multiple.db" database through one cached
 * greenDAO session. getSession opens the database on first use, and every query, insert, update
 * and delete here goes through it. reset closes the connection so the next call reopens it.
 * queryAll returns rows sorted by index; queryByPackage returns the rows whose packageName
 * matches.
 */
package com.cytazo.space.db;

import android.content.Context;

import com.cytazo.space.util.DebugLog;

import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * DB helper for accessing clone's DB.
 */

public class CloneDbHelper {

    private static CloneDaoSession session;

    /**
     * A new helper is built on each call, but the database is opened only while no session is
     * cached; synchronized so two threads can't both build one.
     */
    public synchronized static CloneDaoSession getSession(final Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "do-multiple.db") {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // DevOpenHelper's upgrade drops and recreates the tables, so stored clones are
                // lost when the schema version changes.
                super.onUpgrade(db, oldVersion, newVersion);
                DebugLog.log("Not support db upgrade from : "
                        + oldVersion + " to " + newVersion);
            }
        };
        if (session == null) {
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
            session = daoMaster.newSession();
        }
        return session;
    }

    /**
     * Reset session.
     */
    public static void reset() {
        // The old connection is closed; the next getSession call reopens the database and builds
        // a new session.
        if (session != null) {
            session.getDatabase().close();
        }
        session = null;
    }

    public static List<CloneModel> queryAll(Context context) {
        CloneDaoSession session = getSession(context);
        return session.getCloneModelDao().queryBuilder()
                .orderAsc(CloneModelDao.Properties.index)
                .list();
    }

    public static List<CloneModel> queryByPackage(Context context, String packageName) {
        CloneDaoSession session = getSession(context);
        return session.getCloneModelDao().queryBuilder()
                .where(CloneModelDao.Properties.packageName.eq(packageName))
                .list();
    }

    public static void insert(Context context, CloneModel cloneModel) {
        getSession(context).getCloneModelDao().insert(cloneModel);
    }

    public static void update(Context context, CloneModel model) {
        getSession(context).getCloneModelDao()
                .update(model);
    }

    /**
     * All the given rows are deleted in one transaction.
     */
    public static void delete(Context context, List<CloneModel> clones) {
        getSession(context).getCloneModelDao()
                .deleteInTx(clones);
    }

}
