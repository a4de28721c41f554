/*
 * Static helpers that read and write two migration values in the private upgrade_info preferences
 * file: an int reason and a boolean flag. The SharedPreferences instance is looked up once and
 * then cached.
 */
package com.nearme.note.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference for store leftover reason
 */
public class MigrationPreference {

    private static final String MIGRATE_APP_EXISTS = "migrate_app_exists";
    private static final String Q_MIGRATE_P_DATAS = "q.migrate.p.datas";
    private static final String SHARED_PREFERENCES_NAME_UPDATE = "upgrade_info";
    /**
     * Set on the first call that has a usable application context, and never cleared after that.
     */
    private static SharedPreferences sPref = null;

    public static int getMigrateAppReason(Context context) {
        // Returns -1 when no reason has been stored yet.
        return getUpdateSharedPreferences(context).getInt(MIGRATE_APP_EXISTS, -1);
    }

    public static boolean getQMigratePDatas(Context context) {
        return getUpdateSharedPreferences(context).getBoolean(Q_MIGRATE_P_DATAS, false);
    }

    private static SharedPreferences getUpdateSharedPreferences(Context context) {
        // If the first call has a null context, or no application context, sPref stays null and
        // the caller's getInt, getBoolean or edit throws NullPointerException.
        if (sPref == null && context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                sPref = applicationContext.getSharedPreferences(SHARED_PREFERENCES_NAME_UPDATE, Context.MODE_PRIVATE);
            }
        }
        return sPref;
    }

    public static void setMigrateReason(Context context, int i) {
        // commit writes synchronously, so the value is persisted by the time this method returns.
        getUpdateSharedPreferences(context).edit().putInt(MIGRATE_APP_EXISTS, i).commit();
    }

    public static void setQMigratePDatas(Context context, boolean z) {
        getUpdateSharedPreferences(context).edit().putBoolean(Q_MIGRATE_P_DATAS, z).commit();
    }
}
