/*
 * Wraps a cloud-status content provider behind static helpers that read statuses, flip module
 * switches and watch for changes. Each request builds a URI from CONTENT_URI plus "/cloud_status",
 * packs its arguments into a Bundle and goes through doRemoteCall. doRemoteCall checks the
 * context, acquires a client, calls the provider, closes the client and returns null on any
 * failure. The public methods turn that null into a fallback: -1 for int queries, null for maps,
 * false for most booleans, and true in some cases of queryAllIsOpen and queryVisible. Change
 * notifications run the other way: a CloudStatusObserver is registered on URIs under CONTENT_URI
 * and receives the changed path as a string. An observer stays registered until
 * unRegisterCloudStatusChange is called with the same instance.
 */
package com.heytap.cloud.sdk.base;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.view.StringBundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudStatusHelper {
    private static final String AUTHORITY                                = "ocloudstatus";
    /**
     * Root of every URI built here; call-based methods append "/cloud_status", while observer
     * registration appends a module name or a NotifyPath.
     */
    private static final String CONTENT_URI                              = "content://ocloudstatus";
    /**
     * METHOD_GET_CLOUD_STATUS serves reads and also opening one module switch, and the arg string
     * picks which; METHOD_SET_SWITCH_STATUS is only used by setSwitchState.
     */
    private static final String METHOD_GET_CLOUD_STATUS                  = "get_cloud_status";
    private static final String METHOD_SET_SWITCH_STATUS                 = "set_cloud_switch_status";
    private static final String MODULE_COMMON                            = "common";
    private static final String PARAMS_HAS_AGREE_USER_AGREEMENT          = "has_agree_user_agreement";
    private static final String PARAMS_KEY                               = "key";
    private static final String PARAMS_MODULE                            = "module";
    private static final String PARAMS_OPEN_ONE_MODULE_SWITCH            = "open_one_module_switch";
    private static final String PARAMS_QUERY_ALL                         = "query_all";
    private static final String PARAMS_QUERY_ALL_MODULE_IS_OPEN         = "query_all_module_is_open";
    private static final String PARAMS_QUERY_SELECT                      = "query_select";
    private static final String PARAMS_QUERY_SUPPORT_MODULE_SWITCH_GUIDE = "query_support_module_switch_guide";
    private static final String PARAMS_SHOULD_SHOW_EDUCATION_SCREEN      = "should_show_education_screen";
    private static final String PARAMS_SWITCH_VALUE                      = "switch_value";
    private static final String QUERY_ALL_STATUS                         = "query_all_status";
    public static final String  TAG                                      = "CloudStatusHelper";
    private static final int    ANDROID_N                                = 24;
    private static final int    ILLEGAL_RESULT                           = -1;

    /**
     * Status keys sent under "key"; the provider's reply stores each value under the same key
     * string, which is how the query methods read it back.
     */
    public interface Key {
        String FULL_BACKUP_AUTO                      = "key_full_backup_auto";
        String FULL_BACKUP_CLOUD_OPEN                = "key_full_backup_cloud_open";
        String FULL_BACKUP_STATE                     = "key_full_backup_state";
        String GALLERY_BACKUP_FILE                   = "key_gallery_backup_file";
        String GALLERY_BIGFILE_THRESHOLD             = "key_big_file_threshold";
        String GALLERY_SHARE_ALBUM                   = "key_gallery_share_album";
        String GALLERY_SHARE_ATLAS                   = "key_gallery_share_atlas";
        String GALLERY_SHARE_ATLAS_OFF_SHELF         = "key_share_atlas_off_shelf";
        String GALLERY_SLIMMING                      = "key_gallery_slimming";
        String LOGIN                                 = "key_login_state";
        String METADATA_RESULT                       = "key_sync_metadata_code";
        String MODULE_SUPPORT                        = "key_module_support";
        String MODULE_SUPPORT_ALL                    = "key_module_support_ALL";
        String MODULE_VISIBLE                        = "key_module_visible";
        String SPACE                                 = "key_space_state";
        String SUPPORT_RETRY_AND_CONTINUE_FOR_GALLERY = "key_retry_and_continue_support";
        String SYNC_RESULT                           = "key_sync_result_code";
        String SYNC_SWITCH                           = "key_sync_switch_state";
        String TV_LOGIN                              = "key_tv_login_state";
    }

    /**
     * Keyword strings for change notifications; nothing in this class reads them.
     */
    public interface NotifyKeyword {
        String BIG_FILE        = "bigFile";
        String HEALTH          = "health";
        String LOGIN           = "login";
        String METADATA_RESULT = "metadata_result";
        String RESULT          = "result";
        String SHARE           = "share";
        String SLIMMING        = "slimming";
        String SPACE           = "space";
        String SYNC_SWITCH     = "sync";
    }

    /**
     * Paths under CONTENT_URI that observers can watch and that
     * CloudStatusObserver.onChange(String) receives; registerCloudOldSwitchChange joins them to
     * the root with plain string concatenation, so each entry supplies its own separator.
     */
    public interface NotifyPath {
        String ALBUM_TV_LOGIN             = "/album-tv/tv_login";
        String ALBUM_TV_METADATA_RESULT   = "/album-tv/metadata_result";
        String ALBUM_TV_RESULT            = "/album-tv/result";
        String ALBUM_TV_SYNC              = "/album-tv/sync";
        String ATlAS_SHARE                = "/atlas/share";
        String ATLAS_SHARE_OFF_SHELF      = "/atlas/share_off_shelf";
        String BOOKMARK_SYNC              = "/bookmark/sync";
        String CALENDAR_SYNC              = "/calendar/sync";
        String CODEBOOK_SYNC              = "/codebook/sync";
        String CONTACT_SYNC               = "/contact/sync";
        String GALLERY_BIG_FILE           = "/album/bigFile";
        String GALLERY_METADATA_RESULT    = "/album/metadata_result";
        String GALLERY_RESULT             = "/album/result";
        String GALLERY_SHARE              = "/album/share";
        String GALLERY_SLIMMING           = "/album/slimming";
        String GALLERY_SYNC               = "/album/sync";
        String LOGIN                      = "/common/login";
        String MODULE_IS_VISIVLE          = "/is_visible";
        String NEWS_SYNC                  = "/news/sync";
        String NOTE_SYNC                  = "/note/sync";
        String PRIVATESAFE_SYNC           = "/privatesafe/sync";
        String RECORD_METADATA_RESULT     = "/record/metadata_result";
        String RECORD_RESULT              = "/record/result";
        String RECORD_SYNC                = "/record/sync";
        String SHARE_OFF_SHELF            = "share_off_shelf";
        String SPACE                      = "/common/space";
        String WIFI_SYNC                  = "/wifi/sync";
    }

    /**
     * Shared request path for every provider call: it returns the reply Bundle, or null when the
     * context is null, the cloud-service check fails, no resolver or client is available, or the
     * call throws.
     */
    private static Bundle doRemoteCall(Context context, Uri uri, String method, String arg, Bundle extras) {
        ContentProviderClient contentProviderClient = null;
        Bundle                result;
        if (context == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return null;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                CloudLogUtils.e(TAG, "doRemoteCall error by contentResolver null");
                return null;
            }
            // An unstable client makes the death of the provider process show up as an exception,
            // caught below, instead of ending the calling process.
            contentProviderClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (contentProviderClient == null) {
                CloudLogUtils.e(TAG, "doRemoteCall error by ContentProviderClient null");
                return null;
            }
            result = contentProviderClient.call(method, arg, extras);
        } catch (Exception e) {
            e.printStackTrace();
            CloudLogUtils.e(TAG, "doRemoteCall error : " + e.getMessage());
            return null;
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return result;
    }

    /**
     * Sends has_agree_user_agreement and reads the boolean under "key"; a failed call or a reply
     * without that entry gives false.
     */
    public static boolean hasAgreeUserAgreement(Context context) {
        if (context == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            Log.e(TAG, "hasAgreeUserAgreement uri invalidate");
            return false;
        }
        Bundle bundle = doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, PARAMS_HAS_AGREE_USER_AGREEMENT, null);
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean("key");
    }

    /**
     * For module str, first asks whether an education screen should be shown. An explicit true
     * jumps straight to the module guide page. False, or a failed query, falls back to
     * openModulGuide, which opens the switch or shows the guide depending on the agreement.
     */
    public static void openCloudModuleSwitch(Context context, String str) {
        if (context != null && CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            Bundle bundle = null;
            Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
            if (uri != null) {
                ContentResolver contentResolver = context.getContentResolver();
                try {
                    // This call uses ContentResolver.call directly rather than doRemoteCall, so
                    // its exception is logged here and bundle stays null, which leads to the
                    // fallback below.
                    bundle = contentResolver.call(uri, METHOD_GET_CLOUD_STATUS, PARAMS_SHOULD_SHOW_EDUCATION_SCREEN, null);
                } catch (Exception e) {
                    CloudUtils.logException(e, new StringBuilder("should_show_education_screen  error : "), TAG);
                }
            }
            if (bundle == null) {
                // Each of these log lines calls hasAgreeUserAgreement and so makes an extra
                // provider round trip.
                CloudLogUtils.e(TAG, "openCloudModuleSwitch  bundle == null  hasAgreeUserAgreement(context) = " + hasAgreeUserAgreement(context));
                openModulGuide(context, str);
                return;
            }
            boolean z = bundle.getBoolean("key", false);
            CloudLogUtils.e(TAG, "openCloudModuleSwitch == result = " + z + "  hasAgreeUserAgreement(context) = " + hasAgreeUserAgreement(context));
            if (z) {
                CloudJumpHelper.jumpCloudModuleGuidePage(context, str);
            } else {
                openModulGuide(context, str);
            }
        }
    }

    /**
     * With agreement already given, the module switch is opened through the provider at once;
     * otherwise the guide page is opened.
     */
    private static void openModulGuide(Context context, String str) {
        if (context == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return;
        }
        if (hasAgreeUserAgreement(context)) {
            openOneModuleSwitch(context, str);
        } else {
            CloudJumpHelper.jumpCloudModuleGuidePage(context, str);
        }
    }

    /**
     * Sends open_one_module_switch with extras built by StringBundle.of from the module name; the
     * reply is discarded, so callers cannot tell whether the switch was opened.
     */
    public static void openOneModuleSwitch(Context context, String str) {
        if (context == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            Log.e(TAG, "openModuleCloudSwitch context invalidate");
            return;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            Log.e(TAG, "openModuleCloudSwitch uri invalidate");
            return;
        }
        doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, PARAMS_OPEN_ONE_MODULE_SWITCH, StringBundle.of("module", str));
    }

    /**
     * Reads one int status with fromServer set to false; -1 when the context is null or fails the
     * service check.
     */
    public static int query(Context context, String str, String str2) {
        if (context == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return -1;
        }
        return query(context, str, str2, false);
    }

    /**
     * Sends extras {module, key, fromServer} with no arg and reads the reply's int under the key
     * itself. Example: key "key_sync_switch_state" returns bundle.getInt("key_sync_switch_state").
     * A reply lacking that entry gives 0, the getInt default, while only a failed call leaves -1.
     */
    private static int query(Context context, String module, String key, boolean isServer) {
        Bundle bundle;
        int    value = -1;
        if (context == null || TextUtils.isEmpty(key) || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query context null or key null");
            return -1;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return -1;
        }
        bundle = new Bundle();
        // LOGIN and SPACE keys are sent without a module entry; every other key carries it, even
        // when module is null.
        if(!key.equals(Key.LOGIN) && !key.equals(Key.SPACE)) {
            bundle.putString("module", module);
        }
        bundle.putString("key", key);
        bundle.putBoolean("fromServer", isServer);
        bundle = doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, null, bundle);
        if (bundle != null) {
            value = bundle.getInt(key);
        }
        CloudLogUtils.d(TAG, "query  key: " + key + " value : " + value);
        return value;
    }

    /**
     * Returns the raw reply to query_all_status, or null; only a null context is checked here, and
     * doRemoteCall applies the cloud-service check itself.
     */
    public static Bundle queryAllStatusServer(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "query context null or key null");
            return null;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return null;
        }
        return doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, QUERY_ALL_STATUS, null);
    }

    /**
     * Same as query(context, module, key) but sets fromServer to true in the request extras.
     */
    public static int queryFromServer(Context context, String str, String str2) {
        if (context == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return -1;
        }
        return query(context, str, str2, true);
    }

    /**
     * True only when the provider answers true under "key"; a null module, a failed call or a
     * missing entry all give false.
     */
    public static boolean querySupportModuleSwitchGuide(Context context, String module) {
        if (context == null || module == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            Log.e(TAG, "query context or module invalidate");
            return false;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return false;
        }
        Bundle bundle = doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, PARAMS_QUERY_SUPPORT_MODULE_SWITCH_GUIDE, StringBundle.of("module", module));
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean("key");
    }

    /**
     * Fallback is true here: a bad context or a failed call reports every module as open. A reply
     * without "key", or with false under it, returns false.
     */
    public static boolean queryAllIsOpen(Context context) {
        if (context == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query context invalidate");
            return true;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return true;
        }
        Bundle bundle = doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, PARAMS_QUERY_ALL_MODULE_IS_OPEN, null);
        if (bundle == null) {
            return true;
        }
        return bundle.getBoolean("key");
    }

    /**
     * A null context gives true and a failed service check gives false. Otherwise the module is
     * hidden only when query returns 8, so -1 from a failed call, or any other code, counts as
     * visible.
     */
    public static boolean queryVisible(Context context, String module, String key) {
        boolean b = true;
        if (context == null) {
            return true;
        }
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }
        int query = query(context, module, key, false);
        CloudLogUtils.e(TAG, "queryVisible resultCode: " + query);
        if (query == 8) {
            b = false;
        }
        return b;
    }

    /**
     * Registers the observer on root plus each list entry, descendants included; for example
     * "/contact/sync" is appended as is. A null list throws inside the try and returns false. If a
     * later registration throws, earlier ones stay in place although false is returned;
     * unRegisterCloudStatusChange removes them all.
     */
    public static boolean registerCloudOldSwitchChange(Context context, List<String> list, CloudStatusObserver observer) {
        if (context == null || observer == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        Uri uri = Uri.parse(CONTENT_URI);
        try {
            for (String moduleStr:list) {
                contentResolver.registerContentObserver(Uri.parse(uri.toString() + moduleStr), true, observer);
            }
            return true;
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("registerCloudSwitchChange fail error:"), TAG);
            return false;
        }
    }

    /**
     * Watches both the module URI and the "common" URI with descendants, so one observer hears
     * module changes and also changes under /common such as NotifyPath.LOGIN and NotifyPath.SPACE.
     */
    public static boolean registerCloudStatusChange(Context context, String str, CloudStatusObserver cloudStatusObserver) {
        if (context == null || TextUtils.isEmpty(str) || cloudStatusObserver == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }
        CloudLogUtils.d(TAG, "registerCloudStatusChange pkgName:" + context.getPackageName());
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(Uri.parse(CONTENT_URI), str);
        Uri uri2 = Uri.withAppendedPath(Uri.parse(CONTENT_URI), MODULE_COMMON);
        try {
            contentResolver.registerContentObserver(uri, true, cloudStatusObserver);
            contentResolver.registerContentObserver(uri2, true, cloudStatusObserver);
            return true;
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("registerCloudStatusChange error : "), TAG);
            return false;
        }
    }

    /**
     * Sends module, key and value with set_cloud_switch_status; true only means a non-null reply
     * came back, since its contents are not read.
     */
    public static boolean setSwitchState(Context context, String module, String key, int value) {
        if (context == null || TextUtils.isEmpty(key) || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query context null or key null");
            return false;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("module", module);
        bundle.putString("key", key);
        bundle.putInt("value", value);
        return doRemoteCall(context, uri, METHOD_SET_SWITCH_STATUS, null, bundle) != null;
    }

    /**
     * Old-style registrations are removed the same way, because unregistering an observer drops
     * every URI it was registered on.
     */
    public static boolean unRegisterCloudOldSwitchChange(Context context, CloudStatusObserver cloudStatusObserver) {
        return unRegisterCloudStatusChange(context, cloudStatusObserver);
    }

    /**
     * ContentResolver.unregisterContentObserver detaches the observer from every URI it watches,
     * so this undoes both register methods with one call.
     */
    public static boolean unRegisterCloudStatusChange(Context context, CloudStatusObserver observer) {
        if (context == null || observer == null || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }
        CloudLogUtils.d(TAG, "unRegisterCloudStatusChange pkgName:" + context.getPackageName());
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        try {
            contentResolver.unregisterContentObserver(observer);
            return true;
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("unRegisterCloudStatusChange error : "), TAG);
            return false;
        }
    }

    /**
     * Batch read: sends the key array and module with query_select, then maps each non-empty
     * requested key to the int the reply holds for it, or -1 when absent. Returns null on bad
     * input or a failed call. Duplicate keys collapse into one entry, so {"a", "a", ""} yields a
     * one-entry map.
     */
    public static Map<String, Integer> query(Context context, String module, String[] key) {
        Map<String, Integer> map = null;
        if (context == null || key == null || key.length <= 0 || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query params invalidate");
            return null;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("key", key);
        bundle.putString("module", module);
        Bundle bundle2 = doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, PARAMS_QUERY_SELECT, bundle);
        if (bundle2 != null) {
            // Sized to the request because the map holds at most one entry per requested key.
            map = new HashMap<>(key.length);
            for (String str : key) {
                if (!TextUtils.isEmpty(str)) {
                    int i2 = bundle2.getInt(str, -1);
                    CloudLogUtils.d(TAG, " query result key :" + str + " value:" + i2);
                    map.put(str, i2);
                }
            }
        }
        return map;
    }

    /**
     * Sends the module with query_all; the reply lists its own key names under "key", and each
     * non-empty name maps to its int, or ILLEGAL_RESULT when absent. A successful reply without
     * that list gives an empty map, unlike the null returned on failure.
     */
    public static Map<String, Integer> queryAll(Context context, String module) {
        HashMap<String, Integer> map = null;
        if (context == null || TextUtils.isEmpty(module) || !CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query params invalidate");
            return null;
        }
        Uri uri = Uri.parse(CONTENT_URI + "/cloud_status");
        if (uri == null) {
            return null;
        }
        Bundle args = StringBundle.of("module", module);
        Bundle result = doRemoteCall(context, uri, METHOD_GET_CLOUD_STATUS, PARAMS_QUERY_ALL, args);
        if (result != null) {
            map = new HashMap<>();
            String[] keys = result.getStringArray("key");
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        int value = result.getInt(key, ILLEGAL_RESULT);
                        CloudLogUtils.d(TAG, " query result key :" + key + " value:" + value);
                        map.put(key, value);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Turns ContentObserver callbacks into a path string for subclasses. Callbacks run on the
     * given Handler's thread, or on a binder thread when the Handler is null.
     */
    public static abstract class CloudStatusObserver extends ContentObserver {
        public abstract void onChange(String str);

        public CloudStatusObserver(Handler handler) {
            super(handler);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean z, Uri uri) {
            super.onChange(z, uri);
            // Forwards only the path, with scheme and authority dropped, so a change on the album
            // sync URI arrives as "/album/sync", matching NotifyPath.GALLERY_SYNC.
            onChange(uri.getPath());
        }
    }

}
