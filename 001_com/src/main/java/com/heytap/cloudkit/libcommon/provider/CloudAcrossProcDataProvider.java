/*
 * A ContentProvider that lets other processes read and write CloudKit key-value settings and store
 * track events in this process's databases. Key-value requests arrive through call(): the method
 * name picks a typed getter or setter, and the key and value travel in a Bundle under
 * BUNDLE_KEY_SP_KEY and BUNDLE_KEY_SP_VALUE. Int and long requests may also pick the PRIVATE or
 * PUBLIC store through BUNDLE_KEY_SP_DATA_TYPE. String and boolean writes go through
 * CloudSpManager, while reads and int or long writes use the key-value DAO directly, and reads
 * parse the stored string back. Track rows arrive through insert() on the one path registered in
 * onCreate, and a stored row may schedule an upload; update, delete and query do nothing.
 */
package com.heytap.cloudkit.libcommon.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueEntity;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.track.CloudTrack;
import com.heytap.cloudkit.libcommon.track.CloudTrackUriHelper;
import com.heytap.cloudkit.libcommon.track.CloudTrackUtils;
import com.heytap.cloudkit.libcommon.track.TrackTask;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudAcrossProcDataProvider extends ContentProvider {
    private static final String TAG = "CloudAcrossProcDataProvider";
    public static final String CLOUD_SP_KEY_DUID = "cloudkit_key_saved_duid";
    public static final String CLOUD_SP_KEY_OUID = "cloudkit_key_saved_ouid";
    public static final String CLOUD_SP_KEY_GUID = "cloudkit_key_saved_guid";

    public static final String CLOUD_SP_KEY_USERID = "cloud_sp_key_userid";
    public static final String CLOUD_SP_KEY_SHUTDOWN_SYNC = "cloudkit_key_shutdown_sync";
    public static final String CLOUD_SP_KEY_LAST_CHECK_REPORT_TS = "cloudkit_key_last_log_check_report_ts";
    /**
     * Values whose key equals this one, ignoring case, are kept out of the log lines in setString
     * and getString.
     */
    public static final String CLOUD_SP_KEY_RSA_PUB_KEY = "cloudkit_key_rsa_public_k";
    public static final String CLOUD_SP_KEY_SERVER_CONFIG = "cloudkit_key_server_config";
    public static final String CLOUD_SP_KEY_MAX_LOG_CHECK_REPORT_COUNT = "cloudkit_key_log_max_check_report_count";
    public static final String CLOUD_SP_KEY_LOG_CHECK_REPORT_COUNT = "cloudkit_key_log_check_report_count";
    public static final String CLOUD_SP_KEY_REPORT_META_DB_INFO = "cloudkit_key_need_report_meta_db_info";

    /**
     * The match code for the track path; any other URI makes mUriMatcher return NO_MATCH.
     */
    private static final int CLOUD_TRACK_URI_CODE = 2;

    private UriMatcher mUriMatcher;

    /**
     * Names accepted by call(). Any other name falls through to ContentProvider.call, which
     * returns null by default.
     */
    public static final String METHOD_SET_STRING = "setString";
    public static final String METHOD_GET_STRING = "getString";
    public static final String METHOD_GET_BOOLEAN = "getBoolean";
    public static final String METHOD_SET_BOOLEAN = "setBoolean";
    public static final String METHOD_SET_INT = "setInt";
    public static final String METHOD_GET_INT = "getInt";
    public static final String METHOD_SET_LONG = "setLong";
    public static final String METHOD_GET_LONG = "getLong";

    public static final String BUNDLE_KEY_SP_KEY = "bundle_key_spkey";
    /**
     * Used both ways: requests carry the value to write under this key, and replies to getters
     * carry the value read.
     */
    public static final String BUNDLE_KEY_SP_VALUE = "bundle_key_spvalue";
    /**
     * Read only by the int and long methods. A string equal to CloudDataType.PRIVATE.getType()
     * selects PRIVATE; anything else, including a missing entry (null), selects PUBLIC.
     */
    public static final String BUNDLE_KEY_SP_DATA_TYPE = "bundle_key_spdatatype";


    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // The process id is logged to show which process actually serves the cross-process call.
        CloudLog.info(TAG, TAG + ": , ProcessId: " + Process.myPid() + ", method:" + method);
        if (METHOD_SET_STRING.equals(method)) {
           return setString(extras);
        } else if (METHOD_GET_STRING.equals(method)) {
          return getString(extras);
        } else if (METHOD_GET_BOOLEAN.equals(method)) {
           return getBoolean(extras);
        } else if (METHOD_SET_BOOLEAN.equals(method)) {
            return setBoolean(extras);
        } else if (METHOD_SET_INT.equals(method)) {
            return setInt(extras);
        } else if (METHOD_GET_INT.equals(method)) {
          return getInt(extras);
        } else if (METHOD_SET_LONG.equals(method)) {
           return setLong(extras);
        } else if (METHOD_GET_LONG.equals(method)) {
            return getLong(extras);
        }
        return super.call(method, arg, extras);
    }

    /**
     * Null extras give a null reply, while success gives an empty Bundle. A missing key or value
     * is passed to CloudSpManager as null.
     */
    private Bundle setString(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setStringKeyValue extras == null");
            return null;
        }

        String key = extras.getString(BUNDLE_KEY_SP_KEY);

        String value = extras.getString(BUNDLE_KEY_SP_VALUE);

        CloudSpManager.putString(CloudDataType.PUBLIC, key, value);

        if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(key)) {
            CloudLog.info(TAG, "setStringKeyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + value);

        }
        return new Bundle();
    }

    private Bundle getString(Bundle extras) {
        // Created before the null check; it is discarded when extras is null, and the reply is
        // then null.
        Bundle mBundle = new Bundle();
        if (extras == null) {
            CloudLog.error(TAG, "getString extras == null");
            return null;
        }
        String key = extras.getString(BUNDLE_KEY_SP_KEY);

        // Reads straight from the PUBLIC database's key-value DAO, not from CloudSpManager, and
        // puts whatever getValue returns into the reply.
        String value = CloudDataBase.getInstance(CloudDataType.PUBLIC).getKvDao().getValue(key);

        mBundle.putString(BUNDLE_KEY_SP_VALUE, value);
        if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(key)) {
            CloudLog.info(TAG, "getCloudKeyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + value);
        }
        return mBundle;
    }

    private Bundle getBoolean(Bundle extras) {
        Bundle mBundle = new Bundle();
        if (extras == null) {
            CloudLog.error(TAG, "getBooleankeyValue: extras == null ProcessId: " + Process.myPid());
            return null;
        }

        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        String value = CloudDataBase.getInstance(CloudDataType.PUBLIC).getKvDao().getValue(key);
        // A missing or empty value reads as false. Boolean.parseBoolean also gives false for any
        // string other than "true" in any case: "TRUE" yields true, "yes" yields false.
        boolean resultValue = false;
        if (!TextUtils.isEmpty(value)) {
            resultValue = Boolean.parseBoolean(value);
        }
        mBundle.putBoolean(BUNDLE_KEY_SP_VALUE, resultValue);
        CloudLog.info(TAG, "getBooleankeyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + resultValue);
        return mBundle;
    }

    private Bundle setBoolean(Bundle extras) {

        if (extras == null) {
            CloudLog.error(TAG, "setBooleankeyValue extras == null");
            return null;
        }

        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        // Bundle.getBoolean returns false when the value entry is absent, so a request without a
        // value stores false.
        boolean value = extras.getBoolean(BUNDLE_KEY_SP_VALUE);

        CloudSpManager.putBoolean(key, value, CloudDataType.PUBLIC);

        CloudLog.info(TAG, "setBooleankeyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + value);

        return new Bundle();
    }

    private Bundle setInt(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setInt extras == null");
            return null;
        }
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        // An absent value entry reads as 0 through Bundle.getInt.
        int value = extras.getInt(BUNDLE_KEY_SP_VALUE);

        String dataTypeString = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);

        CloudDataType cloudDataType = CloudDataType.PRIVATE.getType()
                .equals(dataTypeString) ? CloudDataType.PRIVATE : CloudDataType.PUBLIC;

        // Stored as a decimal string, so 42 becomes "42", which getInt and getLong parse back.
        String keyValue = String.valueOf(value);
        KeyValueEntity entity = new KeyValueEntity();
        entity.setCloudKey(key);
        entity.cloudValue = keyValue;
        // Written through the DAO of the store chosen above, bypassing CloudSpManager, unlike
        // setString and setBoolean.
        CloudDataBase.getInstance(cloudDataType).getKvDao().insert(entity);
        CloudLog.info(TAG, "setIntKeyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + value + ",, " + dataTypeString);
        return new Bundle();
    }


    private Bundle getInt(Bundle extras) {
        Bundle mBundle = null;
        if (extras == null) {
            CloudLog.error(TAG, "getIntkeyValue: extras == null  ProcessId: " + Process.myPid());
            return mBundle;
        }
        // A missing or empty stored value is returned as 0.
        int resultValue = 0;
        mBundle = new Bundle();
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        String dataTypeString = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);

        CloudDataType cloudDataType = CloudDataType.PRIVATE.getType()
                .equals(dataTypeString) ? CloudDataType.PRIVATE : CloudDataType.PUBLIC;


        String value = CloudDataBase.getInstance(cloudDataType).getKvDao().getValue(key);
        if (!TextUtils.isEmpty(value)) {
            // Integer.valueOf throws NumberFormatException for non-numeric text or values outside
            // int range. For example, "3000000000" written by setLong fails here, and the
            // exception leaves call() uncaught.
            resultValue = Integer.valueOf(value);
        }
        mBundle.putInt(BUNDLE_KEY_SP_VALUE, resultValue);
        CloudLog.info(TAG, "setLong keyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + resultValue + " " + dataTypeString);
        return mBundle;
    }


    private Bundle setLong(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setLong extras == null");
            return null;
        }
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        // An absent value entry reads as 0L through Bundle.getLong.
        long value = extras.getLong(BUNDLE_KEY_SP_VALUE);

        String dataTypeString = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);

        CloudDataType cloudDataType = CloudDataType.PRIVATE.getType()
                .equals(dataTypeString) ? CloudDataType.PRIVATE : CloudDataType.PUBLIC;
        String keyValue = String.valueOf(value);
        KeyValueEntity entity = new KeyValueEntity();
        entity.setCloudKey(key);
        entity.cloudValue = keyValue;
        CloudDataBase.getInstance(cloudDataType).getKvDao().insert(entity);
        CloudLog.info(TAG, "setLong KeyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + value + ",, " + dataTypeString);
        return new Bundle();
    }

    private Bundle getLong(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "getLong keyValue: extras == null  ProcessId: " + Process.myPid());
            return null;
        }
        long resultValue = 0;
        Bundle mBundle = new Bundle();
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        String dataTypeString = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);
        CloudDataType cloudDataType = CloudDataType.PRIVATE.getType()
                .equals(dataTypeString) ? CloudDataType.PRIVATE : CloudDataType.PUBLIC;
        String value = CloudDataBase.getInstance(cloudDataType).getKvDao().getValue(key);
        if (!TextUtils.isEmpty(value)) {
            // Any value written by setInt also parses here, since every int fits in a long.
            resultValue = Long.parseLong(value);
        }
        mBundle.putLong(BUNDLE_KEY_SP_VALUE, resultValue);
        CloudLog.info(TAG, "getLong keyValue: " + ", ProcessId: " + Process.myPid() + "," + key + " " + resultValue + " " + dataTypeString);
        return mBundle;
    }


    @Override
    public boolean onCreate() {
        // Sets the shared CloudAppContext.appContext when the provider is created, which Android
        // does before Application.onCreate, so other CloudKit code in this process can use the
        // context early.
        CloudAppContext.appContext = getContext();
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Takes the authority from CloudTrackUriHelper so the matcher accepts the same track URI
        // that helper builds; only the CloudTrackEntity path maps to CLOUD_TRACK_URI_CODE.
        String authority = CloudTrackUriHelper.getTrackUri().getAuthority();
        mUriMatcher.addURI(authority, "/public/CloudTrackEntity", CLOUD_TRACK_URI_CODE);
        CloudLog.info(TAG, "CloudAcrossProcDataProvider onCreate: " + "ProcessId:" + Process.myPid());
        return true;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        // update and delete always report zero rows, and query and getType return null.
        return 0;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        CloudLog.debug(TAG, "insert uri = " + uri);
        // Any other URI stores nothing and returns null.
        if (mUriMatcher.match(uri) == CLOUD_TRACK_URI_CODE) {
            return insertTrack(values);
        }
        return null;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    private Uri insertTrack(ContentValues values) {
        if (values == null) {
            return null;
        }
        // Content values are turned into an entity and inserted with the PUBLIC database's track
        // DAO, reached by casting to CloudPublicBase.
        CloudTrackEntity trackEntity = CloudTrackEntity.parseContentValue(values);
        long trackId = ((CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC)).getTrackDao()
                .insert(trackEntity);
        // Only a positive row id counts as stored. Otherwise null is returned and no upload is
        // scheduled.
        if (trackId > 0) {
            CloudLog.debug(TAG, "insert track success row id = " + trackId);
            // Trigger an upload of the stored track data when reporting and network requests are enabled
            CloudTrackUtils trackUtils = CloudTrackUtils.Holder.INSTANCE;
            CloudLog.debug("CloudTrackUtils", "commit enableReport = " + trackUtils.enableReport + ",forceUpload = false");
            if (trackUtils.enableReport) {
                CloudTrack cloudTrack = trackUtils.cloudTrack;
                CloudLog.debug("CloudTrack",
                        "commit mEnableRequestNet = " + cloudTrack.mEnableRequestNet + "forceUpload = false");
                if (cloudTrack.mEnableRequestNet) {
                    // Runs through CloudThreadPoolUtil.runOnStat, so insert returns without
                    // waiting for the upload.
                    CloudThreadPoolUtil.runOnStat(new TrackTask(0, cloudTrack, false));
                }
            }
            // The reply is the track URI with the new row id appended: row 17 gives the track URI
            // followed by "/17".
            return Uri.withAppendedPath(CloudTrackUriHelper.getTrackUri(), String.valueOf(trackId));
        }
        return null;
    }
}
