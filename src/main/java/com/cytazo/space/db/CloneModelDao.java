/*
 * Maps CloneModel to the CLONE_MODEL table for greenDAO. Four places must agree on column order:
 * the ordinals in Properties, the SQL in createTable, the binding in bindValues and the cursor
 * reads in readEntity. That order runs from _id at 0 to NOTIFICATION_ENABLE at 6. Statement
 * parameters are 1-based, so column k binds at k+1 and is read at offset+k. Nullable fields are
 * bound only when set and read back as null. Index and launched are NOT NULL and are always bound.
 */
package com.cytazo.space.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLONE_MODEL".
 */
public class CloneModelDao extends AbstractDao<CloneModel, Long> {

    public static final String TABLENAME = "CLONE_MODEL";

    /**
     * Properties of entity CloneModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal must match the column's position in createTable and readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property packageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        /**
         * A primitive int, matching the NOT NULL column below.
         */
        public final static Property index = new Property(3, int.class, "index", false, "INDEX");
        public final static Property launched = new Property(4, int.class, "launched", false, "LAUNCHED");
        public final static Property lockerState = new Property(5, Integer.class, "lockerState", false, "LOCKER_STATE");
        public final static Property notificationEnable = new Property(6, Boolean.class, "notificationEnable", false, "NOTIFICATION_ENABLE");
    }

    public CloneModelDao(DaoConfig config) {
        super(config);
    }

    public CloneModelDao(DaoConfig config, CloneDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating an existing table does nothing; DaoMaster.OpenHelper passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every name is quoted, which also lets the SQL keyword INDEX serve as a column name.
        db.execSQL("CREATE TABLE " + constraint + "\"CLONE_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"NAME\" TEXT," + // 2: name
                "\"INDEX\" INTEGER NOT NULL ," + // 3: index
                "\"LAUNCHED\" INTEGER NOT NULL ," + // 4: launched
                "\"LOCKER_STATE\" INTEGER," + // 5: lockerState
                "\"NOTIFICATION_ENABLE\" INTEGER);"); // 6: notificationEnable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLONE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloneModel entity) {
        // The statement is reused between entities. Clearing it means a field skipped because it
        // is null binds NULL, not the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // With no id, _id stays NULL and SQLite's AUTOINCREMENT assigns the next one.
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getIndex());
        stmt.bindLong(5, entity.getLaunched());
        Integer lockerState = entity.getLockerState();
        if (lockerState != null) {
            stmt.bindLong(6, lockerState);
        }
        Boolean notificationEnable = entity.getNotificationEnable();
        if (notificationEnable != null) {
            // Booleans are stored as 1 or 0; the read side maps any non-zero value back to true.
            stmt.bindLong(7, notificationEnable ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloneModel entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor index of this entity's first column; _id sits there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CloneModel readEntity(Cursor cursor, int offset) {
        // Example: the row (5, pkg, label, 2, 0, NULL, 1) read at offset 0 gives id 5, index 2,
        // lockerState null and notificationEnable true.
        CloneModel entity = new CloneModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3), // index
                cursor.getInt(offset + 4), // launched
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lockerState
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // notificationEnable
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CloneModel entity, int offset) {
        // Fills an existing entity in place, column for column, in the same way as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setLaunched(cursor.getInt(offset + 4));
        entity.setLockerState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setNotificationEnable(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CloneModel entity, long rowId) {
        // The row id that SQLite returns becomes the entity's id, so later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CloneModel entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CloneModel entity) {
        // An entity counts as stored exactly when its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update rows of this entity in place.
        return true;
    }

}
