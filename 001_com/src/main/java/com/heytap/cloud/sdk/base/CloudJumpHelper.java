/*
 * Static entry points that open pages of the cloud app from a host app, each public one first
 * requiring CloudBaseSdkDeviceUtil.isCloudServiceLegal. The action-based jumps build an intent
 * with makeCommonIntent, which targets the package from CloudBaseUtils.getCloudPackageName and
 * records the caller's package. They start it through jumpCloud, which can fall back to the app's
 * main entry. The page jumps instead open htcloud route URIs with ACTION_VIEW, appending the
 * caller's argument to a fixed query.
 */
package com.heytap.cloud.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * there are some easy api for jump to cloudBackup
 */
public class CloudJumpHelper {

    private static final String TAG = "CloudJumpHelper";

    private static final String SCHEME_GUIDE_SWITCH = "htcloud://cloud.heytap.com/route?pageType=2&pageId=23&enter_from=";
    private static final String SCHEME_ALBUM_SCENE = "htcloud://cloud.heytap.com/route?pageType=2&pageId=29&module=";
    private static final String SCHEME_ALBUM_SHARE_GUIDE = "htcloud://cloud.heytap.com/route?pageType=2&pageId=30";

    private static final String PARAMS_MODULE_SCHEME = "htcloud://cloud.heytap.com/route?pageType=2&pageId=24&module=";

    private static final String EXTRA_PKG = "package";

    private static final String EXTRA_MODULE = "module";

    /**
     * Returns true when the context is missing, meaning the caller should stop and return false.
     */
    private static boolean ensureParams(Context ctx) {
        if (ctx == null) {
            CloudLogUtils.e(TAG, "context is null");
            return true;
        }
        return false;
    }

    /**
     * Any exception inside is logged and turns into false, including a null bundle or a null
     * intent when no cloud package is installed. The bundle is merged after the package, action
     * and caller extras, so bundle keys with the same names replace those extras.
     */
    public static boolean jumpAtlasCreatePages(Context ctx, Bundle bundle) {
        try {
            if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
                return false;
            }
            traceMethodCall(bundle.toString(), "jumpAtlasCreatePages --> bundle: ");
            if (ensureParams(ctx)) {
                return false;
            }
            Intent intent = makeCommonIntent(ctx, null, Action.ATLAS_CREATE);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "jump jumpAtlasCreatePages error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Same flow as jumpAtlasCreatePages, targeting the ATLAS_PAGES action instead.
     */
    public static boolean jumpAtlasSharePages(Context ctx, Bundle bundle) {
        try {
            if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
                return false;
            }
            traceMethodCall(bundle.toString(), "jumpAtlasSharePages --> bundle: ");
            if (ensureParams(ctx)) {
                return false;
            }
            Intent intent = makeCommonIntent(ctx, null, Action.ATLAS_PAGES);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "jump jumpAtlasSharePages error: " + e.getMessage());
        }
        return false;
    }

    public static boolean jumpCloudSpaceUpDatePage(Context ctx) {
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
            return false;
        }
        jumpAction(ctx, Action.STORAGE_UP);
        return true;
    }

    public static boolean jumpCloudguideSwitchPage(Context ctx, String from) {
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
            return false;
        }
        // from is appended without encoding, so "settings" yields a URI ending in
        // enter_from=settings. No try surrounds this call, so a failure to start the activity
        // reaches the caller.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME_GUIDE_SWITCH + from)));
        return true;
    }

    public static boolean jumpAlbumScenePage(Context ctx, String from) {
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
            return false;
        }
        try {
            // Same unencoded append for the scene route, for example "x" gives a URI ending in
            // module=x; start failures are caught and returned as false.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSceneScheme(from))));
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "jump jumpByScheme error: " + e.getMessage());
            return false;
        }
    }

    public static boolean jumpAlbumShareGuidePage(Context ctx) {
        if (ctx != null) {
            if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
                return false;
            }
        }
        CloudLogUtils.d(TAG, "jumpAlbumShareGuidePage");
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME_ALBUM_SHARE_GUIDE)));
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "jump jumpAlbumShareGuidePage error: " + e.getMessage());
            return false;
        }
    }

    /**
     * jump to the cloud indication page
     */
    public static boolean jumpCloudModuleGuidePage(Context ctx, String module) {
        if (ctx != null) {
            if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
                return false;
            }
        }
        try {
            // module follows module= in the pageId 24 route, so "note" gives a URI ending in
            // module=note.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getScheme(module))));
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "jump jumpByScheme error: " + e.getMessage());
            return false;
        }
    }

    private static String getScheme(String type) {
        return PARAMS_MODULE_SCHEME + type;
    }

    private static String getSceneScheme(String type) {
        return SCHEME_ALBUM_SCENE + type;
    }

    /**
     * according to ACTION to jump
     */
    public static boolean jumpAction(Context ctx, String action) {
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
            return false;
        }
        traceMethodCall(null, "jumpAction : " + action);
        if (ensureParams(ctx)) {
            return false;
        }
        Intent intent = makeCommonIntent(ctx, null, action);
        // Passes true, so if this action cannot be started, jumpCloud tries the app's main entry
        // instead.
        return jumpCloud(ctx, intent, true);
    }

    /**
     * jump into the specified module
     */
    public static boolean jumpModuleSetting(Context ctx, String module) {
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
            return false;
        }
        traceMethodCall(module, "jumpModuleSetting --> module: ");
        if (ensureParams(ctx)) {
            return false;
        }
        // getAction picks a settings action from the module. The null check keeps the extra off a
        // missing intent, leaving jumpCloud to report that case as false.
        Intent intent = makeCommonIntent(ctx, module, getAction(module));
        if (null != intent) {
            intent.putExtra(EXTRA_PATH, PATH_SETTING);
        }
        return jumpCloud(ctx, intent, true);
    }

    private static final String EXTRA_PATH = "enter_path";
    private static final String PATH_SETTING = "setting";

    private static boolean isPackageInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            //获取application信息
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean jumpMain(Context ctx, String module) {
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
            return false;
        }
        traceMethodCall(module, "jumpMain --> module: ");
        if (ensureParams(ctx)) {
            return false;
        }
        Intent intent = makeCommonIntent(ctx, module, Intent.ACTION_MAIN);
        // Passing false stops jumpCloud from falling back again, so the jumpCloud and jumpMain
        // pair recurses at most once.
        return jumpCloud(ctx, intent, false);
    }

    private static void traceMethodCall(String value, String title) {
        CloudLogUtils.d(TAG, title + value);
    }

    /**
     * Maps "album" and "album_dir" to GALLERY_SETTING, and "record", "note" and "privatesafe" to
     * their own settings actions. Any other value, including null, opens CLOUD_MAIN.
     */
    private static String getAction(String module) {
        String action = Action.CLOUD_MAIN;
        if ("album".equals(module) || "album_dir".equals(module)) {
            action = Action.GALLERY_SETTING;
        } else if ("record".equals(module)) {
            action = Action.RECORD_SETTING;
        } else if ("note".equals(module)) {
            action = Action.NOTE_SETTING;
        } else if ("privatesafe".equals(module)) {
            action = Action.PRIVATESAFE_SETTING;
        }
        return action;
    }

    /**
     * A null intent means makeCommonIntent found no cloud package; that case is logged and returns
     * false before any start is attempted.
     */
    private static boolean jumpCloud(Context ctx, @Nullable Intent intent, boolean jumpMain) {
        if (!CloudBaseSdkDeviceUtil.isCloudServiceLegal(ctx)) {
            return false;
        }
        if (intent == null) {
            CloudLogUtils.e(TAG, "jumpCloud error: no install cloud application");
            return false;
        }
        try {
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            // Together with it, CLEAR_TASK clears any existing task for the target before the page
            // opens.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "jumpCloud error: " + e.getMessage());
            // On failure, jumpAction and jumpModuleSetting retry with the main action and no
            // module; jumpMain itself never does.
            if (jumpMain) {
                return jumpMain(ctx, null);
            }
        }
        return false;
    }

    /**
     * Returns null when no cloud package is installed. The intent names only a package and an
     * action, leaving the system to pick the matching component. The caller's package goes into
     * the "package" extra, and module is added only when non-empty.
     */
    @Nullable
    private static Intent makeCommonIntent(Context ctx, @Nullable String module, String action) {
        String targetName = CloudBaseUtils.getCloudPackageName(ctx);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "connectToOcrService. TextUtils.isEmpty(targetName) is true.");
            return null;
        }
        Intent intent = new Intent();
        intent.setPackage(targetName);
        intent.setAction(action);
        intent.putExtra(EXTRA_PKG, ctx.getPackageName());
        if (!TextUtils.isEmpty(module)) {
            intent.putExtra(EXTRA_MODULE, module);
        }
        return intent;
    }

    /**
     * Action strings the cloud app answers; getAction and the public jumps choose among them.
     */
    public interface Action {
        /**
         * 打开云空间首页Action
         */
        String CLOUD_MAIN = "com.heytap.intent.action.CLOUD_MAIN";

        String RECORD_SETTING = "com.heytap.cloud.action.RECORD_SETTING";

        String GALLERY_SETTING = "com.heytap.cloud.action.GALLERY_SETTING";

        String NOTE_SETTING = "com.heytap.cloud.action.NOTE_SETTING";

        String PRIVATESAFE_SETTING = "com.heytap.cloud.action.PRIVATESAFE_SETTING";
        /**
         * 新手引导page
         */
        String INSTRUCTION_PAGE = "com.heytap.cloud.action.CLOUD_INSTRUCTION_PAGE";

        /**
         * 空间不足，跳转到释放空间页面
         */
        String STORAGE_SETTING = "com.heytap.cloud.action.STORAGE_SETTING";

        String STORAGE_UP = "com.heytap.cloud.STORAGE_UP";

        String ATLAS_CREATE = "com.heytap.cloud.action.ATLAS_CREATE_PAGES";
        String ATLAS_PAGES = "com.heytap.cloud.action.ATLAS_PAGES";

    }
}
