/*
 * Holds the note app's settings as a process-wide singleton that mirrors a private
 * SharedPreferences file. The first getInstance call loads the persisted values into fields once;
 * after that, getters read only the cached fields and never the file. Each persisting setter
 * writes through a shared editor with apply() and then updates its field, so later reads see the
 * new value at once. The sync counters and byte totals live only in memory and start at zero in
 * each new process.
 */
package com.nearme.note.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.nearme.note.MyApplication;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;

public class Setting {
    private static final String CUR_SSOID = "ssoid";
    private static final String CUR_UID = "str_uid";
    private static final String CUR_USERNAME = "username";
    private static final String FIRST_TIME_FLAG = "firsttime";
    private static final String LAST_USERNAME = "last_username";
    private static final String NETWORK_REMINDER = "network_reminder";

    public static final String NOTES_AUTO_SYNC = "notes_auto_sync";

    private static final String SETTING_NAME = "note_setting";
    private static final String SPEECH_REMINDER = "speech_reminder";
    private static final String TAG = "Setting";
    private static final String USE_SPACE = "use_space";
    /**
     * Single instance, created lazily by getInstance.
     */
    private static Setting sSetting;
    public static final String NOTES_AUTO_SYNC_SWITCH_STATE = "auto_sync_switch_state";
    public static final String AUTO_SYNC_STATE_TYPE = "sync_state_type";
    private boolean mAutoSyncSwitchState;
    private int mAutoSyncState;
    private SharedPreferences.Editor mCurEditor;
    private long mDownloadBytes = 0;
    private boolean mIsFirstTime = true;
    private String mLastUsername;
    private SharedPreferences mPrefs;
    private String mSsoid;
    /**
     * These three counters, like the download and upload totals, have no preference key, so no
     * setter persists them.
     */
    private int mSyncLogDelete = 0;
    private int mSyncLogModify = 0;
    private int mSyncLogNew = 0;
    private String mUid;
    private String mUseSpaceStr;
    private String mUsername;
    private long mUploadBytes = 0;

    private Setting() {
        init();
    }

    /**
     * Reads the system-wide setting, not this object's preferences. A missing entry defaults to 0,
     * so only a stored value of exactly 1 counts as on.
     */
    public static boolean getAutoSyncValue(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "notes_auto_sync", 0) == 1;
    }

    @SuppressLint({"CommitPrefEdits"})
    private SharedPreferences.Editor getEditor() {
        // One editor is created on demand and reused by every setter until commit() drops it, so
        // edits from several setters accumulate in the same editor.
        if (mCurEditor == null) {
            mCurEditor = mPrefs.edit();
        }
        return mCurEditor;
    }

    public static synchronized Setting getInstance() {
        Setting setting;
        // Lazy creation under the class lock; only the first caller pays for reading the
        // preferences file in init().
        synchronized (Setting.class) {
            if (sSetting != null) {
                setting = sSetting;
            } else {
                sSetting = new Setting();
                setting = sSetting;
            }
        }
        return setting;
    }

    private void init() {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        mPrefs = MyApplication.getAppContext().getSharedPreferences(SETTING_NAME, 0);
        // Defaults for absent keys: names fall back to "default", ids to "0", the space text to
        // the localized connection-failure string, the first-launch flag to true, the switch state
        // to false and the state type to 0.
        if (mPrefs != null) {
            mUsername = mPrefs.getString(CUR_USERNAME, "default");
            mLastUsername = mPrefs.getString(LAST_USERNAME, "default");
            mUid = mPrefs.getString(CUR_UID, "0");
            mSsoid = mPrefs.getString(CUR_SSOID, "0");
            mUseSpaceStr = mPrefs.getString(USE_SPACE, MyApplication.getAppContext().getResources().getString(R.string.net_connection_fails));
            mIsFirstTime = mPrefs.getBoolean(FIRST_TIME_FLAG, true);
            mAutoSyncSwitchState = mPrefs.getBoolean(NOTES_AUTO_SYNC_SWITCH_STATE, false);
            mAutoSyncState = this.mPrefs.getInt(AUTO_SYNC_STATE_TYPE, 0);
        }
    }

    /**
     * Writes the shared editor synchronously and drops it, so the next setter starts with a fresh
     * editor. Does nothing when no setter has run since the last commit.
     */
    public void commit() {
        if (mCurEditor != null) {
            mCurEditor.commit();
            mCurEditor = null;
        }
    }

    public int getAutoSyncState() {
        return mAutoSyncState;
    }

    public boolean getAutoSyncSwitchState() {
        return this.mAutoSyncSwitchState;
    }

    public long getDownloadBytes() {
        return mDownloadBytes;
    }

    public String getLastUsername() {
        return mLastUsername;
    }

    public SharedPreferences getSharedPreferences() {
        return mPrefs;
    }

    public String getSsoid() {
        return mSsoid;
    }

    public int getSyncLogDelete() {
        return mSyncLogDelete;
    }

    public int getSyncLogModify() {
        return mSyncLogModify;
    }

    public int getSyncLogNew() {
        return mSyncLogNew;
    }

    public String getUid() {
        return mUid;
    }

    public long getUploadBytes() {
        return mUploadBytes;
    }

    public String getUseSpaceStr() {
        return mUseSpaceStr;
    }

    public String getUsername() {
        return mUsername;
    }

    public boolean isFirstTimeLaunch() {
        return mIsFirstTime;
    }

    /**
     * Any int is stored as given. A process that has never called this reads the persisted value,
     * or 0 if none was saved.
     */
    public void markAutoSyncState(int type) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(AUTO_SYNC_STATE_TYPE, type);
        editor.apply();
        this.mAutoSyncState = type;
    }

    public void setAutoSyncSwitchState(boolean allow) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(NOTES_AUTO_SYNC_SWITCH_STATE, allow);
        editor.apply();
        this.mAutoSyncSwitchState = allow;
    }

    /**
     * Memory-only, like the sync counters; the value is lost when the process ends.
     */
    public void setDownloadBytes(long bs) {
        mDownloadBytes = bs;
    }

    public void setFirstTimeFlag(boolean b) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(FIRST_TIME_FLAG, b);
        editor.apply();
        mIsFirstTime = b;
    }

    public void setLastUsername(String lastUsername) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "[Setting]setLastUsername(String lastUsername)");
        SharedPreferences.Editor editor = getEditor();
        editor.putString(LAST_USERNAME, lastUsername);
        editor.apply();
        mLastUsername = lastUsername;
    }

    public void setSsoid(String strid) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(CUR_SSOID, strid);
        editor.apply();
        mSsoid = strid;
    }

    public void setSyncLogDelete(int num) {
        mSyncLogDelete = num;
    }

    public void setSyncLogModify(int i) {
        mSyncLogModify = i;
    }

    public void setSyncLogNew(int i) {
        mSyncLogNew = i;
    }

    public void setUid(String strid) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(CUR_UID, strid);
        editor.apply();
        mUid = strid;
    }

    public void setUploadBytes(long bs) {
        mUploadBytes = bs;
    }

    public void setUseSpaceStr(String str) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(USE_SPACE, str);
        editor.apply();
        mUseSpaceStr = str;
    }

    public void setUsername(String username) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "[Setting]setUsername(String username)");
        SharedPreferences.Editor editor = getEditor();
        editor.putString(CUR_USERNAME, username);
        editor.apply();
        mUsername = username;
    }
}
