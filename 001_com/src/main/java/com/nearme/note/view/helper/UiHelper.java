/*
 * Static UI helpers for the notes screens: cached display metrics, dialog builders, device and
 * system-setting checks, and launchers that hand images, videos and exported documents to other
 * apps. initStatics fills the cached metrics, and the deprecated getters and dp conversions read
 * them. Those fields start at zero, so the getters and conversions return zeros until initStatics
 * has run. Each media launcher builds a VIEW intent with constructIntent, picks a target package
 * or URI, adds extras and a title through NavigateUtils, then starts it and shows a toast when no
 * activity can handle it.
 */
package com.nearme.note.view.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.nearme.note.DialogFactory;
import com.nearme.note.MyApplication;
import com.nearme.note.db.NoteExternalCallPresenter;
import com.nearme.note.util.AppInfoUtils;
import com.nearme.note.util.NavigateUtils;
import com.nearme.note.util.PreferencesUtils;
import com.nearme.note.util.ReflectUtil;
import com.ixlalor.note.R;
import com.oplus.epona.e;
import com.oplus.note.NoteFileProvider;
import com.oplus.note.ai_extract.ai_paint.AiPaintManager;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class UiHelper {
    public static final String EXTRA_EXTRA_INFO = "extraInfo";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_SHOW_AI_PAINT = "showAiPaint";
    public static final String EXTRA_SINGLE_ITEM = "SingleItemOnly";
    /**
     * Millimetres per inch; convertMmToPx divides by this value.
     */
    private static final float MM_TO_INCH = 25.4f;
    public static final float PIC_FILL_PARENT_WIDTH = 150.0f;
    /**
     * Global setting read by isChildrenMode; only a stored 1 counts as on.
     */
    private static final String SETTING_CHILDREN_MODE = "children_mode_on";
    /**
     * Secure setting read by isFocusMode; only a stored 1 counts as on.
     */
    public static final String SETTING_FOCUS_MODE = "focusmode_switch";
    private static final String TAG = "UiHelper";
    /**
     * Cached display values, written only by initStatics and the setters below.
     */
    private static float sDensity;
    private static int sScreenHeight;
    private static int sScreenWidth;
    private static int sStatusBarHeight;

    /**
     * Entry point for DragFailedClickListener; the button index plays no part, and the dialog is
     * simply dismissed.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        doDismissDialog(dialogInterface, which);
    }

    public static void onMediaScanned(Uri uri, String path) {
        logScanned(path, uri);
    }

    /**
     * Both media launchers below obtain their intent through this method.
     */
    @VisibleForTesting
    public static Intent constructIntent() {
        return new Intent();
    }

    /**
     * Pixels = mm × densityDpi / 25.4. For example, 25.4 mm at 440 dpi gives 440 px, and 5 mm at
     * 440 dpi gives about 86.6 px.
     */
    public static float convertMmToPx(Context context, float mm) {
        return (mm * ((float) context.getResources().getDisplayMetrics().densityDpi)) / MM_TO_INCH;
    }

    /**
     * Builds a titled dialog with clean-space and preserve buttons but does not show it. The
     * callback runs on both buttons and on cancel, and a null callback is allowed. The positive
     * button dismisses before running it, the negative button runs it before dismissing, and
     * cancel only runs it.
     */
    public static AlertDialog createSpaceNotEnough(final Context context, String title, final Runnable callback) {
        COUIAlertDialogBuilder cOUIAlertDialogBuilder = new COUIAlertDialogBuilder(context);
        cOUIAlertDialogBuilder.setTitle(context.getString(R.string.space_not_enough, title)).setPositiveButton(R.string.clean_space, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                Runnable runnable = callback;
                if (runnable != null) {
                    runnable.run();
                }
            }
        }).setNegativeButton(R.string.preserve, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Runnable runnable = callback;
                if (runnable != null) {
                    runnable.run();
                }
                dialogInterface.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Runnable runnable = callback;
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        AlertDialog create = cOUIAlertDialogBuilder.create();
        // Applied after create because it works on the built dialog rather than on the builder.
        ReflectUtil.setStatusBarFlag(create);
        return create;
    }

    /**
     * Returns the hard-coded player package when AppInfoUtils reports it installed, otherwise
     * null; playVideoBySystem tries this second.
     */
    public static String defaultVideoSupportPkg(Context context) {
        if (AppInfoUtils.checkAppInstalled(context, "com.coloros.video")) {
            return "com.coloros.video";
        }
        return null;
    }

    /**
     * Uses the cached density, so it returns 0 for any dp before initStatics; for example, 16 dp
     * at density 2.75 gives 44.
     */
    @Deprecated
    public static int dp2px(float dp) {
        return Math.round(dp * sDensity);
    }

    /**
     * Same rounding with an explicit density: 10 dp at 1.5 gives 15, and 0.5 dp at 1.0 gives 1
     * because Math.round rounds halves up.
     */
    public static int dp2px(float dp, float density) {
        return Math.round(dp * density);
    }

    /**
     * Does nothing for a null context or an empty docxPath. Otherwise it broadcasts a scan request
     * for the file, then opens the document through IntentUtils. It uses openDocxFileWithOpWord
     * when e.f returns true for the reader package name and openDocxFileWithWps otherwise. Finally
     * it asks MediaScannerConnection to scan the same path; completion only logs.
     */
    public static void exportWord(View view, Context context, Uri contentUri, String docxPath) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "docxPath:" + docxPath);
        if (context != null && !TextUtils.isEmpty(docxPath)) {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(docxPath)));
            if (e.f(context, "andes.oplus.documentsreader")) {
                IntentUtils.openDocxFileWithOpWord(context, contentUri, docxPath);
            } else {
                IntentUtils.openDocxFileWithWps(view, context, contentUri);
            }
            MediaScannerConnection.scanFile(context, new String[]{docxPath}, null, new MediaScanCompletedListener());
        }
    }

    public static float getDensity() {
        return sDensity;
    }

    public static ArrayList<String> getImageViewerPackageName(Context context, boolean isImage) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri parse = Uri.parse("file://");
            if (isImage) {
                intent.setDataAndType(parse, "image/*");
            } else {
                intent.setDataAndType(parse, "video/*");
            }
            List<ResolveInfo> queryIntentActivities = context.getApplicationContext().getPackageManager().queryIntentActivities(intent, 65536);
            if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
                arrayList.add("com.coloros.gallery3d");
                arrayList.add("com.ixlalor.gallery");
            } else {
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    if (!(resolveInfo == null || resolveInfo.activityInfo == null)) {
                        arrayList.add(resolveInfo.activityInfo.packageName);
                    }
                }
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "getImageViewer error e = " + e.getMessage());
            arrayList.add("com.coloros.gallery3d");
            arrayList.add("com.ixlalor.gallery");
        }
        return arrayList;
    }

    @Deprecated
    public static int getScreenHeight() {
        return sScreenHeight;
    }

    @Deprecated
    public static int getScreenWidth() {
        return sScreenWidth;
    }

    /**
     * Reads the resources' metrics at call time instead of the cached value that getScreenWidth
     * returns.
     */
    public static int getScreenWidthDirectly(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getScreenWidthDirectly(), width: " + widthPixels);
        return widthPixels;
    }

    @Deprecated
    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    /**
     * Fills the cached density, screen size and status-bar height from the activity's default
     * display. It does so only when the density differs from the cached one. Because the cache
     * starts at 0, the first call fills everything. A later call with the same density keeps the
     * old width, height and status-bar height, even if those have changed.
     */
    public static void initStatics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        if (getDensity() != displayMetrics.density) {
            setDensity(displayMetrics.density);
            setScreenWidth(displayMetrics.widthPixels);
            setScreenHeight(displayMetrics.heightPixels);
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            setStatusBarHeight(rect.top);
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[initStatics] sScreenWidth,sScreenHeight,sStatusBarHeight,sDensity:" + getScreenWidth() + "," + getScreenHeight() + "," + getStatusBarHeight() + "," + getDensity());
        }
    }

    /**
     * Reads the global setting with a default of 0, so an absent setting means false.
     */
    public static boolean isChildrenMode() {
        boolean inChildrenMode;
        if (Settings.Global.getInt(MyApplication.getAppContext().getContentResolver(), SETTING_CHILDREN_MODE, 0) == 1) {
            inChildrenMode = true;
        } else {
            inChildrenMode = false;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Get children mode state: inChildrenMode:" + inChildrenMode);
        return inChildrenMode;
    }

    public static boolean isDeviceDragonfly() {
        return OplusFeatureConfigManagerProxy.dragonflyLazy.getValue();
    }

    public static boolean isDeviceFold() {
        return OplusFeatureConfigManagerProxy.isFoldScreen();
    }

    public static boolean isDevicePad() {
        return OplusFeatureConfigManagerProxy.isTablet();
    }

    /**
     * Same check against the secure setting, except that any exception from the lookup is logged
     * and treated as off.
     */
    public static boolean isFocusMode() {
        boolean focusMode = false;
        try {
            if (Settings.Secure.getInt(MyApplication.getAppContext().getContentResolver(), SETTING_FOCUS_MODE, 0) == 1) {
                focusMode = true;
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, " isFocusMode " + e.toString());
        }
        return focusMode;
    }

    /**
     * The context is only checked for null, which returns false; otherwise the answer comes from
     * the lazily computed sell-mode flag.
     */
    public static boolean isSellModeVersion(Context context) {
        if (context == null) {
            NoteLoggers.untitledLogger.error(TAG, "isSellModeVersion input param error !");
            return false;
        }
        return OplusFeatureConfigManagerProxy.sellModeLazy.getValue();
    }

    private static void logScanned(String path, Uri uri) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Scanned: " + path);
    }

    private static void doDismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Checks two player package names in order and returns a package name when AppInfoUtils
     * reports one installed, or null when neither is. playVideoBySystem tries this before
     * defaultVideoSupportPkg.
     */
    public static String oplusVideoSupportPkg(Context context) {
        if (AppInfoUtils.checkAppInstalled(context, "com.heytap.yoli")) {
            return "com.heytap.yoli";
        }
        if (AppInfoUtils.checkAppInstalled(context, "com.coloros.yoli")) {
            return "com.heytap.yoli";
        }
        return null;
    }

    @Nullable
    public static Uri playVideoBySystem(Context context, String path, String fileName, String duration, int titleResId) {
        String targetPkg;
        if (context == null || TextUtils.isEmpty(path)) {
            NoteLoggers.untitledLogger.error(TAG, "playVideoBySystem input param error !");
            return null;
        }
        String oplusVideoSupportPkg = oplusVideoSupportPkg(context);
        if (oplusVideoSupportPkg == null) {
            oplusVideoSupportPkg = defaultVideoSupportPkg(context);
        }
        Intent constructIntent = constructIntent();
        constructIntent.setAction("android.intent.action.VIEW");
        constructIntent.addCategory("android.intent.category.DEFAULT");
        if (oplusVideoSupportPkg != null) {
            targetPkg = oplusVideoSupportPkg;
            constructIntent.setPackage(oplusVideoSupportPkg);
        } else {
            targetPkg = null;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "playVideoBySystem targetPkg = " + targetPkg);
        Uri uri = NoteFileProvider.Companion.getPrefixedFileUri(context, path, fileName);
        constructIntent.addFlags(1);
        constructIntent.setDataAndType(uri, "video/*");
        NavigateUtils.putTitleResIdForOtherApp(context, constructIntent, titleResId);
        // The metadata extras are added only if readAttributes succeeds, and it runs first, so an
        // IOException leaves the intent with none of them. duration is parsed as a decimal int,
        // for example "90000".
        try {
            BasicFileAttributes readAttributes = Files.readAttributes(new File(path).toPath(), BasicFileAttributes.class);
            constructIntent.putExtra("video_info_title", fileName);
            constructIntent.putExtra("video_info_time", readAttributes.creationTime().toMillis());
            constructIntent.putExtra("video_info_duration", Integer.parseInt(duration));
            constructIntent.putExtra("video_info_size", readAttributes.size());
            constructIntent.putExtra("video_info_path", path);
        } catch (IOException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "put video info error:" + e.getMessage());
        }
        // When no activity handles the intent, a long toast is shown and the URI is still
        // returned.
        try {
            context.startActivity(constructIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_no_found, Toast.LENGTH_LONG).show();
        }
        return uri;
    }

    /**
     * Inverse of the cached dp2px; a zero density before initStatics returns 0 instead of
     * dividing. For example, 44 px at 2.75 gives 16.
     */
    @Deprecated
    public static int px2dp(int px) {
        if (sDensity == 0.0f) {
            return 0;
        }
        return Math.round(((float) px) / sDensity);
    }

    private static void setDensity(float density) {
        sDensity = density;
    }

    public static void setScreenHeight(int height) {
        sScreenHeight = height;
    }

    public static void setScreenWidth(int width) {
        sScreenWidth = width;
    }

    /**
     * Writes 2000 into a non-public WindowManager.LayoutParams field found by reflection, then
     * reapplies the attributes. A null dialog is ignored. When the field does not exist or cannot
     * be set, the stack trace is printed and the window keeps its attributes.
     */
    public static void setStatusBarFlag(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            try {
                Field declaredField = WindowManager.LayoutParams.class.getDeclaredField("isDisableStatusBar");
                declaredField.setAccessible(true);
                declaredField.set(attributes, 2000);
                window.setAttributes(attributes);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setStatusBarHeight(int height) {
        sStatusBarHeight = height;
    }

    /**
     * Shows the dialog at once; its single OK button dismisses it through DragFailedClickListener.
     */
    public static void showDragFailedDialog(Context context, String title, String message) {
        new COUIAlertDialogBuilder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new DragFailedClickListener()).show();
    }

    /**
     * Does nothing for a null context, and decrypting shows a short set-to-public toast. The first
     * encryption shows dialog 19 from DialogFactory when the context is an Activity, or a long
     * toast otherwise, and then clears the first-time preference. Later encryptions show a short
     * toast that names the item.
     */
    public static void showEncryptOrDecryptTips(@Nullable Context context, boolean doEncrypt, String name) {
        if (context != null) {
            if (doEncrypt) {
                if (PreferencesUtils.isFirstEncrypt(context)) {
                    if (context instanceof Activity) {
                        DialogFactory dialogFactory = new DialogFactory((Activity) context, null);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", context.getString(R.string.already_set_to_private));
                        bundle.putString("message", context.getString(R.string.set_to_private_toast, name));
                        bundle.putString("button", context.getString(R.string.got_it));
                        dialogFactory.showDialog(19, bundle);
                    } else {
                        Toast.makeText(context, R.string.already_set_to_private, Toast.LENGTH_LONG).show();
                    }
                    PreferencesUtils.setFirstEncrypt(context, false);
                    return;
                }
                Toast.makeText(context, context.getString(R.string.set_to_private_toast, name), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, R.string.message_set_to_public, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shorthand with AI paint off and no extra info, so the AI paint extras are never added.
     */
    public static Uri showImageBySystem(Context context, String path, int titleResId, boolean isImage) {
        return showImageBySystem(context, path, titleResId, isImage, false, null);
    }

    /**
     * Opens the system overlay-permission page for this app's package with request code 1014, so
     * the activity gets the result under that code. Any exception, such as a missing settings
     * activity, is logged and swallowed.
     */
    public static void turnToManageAppOverlayPage(Activity activity, boolean isMultiWindowMode) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 1014);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, " turnToManageAppOverlayPage error " + e.getMessage());
        }
    }

    public static Uri showImageBySystem(Context context, String path, int titleResId, boolean isImage, boolean showAiPaint, String extraInfo) {
        Uri uri;
        if (context == null || TextUtils.isEmpty(path)) {
            NoteLoggers.untitledLogger.error(TAG, "showImageBySystem input param error !");
            return null;
        }
        Intent constructIntent = constructIntent();
        constructIntent.setAction("android.intent.action.VIEW");
        constructIntent.addCategory("android.intent.category.DEFAULT");
        Uri makeUriWithPermission = NoteExternalCallPresenter.makeUriWithPermission(context, path, getImageViewerPackageName(context, isImage));
        if (makeUriWithPermission == null) {
            uri = Uri.fromFile(new File(path));
        } else {
            uri = makeUriWithPermission;
        }
        if (isImage) {
            constructIntent.setDataAndType(uri, "image/*");
        } else {
            constructIntent.setDataAndType(uri, "video/*");
        }
        constructIntent.putExtra(EXTRA_SINGLE_ITEM, true);
        constructIntent.putExtra(EXTRA_ORIENTATION, 90);
        // The AI paint extras go in only with a non-empty extraInfo. The URI grant happens only
        // when showAiPaint is set and the item is an image.
        if (!TextUtils.isEmpty(extraInfo)) {
            constructIntent.putExtra(EXTRA_SHOW_AI_PAINT, showAiPaint);
            constructIntent.putExtra(EXTRA_EXTRA_INFO, extraInfo);
            if (showAiPaint && isImage && uri != null) {
                AiPaintManager.grantUriPermission(context, uri);
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[GalleryAiPaint] showImageBySystem: URI grant success: " + uri);
            }
        }
        NavigateUtils.putTitleResIdForOtherApp(context, constructIntent, titleResId);
        try {
            context.startActivity(constructIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_no_found, Toast.LENGTH_LONG).show();
        }
        return uri;
    }
}
