// Stand-in for the CloudKit SDK's client of CloudAcrossProcDataProvider, which keeps settings shared by the app and sync processes (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.track.CloudTrackUriHelper;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;
import com.heytap.cloudkit.libsync.service.ReportDbInfo;

public final class CloudAcrossProcSpMgr {
    private static final String TAG = "CloudAcrossProcSpMgr";
    private static final String KEY_FUNCTION_SCOPE_RSP = "cloudkit_key_function_scope_rsp";

    private CloudAcrossProcSpMgr() {
    }

    public static ContentResolver getContentResolver() {
        return CloudAppContext.appContext == null ? null : CloudAppContext.appContext.getContentResolver();
    }

    private static Uri getUri() {
        return Uri.parse("content://" + CloudTrackUriHelper.getAuthority());
    }

    /** The provider's answer to one call, or null when the provider is missing or fails. */
    public static Bundle callProvider(ContentResolver resolver, String method, Bundle extras, String logTag) {
        if (resolver == null) {
            return null;
        }
        try {
            return resolver.call(getUri(), method, null, extras);
        } catch (Exception e) {
            CloudLog.error(TAG, logTag + " call provider error " + e);
            return null;
        }
    }

    private static Bundle request(String key, CloudDataType type) {
        Bundle bundle = new Bundle();
        bundle.putString(CloudAcrossProcDataProvider.BUNDLE_KEY_SP_KEY, key);
        bundle.putString(CloudAcrossProcDataProvider.BUNDLE_KEY_SP_DATA_TYPE, type.getType());
        return bundle;
    }

    public static void putString(String key, String value) {
        Bundle bundle = request(key, CloudDataType.PUBLIC);
        bundle.putString(CloudAcrossProcDataProvider.BUNDLE_KEY_SP_VALUE, value);
        callProvider(getContentResolver(), CloudAcrossProcDataProvider.METHOD_SET_STRING, bundle, "putString");
    }

    public static String getString(String key) {
        Bundle result = callProvider(getContentResolver(), CloudAcrossProcDataProvider.METHOD_GET_STRING,
                request(key, CloudDataType.PUBLIC), "getString");
        return result == null ? null : result.getString(CloudAcrossProcDataProvider.BUNDLE_KEY_SP_VALUE);
    }

    public static void setInt(int value, CloudDataType type, String key) {
        Bundle bundle = request(key, type);
        bundle.putInt(CloudAcrossProcDataProvider.BUNDLE_KEY_SP_VALUE, value);
        callProvider(getContentResolver(), CloudAcrossProcDataProvider.METHOD_SET_INT, bundle, "setInt");
    }

    public static int getInt(int defaultValue, CloudDataType type, String key) {
        Bundle result = callProvider(getContentResolver(), CloudAcrossProcDataProvider.METHOD_GET_INT, request(key, type), "getInt");
        return result == null ? defaultValue : result.getInt(CloudAcrossProcDataProvider.BUNDLE_KEY_SP_VALUE, defaultValue);
    }

    public static FunctionScopeRsp getFunctionScopeRsp() {
        String json = getString(KEY_FUNCTION_SCOPE_RSP);
        return TextUtils.isEmpty(json) ? null : (FunctionScopeRsp) CloudGsonUtil.fromJson2(FunctionScopeRsp.class, json);
    }

    public static void setFunctionScopeRsp(FunctionScopeRsp rsp) {
        putString(KEY_FUNCTION_SCOPE_RSP, rsp == null ? "" : CloudGsonUtil.toJson2(rsp));
    }

    public static ReportDbInfo getReportDbInfo() {
        String json = getString(CloudAcrossProcDataProvider.CLOUD_SP_KEY_REPORT_META_DB_INFO);
        return TextUtils.isEmpty(json) ? null : (ReportDbInfo) CloudGsonUtil.fromJson2(ReportDbInfo.class, json);
    }

    public static void setReportDbInfo(ReportDbInfo info) {
        putString(CloudAcrossProcDataProvider.CLOUD_SP_KEY_REPORT_META_DB_INFO, info == null ? "" : CloudGsonUtil.toJson2(info));
    }
}
