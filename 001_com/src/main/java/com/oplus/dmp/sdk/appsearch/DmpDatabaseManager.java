/*
 * Keeps a process-wide registry of DmpDatabase objects keyed by owner app and database name joined
 * with '#'. getInstance creates the single instance lazily. addDatabase creates a fresh entry only
 * when the key is new, while updateDatabase stores a caller-built object under the same kind of
 * key.
 */
package com.oplus.dmp.sdk.appsearch;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class DmpDatabaseManager {
    private static final String TAG = "DmpDatabaseManager";
    private static DmpDatabaseManager sInstance = null;

    /**
     * Key example: app "a" and database "b" give "a#b".
     */
    private Map<String, DmpDatabase> mDatabases; // package#database - database

    private DmpDatabaseManager() {
        mDatabases = new HashMap<>();
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DmpDatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (DmpDatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new DmpDatabaseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * An existing entry is kept as is, so adding again does not reset its schemas or white list.
     */
    public void addDatabase(String donateApp, String databaseName) {
        String key = donateApp + "#" + databaseName;
        if (mDatabases.containsKey(key)) {
            return;
        }
        mDatabases.put(key, new DmpDatabase(donateApp, databaseName));
    }

    public void clear() {
        mDatabases.clear();
    }

    /**
     * Returns the live map, so changes made through it change the registry.
     */
    public Map<String, DmpDatabase> getAllDatabases() {
        return mDatabases;
    }

    public DmpDatabase getDatabase(String donateApp, String databaseName) {
        String key = donateApp + "#" + databaseName;
        // Returns null when nothing was added or updated under this pair.
        return mDatabases.get(key);
    }

    public void removeDatabase(String donateApp, String databaseName) {
        String key = donateApp + "#" + databaseName;
        mDatabases.remove(key);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DatabaseManager{");
        sb.append("databases=").append(mDatabases);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builds its key by plain concatenation, as the methods above do, and replaces any existing
     * entry for that key.
     */
    public void updateDatabase(DmpDatabase database) {
        String key = database.getDonateApp() + "#" + database.getDatabaseName();
        Logger.i(TAG, "updateDatabase: key = " + key + ", database = " + database);
        mDatabases.put(key, database);
    }
}
