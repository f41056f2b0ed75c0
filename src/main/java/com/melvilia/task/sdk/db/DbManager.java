/*
 * Declares what a database manager offers for entity classes: saving, updating, deleting and
 * querying rows, raw SQL, table creation and committing a transaction, with close from Closeable.
 * DbConfig carries the settings a manager is opened with, such as file name, directory, schema
 * version and whether transactions are allowed. It also holds the upgrade, table-create and open
 * listeners. Two configs count as equal when name and directory match, so version and listeners
 * play no part in equality.
 */
package com.melvilia.task.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvilia.task.sdk.db.common.util.ColumnUpdate;
import com.melvilia.task.sdk.db.query.Selector;
import com.melvilia.task.sdk.db.query.sql.SqlInfo;
import com.melvilia.task.sdk.db.query.sql.WhereBuilder;
import com.melvilia.task.sdk.db.query.table.DbModel;
import com.melvilia.task.sdk.db.exception.DbException;

import java.io.Closeable;
import java.io.File;
import java.util.List;

public interface DbManager extends Closeable {

    DbConfig getDaoConfig();

    SQLiteDatabase getDatabase();

    void save(Object entity) throws DbException;

    void commitTransaction() throws DbException;

    void createTable(SqlInfo info) throws DbException;

    int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    void delete(Class<?> entityType) throws DbException;

    int update(Class<?> entityType, WhereBuilder wb, ColumnUpdate... cus) throws DbException;

    void execNonQuery(String sql) throws DbException;

    void delete(Object entity) throws DbException;

    void update(Object entity, String... updateColumnNames) throws DbException;

    <T> List<T> findAll(Class<T> entityType) throws DbException;

    <T> Selector<T> selector(Class<T> entityType);

    Cursor rawQuery(final String sql) throws DbException;

    class DbConfig {
        /**
         * setDbName ignores null or empty input, so this default stays until a non-empty name is
         * given.
         */
        private String dbName = "xUtils.db"; // default db name
        /**
         * May be null; equals, hashCode and toString each handle that case.
         */
        private File dbDir;
        private int dbVersion = 1;
        private boolean allowTransaction = true;
        private UpgradeListener upgradeListener;
        private TableCreateListener tableCreateListener;
        private OpenListener openListener;

        public String getDbName() {
            return dbName;
        }

        public File getDbDir() {
            return dbDir;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public boolean isAllowTransaction() {
            return allowTransaction;
        }

        public UpgradeListener getUpgradeListener() {
            return upgradeListener;
        }

        public TableCreateListener getTableCreateListener() {
            return tableCreateListener;
        }

        public OpenListener getOpenListener() {
            return openListener;
        }

        public DbConfig setDbName(String dbName) {
            // TextUtils.isEmpty is true for both null and "", so either one leaves the current
            // name in place; every setter returns this for chaining.
            if (!TextUtils.isEmpty(dbName)) {
                this.dbName = dbName;
            }
            return this;
        }

        public DbConfig setOpenListener(OpenListener l) {
            this.openListener = l;
            return this;

        }

        public DbConfig setUpgradeListener(UpgradeListener l) {
            this.upgradeListener = l;
            return this;
        }

        /**
         * Any int is stored unchanged; no range check happens here.
         */
        public DbConfig setDbVersion(int value) {
            this.dbVersion = value;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Requires the exact class, so an instance of a subclass never equals a DbConfig.
            if (o == null || DbConfig.class != o.getClass())
                return false;
            DbConfig dbConfig = (DbConfig) o;
            // Configs that differ only in version, transaction flag or listeners are equal, which
            // matches the fields hashCode uses.
            return dbName.equals(dbConfig.dbName)
                    && (dbDir != null ? dbDir.equals(dbConfig.dbDir) : dbConfig.dbDir == null);
        }

        @Override
        public int hashCode() {
            int result = dbName.hashCode();
            // Combines with the multiplier 31; a null directory contributes 0, giving 31 *
            // dbName.hashCode().
            result = 31 * result + (dbDir != null ? dbDir.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return dbDir + "/" + dbName;
        }
    }

    interface UpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    interface TableCreateListener {
        void onTableCreate(DbManager db, DbModel<?> table);
    }

    interface OpenListener {
        void onOpen(DbManager db);
    }
}
