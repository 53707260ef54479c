/*
 * Opens the app's local SQLite database through an ORMLite helper and creates the ChargeTask table
 * the first time the database file is made. getInstance builds one shared helper on the first
 * call, passing App.Ct() to the superclass as the context, and returns that same helper on every
 * later call.
 */
package com.weltetia.mobile.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.weltetia.mobile.App;
import com.weltetia.mobile.bean.ChargeTask;

import java.sql.SQLException;

/**
 * 本地数据库
 */
public class DB extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "weltetia.db";
    /**
     * Android compares this with the version stored in the file. Raising it makes the helper call
     * onUpgrade on existing installs, while onCreate runs only for a new file.
     */
    private static final int DATABASE_VERSION = 1;

    private static DB sInstance;

    private DB() {
        super(App.Ct(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so that two threads calling at the same moment cannot each create a helper.
     */
    public static synchronized DB getInstance() {
        if (sInstance == null) {
            sInstance = new DB();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only when the database file does not exist yet. The checked SQLException is
        // rethrown unchecked because this override cannot declare it, so a failed table creation
        // aborts opening the database.
        try {
            TableUtils.createTable(connectionSource, ChargeTask.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
