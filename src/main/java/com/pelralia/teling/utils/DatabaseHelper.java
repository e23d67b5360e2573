/*
 * One ORMLite helper per process over the SQLite file teling.db at schema version 1. It caches
 * DAOs in a map keyed by the simple name of the entity class. onCreate creates the five entity
 * tables if they are missing. onUpgrade drops all five tables, discarding their rows, and
 * recreates them. Callers get the helper from getInstance and DAOs from getCachedDao. close()
 * clears the singleton, so the next getInstance builds a fresh helper.
 */
package com.pelralia.teling.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.ui.model.MessageModel;
import com.pelralia.teling.ui.model.OrderModel;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static DatabaseHelper instance;
    /**
     * Keyed by Class.getSimpleName(), so two entity classes with the same simple name in different
     * packages would share one entry.
     */
    private Map<String, Dao> daos = new HashMap<>();

    private DatabaseHelper(Context context) {
        super(context, "teling.db", null, 1);
    }

    /**
     * The Context of the first call is the one kept; later calls ignore their argument until
     * close() resets the instance.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, OutDeviceDB.class);
            TableUtils.createTableIfNotExists(connectionSource, InterDeviceDB.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageModel.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderModel.class);
            TableUtils.createTableIfNotExists(connectionSource, InterStatusDB.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldV, int newV) {
        if (oldV < newV) {
            try {
                // Passing ignoreErrors as true lets a drop of a missing table pass. Every table is
                // dropped before onCreate runs, so no rows survive an upgrade.
                TableUtils.dropTable(connectionSource, OutDeviceDB.class, true);
                TableUtils.dropTable(connectionSource, InterDeviceDB.class, true);
                TableUtils.dropTable(connectionSource, MessageModel.class, true);
                TableUtils.dropTable(connectionSource, OrderModel.class, true);
                TableUtils.dropTable(connectionSource, InterStatusDB.class, true);
                onCreate(sqLiteDatabase, connectionSource);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached DAO, or asks ORMLite's getDao once and caches the result. A null stored
     * entry counts as a miss.
     */
    public synchronized Dao getCachedDao(Class<?> clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void close() {
        super.close();
        // This helper is now closed, so clearing the reference makes the next getInstance build a
        // new one.
        if (instance != null) {
            instance = null;
        }
    }
}
