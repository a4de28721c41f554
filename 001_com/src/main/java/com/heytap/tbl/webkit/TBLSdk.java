/*
 * Bootstraps a replacement WebView core for the app and reports progress through callbacks.
 * initTBLEnvironment works out the process name and decides between three kinds of process: main,
 * secondary, or a tbl privileged or sandboxed child. For the first two it builds an UpdateDelegate
 * and runs a background AsyncTask that verifies the installed core files. The task releases
 * checkLatch, which isCoreReady waits on for up to 300 ms, and it may pre-initialize the WebView
 * provider. Setting an APK path or URL starts a thread that waits on updateLatch and then posts
 * the core update to the main looper. Results pass through sdkCallback, which logs, reports timing
 * events and forwards them to the caller's callback on the main thread.
 */
package com.heytap.tbl.webkit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.tbl.webkit.log.ILog;
import com.heytap.tbl.webkit.log.Logger;
import com.oplus.account.netrequest.utils.PatchClassLoaderUtils;
import com.oplus.tbl.webview.report.EventReporter;
import com.oplus.tbl.webview.sdk.InitTasks;
import com.oplus.tbl.webview.sdk.CoreWrapper;
import com.oplus.tbl.webview.sdk.CoreConfig;
import com.oplus.tbl.webview.sdk.FileUtils2;
import com.oplus.tbl.webview.sdk.UpdateState;
import com.oplus.tbl.webview.sdk.ProcessUtils;
import com.oplus.tbl.webview.sdk.UpdateDelegate;
import com.oplus.tbl.webview.sdk.TBLUpdater;
import tbl.sdk.base.app.AppContext;
import tbl.sdk.base.log.FeatureFlags;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TBLSdk {
    /**
     * Optional log sink. initTBLEnvironment installs it into Logger, and preinit attaches
     * LogHookBridge only when it is set.
     */
    private static ILog logger;
    /**
     * Set when the main or secondary init path begins, so later initTBLEnvironment calls do not
     * rebuild the environment.
     */
    private static volatile boolean initStarted;
    /**
     * Delegate created by prepareCoreEnv. While it is null, onPostExecute and postWebViewInit do
     * nothing.
     */
    private static UpdateDelegate coreEnv;
    /**
     * Once true, tryInitCore returns at once and prepareCoreEnv skips all work.
     */
    private static volatile boolean coreReady;
    private static volatile boolean useSystemWebViewFlag;
    private static volatile boolean secondaryProcess;
    /**
     * elapsedRealtime taken at init. It is the base for every "Time of" log and for the durations
     * sent with events 0 and 2.
     */
    private static volatile long initStartTime;
    private static TBLSdkInitCallback initCallback;
    /**
     * One-way switch. Nothing in this class clears it.
     */
    private static volatile boolean forceSystemWebView;
    /**
     * Released once the check task has a result, unless the task was cancelled. isCoreReady waits
     * on it.
     */
    private static CountDownLatch checkLatch;
    private static volatile boolean checkPassed;
    /**
     * Stays zero until setTBLApkPath or setTBLApkUrl runs, and onCoreReady reports update time
     * only when it is positive.
     */
    private static volatile long apkSetTime;
    private static Context appContext;
    private static boolean sharedMode;
    private static volatile boolean preInitDisabled;
    /**
     * Holds 8 as a marker between postInitErrorOnMain and notifyCoreReadyOnMain. The core-ready
     * post resets it to 0.
     */
    private static int coreStatus;
    /**
     * Guards preInitWebViewAsync so StartupHelper is started only by the first call.
     */
    private static volatile boolean preInitStarted;
    /**
     * May be preset through setUseWebViewProcessName before init. Otherwise it is resolved during
     * init.
     */
    private static volatile String processName;
    /**
     * The update thread waits on this without a timeout. It is released by the delegate's pending
     * task or by any init error.
     */
    private static CountDownLatch updateLatch;
    @SuppressLint("NoAndroidAsyncTaskCheck")
    private static AsyncTask<Void, Void, Integer> checkTask;
    private static Handler mainHandler;
    private static TBLSdkInitCallback sdkCallback;

    static {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Internal callback that all SDK events go through. It logs, reports an event and then
        // forwards the result to the main thread.
        sdkCallback = new TBLSdkInitCallback() {
            @Override
            public void onInitFinish() {
                // Duration since initTBLEnvironment. For example, a start at 1000 ms and a finish
                // at 1450 ms is reported as event 2 with "450".
                long spend = SystemClock.elapsedRealtime() - TBLSdk.getInitStartTime();
                Log.i("TBLSdk", "Time of init finish: " + spend + " ms");
                TBLSdk.notifyInitFinish();
                EventReporter.reportEvent(2, String.valueOf(spend));
            }

            @Override
            public void onCoreReady() {
                TBLSdk.notifyCoreReady();
                // Update timing is reported only after an APK path or URL was set, because
                // apkSetTime stays 0 before that.
                if (TBLSdk.getApkSetTime() > 0L) {
                    long prodTime = SystemClock.elapsedRealtime() - TBLSdk.getApkSetTime();
                    Log.i("TBLSdk", "Time of core update: " + prodTime + " ms");
                    EventReporter.reportEvent(1, String.valueOf(prodTime));
                }
            }

            @Override
            public void onInitError(int error) {
                // Releases updateLatch on any error, so the update thread blocked in await can go
                // on to initWebView.
                TBLSdk.countDownLatch(TBLSdk.getUpdateLatch());
                TBLSdk.postInitError(error);
                EventReporter.reportEvent(8, String.valueOf(error));
            }
        };
    }

    /**
     * getLogHook and getLogger both return the same field set by setLogHook or the three-argument
     * init.
     */
    public static ILog getLogHook() {
        return logger;
    }

    public static ILog getLogger() {
        return logger;
    }

    /**
     * Returns its argument so callers can assign and use the value in one expression.
     */
    public static int setCoreStatus(int i) {
        coreStatus = i;
        return i;
    }

    /**
     * Stores the sink first so the two-argument init installs it into Logger.
     */
    public static void initTBLEnvironment(Application application, TBLSdkInitCallback callback, ILog iLog) {
        logger = iLog;
        initTBLEnvironment(application, callback);
    }

    /**
     * Switch to system webview
     */
    public static void useSystemWebView(boolean isUseSystem) {
        // Returns early when the value is unchanged, so the log line appears only on a real
        // switch.
        if (useSystemWebViewFlag == isUseSystem) {
            return;
        }
        useSystemWebViewFlag = isUseSystem;
        Log.i("TBLSdk", "useSystemWebView: " + isUseSystem);
    }

    /**
     * Check whether TBL Chromium is fully ready to load.
     */
    public static boolean canUseTBLWebView() {
        // False until prepareCoreEnv has created the delegate. After that it reflects the
        // delegate's initInProgress flag.
        return coreEnv != null && coreEnv.initInProgress;
    }

    /**
     * Check whether preInitTBLWebView is disabled.
     */
    public static boolean isPreInitDisabled() {
        return preInitDisabled;
    }

    /**
     * Disable preInitTBLWebView.
     * <p>
     * Must call before initTBLEnvironment.
     */
    public static void disablePreInit() {
        preInitDisabled = true;
    }

    /**
     * Boxed result. Null means the instruction set could not be determined, and init then forces
     * the system WebView.
     */
    public static Boolean is64BitRuntime() {
        return CoreConfig.is64Bit();
    }

    /**
     * In shared mode the core is initialized synchronously on this call. Otherwise it blocks for
     * up to 300 ms on the background check.
     */
    public static boolean isCoreReady() {
        if (sharedMode) {
            return tryInitCore();
        }
        return waitForCheckCompletion();
    }

    public static String getTBLResApkAbsolutePath() {
        // No core APK path is returned while the system WebView is selected or forced.
        if (isUsingSystemWebView()) {
            return null;
        }
        int coreVersion = CoreConfig.versionCode;
        return FileUtils2.cachedPath;
    }

    public static long getInitStartTime() {
        return initStartTime;
    }
    public static String getSdkVersion() {
        return String.valueOf(200141);
    }

    public static boolean isSecondaryProcess() {
        return secondaryProcess;
    }

    public static void forceUseSystemWebView() {
        forceSystemWebView = true;
    }

    public static int getCoreStatus() {
        return coreStatus;
    }

    public static int getLatestCoreVersion() {
        // The update flag file marks a pending update. In that case the newest version found on
        // disk is reported instead of the saved one.
        String coreDir = CoreConfig.getCoreDir();
        File flagFile = new File(coreDir, "tbl_core_update_flag");
        if (flagFile.exists()) {
            return CoreConfig.findLatestVersionCode();
        }
        return CoreConfig.getVersionCode();
    }

    public static int getCoreVersion() {
        return CoreConfig.getVersionCode();
    }

    public interface TBLSdkInitCallback {
        void onInitFinish();

        void onCoreReady();

        void onInitError(int i);
    }

    public static TBLSdkInitCallback getInitCallback() {
        return initCallback;
    }

    public static boolean isCheckTaskCancelled() {
        return checkTask != null && checkTask.isCancelled();
    }

    public static UpdateDelegate getCoreEnv() {
        return coreEnv;
    }

    /**
     * Returns its argument. The check task sets this before releasing checkLatch, so a woken
     * waiter sees the new value.
     */
    public static boolean setCheckPassed(boolean loaded) {
        checkPassed = loaded;
        return loaded;
    }

    private static void countDownUpdateLatch() {
        countDownSafely(updateLatch);
    }

    public static CountDownLatch getUpdateLatch() {
        return updateLatch;
    }

    public static int checkCoreStatus() {
        return checkCoreStatusInternal();
    }

    /**
     * Returns 1 when the core is usable, 2 when no core is present, 5 when core files are
     * incomplete and 32 when the version is below the supported minimum.
     */
    private static int checkCoreStatusInternal() {
        // Secondary processes only read the version from the core directory and never repair it. A
        // nonzero version gives 1 and zero gives 2.
        if (secondaryProcess) {
            CoreConfig.versionCode = FileUtils2.readVersion(CoreConfig.getCoreDir());
            return CoreConfig.versionCode != 0 ? 1 : 2;
        }

        String coreDir = CoreConfig.getCoreDir();
        File flagFile = new File(coreDir, "tbl_core_update_flag");
        // Pending update: the newest version directory is promoted only if its files verify. If
        // they fail, it is deleted and the flag is cleared, so the checks below fall back to the
        // existing core.
        if (flagFile.exists()) {
            int version = CoreConfig.findLatestVersionCode();
            if (version != 0) {
                String corePath = CoreConfig.getVersionDir(version);
                if (!TextUtils.isEmpty(corePath)) {
                    if (CoreConfig.verifyCoreFiles(corePath)) {
                        if (CoreConfig.saveVersionCode(version)) {
                            // A failed flag reset is only logged. The promoted core is still
                            // reported as usable.
                            if (!CoreConfig.checkUpdateFlag(0)) {
                                Log.e("TBLSdk.EnvUtils", "Reset update version code failed!");
                            }
                            return 1;
                        }
                        // If the new version cannot be saved, control falls through to the checks
                        // below with the previous saved version.
                        Log.e("TBLSdk.EnvUtils", "Set core version code failed!");
                    } else {
                        Log.e("TBLSdk.EnvUtils", "Verify update to core files failed!");
                        FileUtils2.deleteFileTreePath(corePath);
                        CoreConfig.checkUpdateFlag(0);
                    }
                }
            }
        }

        // No saved directory: recover by saving the newest version found on disk. Return 2 only
        // when no version exists at all.
        String savedDir = CoreConfig.getCoreDir();
        if (TextUtils.isEmpty(savedDir)) {
            int updVersion = CoreConfig.findLatestVersionCode();
            if (updVersion != 0) {
                Log.i("TBLSdk.EnvUtils", "The version not saved in time, will try to resave");
                if (CoreConfig.saveVersionCode(updVersion)) {
                    CoreConfig.versionCode = updVersion;
                    CoreConfig.coreDir = CoreConfig.getVersionDir(CoreConfig.versionCode);
                }
            } else {
                Log.e("TBLSdk", "Core path not exists!");
                return 2;
            }
        } else if (!androidx.constraintlayout.core.PathCheck.exists(savedDir)) {
            Log.i("TBLSdk.EnvUtils", "TBL saved core dir not match, will try to amend");
            int updVersion = CoreConfig.findLatestVersionCode();
            if (updVersion > 0 && CoreConfig.saveVersionCode(updVersion)) {
                CoreConfig.versionCode = updVersion;
                CoreConfig.coreDir = CoreConfig.getVersionDir(CoreConfig.versionCode);
            }
        }

        // Versions below 500001 give 32. For example, 400000 → 32, while 500001 or higher must
        // also pass verifyCoreFiles or the result is 5.
        if (CoreConfig.versionCode >= 500001) {
            if (!CoreConfig.verifyCoreFiles(CoreConfig.getCoreDir())) {
                Log.e("TBLSdk", "Core file incomplete, check status failed!");
                return 5;
            }
            return 1;
        }

        Log.e("TBLSdk", "Not support current core version");
        return 32;
    }

    /**
     * An explicit disablePreInit call wins. Otherwise pre-init is disabled only for quick apps.
     */
    private static void initPreInitFlag() {
        if (preInitDisabled) {
            return;
        }

        preInitDisabled = CoreConfig.isQuickApp();
    }

    /**
     * Checks the core files in the background and then continues the initialization.
     */
    @SuppressLint("NoAndroidAsyncTaskCheck")
    private static void startCheckTask() {
        // Runs checkCoreStatus off the main thread. The result goes to onPostExecute, or to
        // onCancelled after a timeout cancel.
        checkTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            public Integer doInBackground(Void... params) {
                int checkResult = checkCoreStatus();
                Log.d("TBLSdk",
                        "Time of checkCoreStatusInternal: " +
                                (SystemClock.elapsedRealtime() - TBLSdk.getInitStartTime()) + " ms");
                // Core usable: preload classes. A failed preload, or a cancel from
                // waitForCheckCompletion, gives 31 without releasing checkLatch or recording
                // checkPassed.
                if (checkResult == 1) {
                    if (!WebViewProviderHook.preloadTBLClass() || isCheckTaskCancelled()) {
                        return 31;
                    }

                    TBLSdk.setCheckPassed(true);
                    // After a timeout cancel the latch is left alone, since waitForCheckCompletion
                    // has already reported error 27.
                    if (!isCheckTaskCancelled()) {
                        countDownLatch(getCheckLatch());
                    }

                    if (!isPreInitDisabled()) {
                        // Pre-init runs only if the provider hook succeeds. It uses the
                        // latch-based StartupHelper path.
                        if (WebViewProviderHook.hookProvider(true)) {
                            preInitWebView(true);
                        } else {
                            // Code 12 marks a core that passed the file check but failed to load.
                            // checkPassed is still set above.
                            checkResult = 12;
                        }
                    }
                } else if (!isCheckTaskCancelled()) {
                    // Failing codes still release waiters, so isCoreReady returns false promptly
                    // instead of waiting the full 300 ms.
                    countDownLatch(getCheckLatch());
                }

                if (checkResult == 5 || checkResult == 32) { // Clear when abnormal or not support current core
                    Log.e("TBLSdk", "Core files invalid, will clear");
                    // The in-memory version is zeroed first. The saved version is reset to 0 only
                    // if deleting the core directory succeeded.
                    CoreConfig.versionCode = 0;
                    if (FileUtils2.deleteFileTreePath(CoreConfig.getCoreDir())) {
                        CoreConfig.saveVersionCode(0);
                    }
                }

                return checkResult;
            }

            @Override
            public void onPostExecute(Integer checkResult) {
                // Secondary processes only report a non-1 result as an error. They never start
                // init or update tasks.
                if (isSecondaryProcess()) {
                    if (checkResult.intValue() != 1) {
                        sdkInitError(checkResult);
                    }
                    return;
                }
                if (TBLSdk.getCoreEnv() != null) {
                    UpdateDelegate delegate = TBLSdk.getCoreEnv();
                    int result = checkResult;
                    UpdateState state = new UpdateState();
                    state.listener = delegate;
                    if (!state.finished) {
                        AsyncTask<Void, Integer, Integer> runningTask = InitTasks.runningTask;
                        boolean initRunning = runningTask != null
                                && (runningTask instanceof InitTasks.InitTask || runningTask instanceof InitTasks.UpdateTask);
                        // Start a new initialization only when no other task is running
                        if (!initRunning && (runningTask == null || !(runningTask instanceof InitTasks.DownloadTask))) {
                            if (result > 1) {
                                Log.d("TBLSdk.Init", "Sync init failed, " + result);
                                delegate.onInitFailed(result);
                            } else {
                                Log.d("TBLSdk.Init", "Initialized by TBLInitializer");
                                UpdateState.UpdateListener listener = state.new UpdateListener();
                                InitTasks.InitTask initTask = new InitTasks.InitTask();
                                initTask.listener = listener;
                                initTask.execute(new Void[0]);
                            }
                        } else {
                            Log.d("TBLSdk.Init", "Other initialization or download is proceeding");
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Integer result) {
                Log.d("TBLSdk", "Check task was cancelled for time out: " + result);
            }
        }.execute(new Void[0]);
    }

    private static void prepareCoreEnv() {
        // Shared mode needs no background check, because tryInitCore loads the core synchronously.
        if (sharedMode) {
            return;
        }

        if (coreReady) {
            return;
        }
        // Both latches are created fresh before the task starts, so the task, the update thread
        // and isCoreReady share the same instances.
        checkLatch = new CountDownLatch(1);
        updateLatch = new CountDownLatch(1);

        // The delegate's pending task releases updateLatch, which unblocks the thread started by
        // startCoreUpdateThread.
        Runnable pendingTasks = TBLSdk::releaseUpdateLatch;
        Context context = appContext;
        TBLSdkInitCallback tBLSdkInitCallback = sdkCallback;
        UpdateDelegate updateDelegate = new UpdateDelegate();
        updateDelegate.appContext = context;
        updateDelegate.initCallback = tBLSdkInitCallback;
        updateDelegate.pendingTask = pendingTasks;
        coreEnv = updateDelegate;

        startCheckTask();
    }

    public static void preInitWebView(boolean useLatch) {
        preInitWebViewAsync(useLatch);
    }

    private static void preInitWebViewAsync(final boolean useLatch) {
        final long startTime = SystemClock.elapsedRealtime();
        // Later calls only log a warning, so StartupHelper is started at most once through this
        // flag.
        if (preInitStarted) {
            Log.w("TBLSdk", "preInitTBLWebView already start");
            return;
        }
        preInitStarted = true;
        StartupHelper.start(new StartupCallback() {
            @Override
            public void onSuccess() {
                Log.i("TBLSdk", "preInitTBLWebView succ");
                Log.d("TBLSdk", "Time of preInitTBLWebView: " +
                        (SystemClock.elapsedRealtime() - startTime) + " ms");
                // LogHookBridge is attached only when a logger was supplied.
                if (TBLSdk.getLogger() != null) {
                    LogHookBridge.attach();
                }
            }

            @Override
            public void onFailure() {
                Log.e("TBLSdk", "preInitTBLWebView fail");
            }
        }, useLatch);
    }

    /**
     * If checkLatch is null because init never prepared it, there is no wait and the result is
     * just checkPassed, false by default.
     */
    private static boolean waitForCheckCompletion() {
        try {
            if (checkLatch != null && !checkLatch.await(
                    300L, TimeUnit.MILLISECONDS)) {
                Log.w("TBLSdk", "mCheckLatch await timeout");
                // On timeout the task is cancelled and error 27 is reported. The task then skips
                // releasing the latch and returns 31 if it had not finished yet.
                if (checkTask != null) {
                    checkTask.cancel(true);
                }
                sdkInitError(27);
                return false;
            }
        } catch (Exception e) {
            // An interrupt or other exception is only logged. The result then comes from
            // checkPassed as it stands.
            Log.e("TBLSdk", "waitForCheckCompletion exception: " + e);
        }

        // This path does not consult coreReady, so every call that sees checkPassed calls
        // sdkCoreReady.
        if (checkPassed) {
            coreReady = true;
            sdkCoreReady();
            return true;
        }
        coreReady = false;
        return false;
    }

    public static CountDownLatch getCheckLatch() {
        return checkLatch;
    }

    public static long getApkSetTime() {
        return apkSetTime;
    }

    /**
     * Shared-mode readiness. On success of initCore the pending instance moves from sInstance to
     * sCreated, and an exception is thrown if it is missing.
     */
    private static boolean tryInitCore() {
        if (coreReady) {
            return true;
        }

        int initResult;
        if (CoreWrapper.sCreated == null) {
            initResult = CoreWrapper.initCore();
            if (initResult == 1) {
                Log.d("TBLSdk.CoreWrapper", "Try to init core instance");
                CoreWrapper initedInstance = CoreWrapper.sInstance;
                if (initedInstance == null) {
                    throw new IllegalStateException("Init core instance failed!");
                }
                CoreWrapper.sCreated = initedInstance;
                CoreWrapper.sInstance = null;
            }
        } else {
            // sCreated already exists while coreReady is false, so -1 is reported as an init
            // error.
            initResult = -1;
        }

        if (initResult == 1) {
            // A hook failure returns false without an error callback, and coreReady stays false.
            if (!WebViewProviderHook.hookProvider(false)) {
                return false;
            }
            coreReady = true;
            sdkCoreReady();
            return true;
        }

        sdkInitError(initResult);
        return false;
    }

    public static void countDownLatch(CountDownLatch latch) {
        countDownSafely(latch);
    }

    /**
     * Accepts null, so callers may pass a latch that was never created.
     */
    private static void countDownSafely(CountDownLatch latch) {
        if (latch != null) {
            try {
                latch.countDown();
            } catch (Exception e) {
                Log.e("TBLSdk", "Invoke countDown exception: " + e);
            }
        }
    }

    private static void startCoreUpdateThread() {
        // Requires processName from init or setUseWebViewProcessName. Without it no update thread
        // is started.
        if (TextUtils.isEmpty(processName)) {
            Log.e("TBLSdk", "Must call initTBLEnvironment first");
            return;
        }
        // Only a process name without ':' runs updates. Each call starts a new HandlerThread.
        if (processName != null && !processName.contains(":")) {
            HandlerThread handlerThread = new HandlerThread("tbl_update_thread");
            handlerThread.start();

            new Handler(handlerThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getUpdateLatch() != null) {
                            // Waits without a timeout until the pending task or an init error
                            // releases updateLatch, then posts the update to the main thread.
                            getUpdateLatch().await();
                        }
                    } catch (Exception e) {
                        Log.e("TBLSdk", "waitForUpdateTBLCore exception: " + e);
                    }
                    TBLSdk.initWebView();
                }
            });
        } else {
            Log.w("TBLSdk", "Only could update TBL core in main process");
        }
    }

    public static boolean isForceUseSystemWebView() {
        return forceSystemWebView;
    }

    public static boolean isUsingSystemWebView() {
        // True when the caller selected the system WebView or it was forced, for example by an
        // unknown instruction set.
        return useSystemWebViewFlag || isForceUseSystemWebView();
    }

    /**
     * Starts the core update on the main thread.
     */
    public static void initWebView() {
        postWebViewInit();
    }

    public static void initTBLEnvironment(Application app, TBLSdkInitCallback callback, boolean isSharedMode) {
        // The shared flags are set before regular init, so prepareCoreEnv returns early and
        // isCoreReady goes through tryInitCore.
        if (isSharedMode) {
            Log.i("TBLSdk", "Enable Shared Mode");
            sharedMode = true;
            // Shared mode points the core wrapper and the class loader at the shared core.
            CoreConfig.sharedMode = Boolean.TRUE;
        }

        initTBLEnvironment(app, callback);
    }

    public static void notifyCoreReady() {
        notifyCoreReadyOnMain();
    }

    public static void notifyInitFinish() {
        postInitFinishOnMain();
    }

    public static void releaseUpdateLatch() {
        countDownUpdateLatch();
    }

    /**
     * Init TBL environment
     */
    public static void initTBLEnvironment(Application app, TBLSdkInitCallback callback) {
        ILog iLog = logger;
        if (iLog != null) {
            Logger.getInstance().setLoggerImpl(iLog);
        }
        // Debug features follow the app's debuggable flag. The flag is false when app is null.
        FeatureFlags.debuggable = app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        Log.i("TBLSdk", "Runtime Environment API:" + Build.VERSION.SDK_INT);
        Log.i("TBLSdk", "TBL sdk info: _2.0.0.14");

        // The timestamp is taken before the validity checks, so all later timing logs measure from
        // this call.
        initStartTime = SystemClock.elapsedRealtime();
        initCallback = callback;
        appContext = app;
        Boolean is64Bit = TBLSdk.is64BitRuntime();
        // A null instruction set forces the system WebView. The main-process path then returns
        // before preparing the core.
        if (is64Bit == null) {
            Log.e("TBLSdk", "Failed to get target ISA, use sys WebView");
            forceUseSystemWebView();
        } else {
            Log.d("TBLSdk", "Target ISA is: " + (is64Bit.booleanValue() ? "arm64" : "arm"));
        }
        // A null Application reports error 26 and stops before any process handling.
        if (app == null) {
            Log.e("TBLSdk", "The Application Context is null!!!");
            sdkInitError(26);
            return;
        }

        Log.i("TBLSdk.ContextUtils", "setApplication: " + app);
        AppContext.context = app;

        // Init process name
        if (TextUtils.isEmpty(processName)) {
            processName = resolveProcessName(AppContext.context);
        } else if (processName == null || processName.contains(":")) {
            if (processName == null || !processName.contains(":tbl_privileged_process")
                    && !processName.contains(":tbl_sandboxed_process")) {
                secondaryProcess = true;
                Log.d("TBLSdk", "This is secondary process");
            }
        }
        Log.i("TBLSdk", "Current process name: " + processName);

        if (TextUtils.isEmpty(processName)) {
            Log.e("TBLSdk", "Failed to get process name!!!");
            // If no name could be found, single-process configs still prepare the core once.
            // Otherwise error 25 is reported.
            if (CoreConfig.isSingleProcess() && !initStarted) {
                initStarted = true;
                initPreInitFlag();
                prepareCoreEnv();
            } else {
                sdkInitError(25);
            }
        }

        // A ":Launcher" subprocess of a quick app is treated as secondary, so it runs the check
        // task too.
        if (!secondaryProcess && processName != null && processName.contains(":Launcher")) {
            if (CoreConfig.isQuickApp()) {
                secondaryProcess = true;
            }
        }

        // The main process (no ':') or a secondary process prepares the core, and only on the
        // first call.
        if (((processName != null && !processName.contains(":")) || secondaryProcess) && !initStarted) {
            if (isForceUseSystemWebView()) {
                Log.w("TBLSdk", "Force to use system WebView");
                return;
            }
            initStarted = true;
            initPreInitFlag();
            prepareCoreEnv();
        } else if (processName != null && (processName.contains(":tbl_privileged_process")
                || processName.contains(":tbl_sandboxed_process"))) { // Hook classloader while in privileged process
            // The tbl child processes patch the app class loader instead of preparing a core.
            // Failures are only logged.
            long startHook = SystemClock.elapsedRealtime();
            try {
                if (!PatchClassLoaderUtils.patch(app)) {
                    Log.e("TBLSdk.ContextUtils", "PatchClassLoaderUtils patch failed!");
                }
            } catch (Exception e) {
                Log.e("TBLSdk.ContextUtils", "hookClassLoader exception, " + e);
            }
            Log.i("TBLSdk", "Time of hook classloader: " + (SystemClock.elapsedRealtime() - startHook) + " ms");
        } else {
            Log.d("TBLSdk", "Unknown process for sdk, do nothing!!!");
        }
    }

    /**
     * Resolves the current process name, trying the cached value, the framework,
     * the activity manager and finally /proc, and caches the result.
     */
    private static String resolveProcessName(Context context) {
        // Each fallback overwrites the cached name, so whichever source first yields a non-empty
        // name is kept for later calls.
        if (!TextUtils.isEmpty(ProcessUtils.cachedName)) {
            return ProcessUtils.cachedName;
        }
        ProcessUtils.cachedName = Application.getProcessName();
        if (!TextUtils.isEmpty(ProcessUtils.cachedName)) {
            return ProcessUtils.cachedName;
        }
        String fromActivityThread;
        try {
            fromActivityThread = (String) Class.forName("android.app.ActivityThread").getMethod("currentProcessName")
                    .invoke(null);
        } catch (Exception e) {
            Log.e("TBLSdk.ProcessUtils", "Invoke getProcessNameByActivityThread exception: " + e);
            fromActivityThread = null;
        }
        ProcessUtils.cachedName = fromActivityThread;
        if (!TextUtils.isEmpty(ProcessUtils.cachedName)) {
            return ProcessUtils.cachedName;
        }
        // Fallback: match this pid in the running app processes. Any exception leaves the name
        // null.
        int myPid = android.os.Process.myPid();
        Log.i("TBLSdk.ProcessUtils", "Invoke getProcessNameByActivityManager");
        String fromActivityManager = null;
        if (context != null) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                    if (runningAppProcesses != null) {
                        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                            if (info.pid == myPid) {
                                fromActivityManager = info.processName;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("TBLSdk.ProcessUtils", "Invoke getProcessNameByActivityManager exception: " + e);
            }
        }
        ProcessUtils.cachedName = fromActivityManager;
        if (!TextUtils.isEmpty(ProcessUtils.cachedName)) {
            return ProcessUtils.cachedName;
        }
        Log.i("TBLSdk.ProcessUtils", "Invoke getProcessNameByReadFile");
        // Last resort: /proc cmdline, trimmed of surrounding whitespace.
        ProcessUtils.cachedName = FileUtils2.readFileText("/proc/" + myPid + "/cmdline").trim();
        return ProcessUtils.cachedName;
    }

    /**
     * Set tbl apk actual File path
     */
    public static void setTBLApkPath(String apkPath) {
        // apkSetTime is recorded after the update thread starts. onCoreReady uses it to time the
        // core update.
        CoreConfig.cachedApkPath = apkPath;
        Log.d("TBLSdk.EnvUtils", "Set TBL APK path to: " + CoreConfig.cachedApkPath);
        startCoreUpdateThread();
        apkSetTime = SystemClock.elapsedRealtime();
    }

    public static void setTBLApkUrl(String apkUrl) {
        // Same flow as setTBLApkPath, but it supplies a download URL instead of a local file.
        CoreConfig.apkUrl = apkUrl;
        Log.d("TBLSdk.EnvUtils", "Set TBL APK download URL to: " + CoreConfig.apkUrl);
        startCoreUpdateThread();
        apkSetTime = SystemClock.elapsedRealtime();
    }

    public static void setLogHook(ILog iLog) {
        logger = iLog;
    }

    public static void setUseWebViewProcessName(String processName) {
        // Only takes effect when called before initTBLEnvironment, which resolves the name only
        // when this is empty.
        TBLSdk.processName = processName;
    }

    /**
     * Reports event 0 with the time since init, then goes through sdkCallback, which posts
     * onCoreReady to the main thread.
     */
    public static void sdkCoreReady() {
        long spend = SystemClock.elapsedRealtime() - initStartTime;
        Log.i("TBLSdk", "Time of core ready: " + spend + " ms");
        if (sdkCallback != null) {
            sdkCallback.onCoreReady();
        }
        EventReporter.reportEvent(0, String.valueOf(spend));
    }

    private static void postWebViewInit() {
        // Runs on the main looper. The updater is created once per delegate and reused by later
        // calls.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TBLSdk.getCoreEnv() != null) {
                    UpdateDelegate delegate = TBLSdk.getCoreEnv();
                    if (delegate.updater == null) {
                        delegate.updater = new TBLUpdater(delegate, delegate.appContext);
                    }
                    delegate.updater.updateTBLCore();
                }
            }
        });
    }

    /**
     * Routes through sdkCallback, which releases updateLatch, posts the error and reports event 8.
     */
    public static void sdkInitError(int errorCode) {
        if (sdkCallback != null) {
            sdkCallback.onInitError(errorCode);
        }
    }

    public static void postInitError(final int errorCode) {
        postInitErrorOnMain(errorCode);
    }

    public static void sdkInitFinish() {
        if (sdkCallback != null) {
            sdkCallback.onInitFinish();
        }
    }

    /**
     * The caller's onInitFinish always runs on the main thread, whichever thread finished init.
     */
    private static synchronized void postInitFinishOnMain() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TBLSdk.getInitCallback() != null) {
                    TBLSdk.getInitCallback().onInitFinish();
                }
            }
        });
    }

    /**
     * Errors are delivered to the caller on the main thread. The code checked below is the only
     * one the caller never receives.
     */
    private static synchronized void postInitErrorOnMain(final int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Error 8 is only stored; the next core-ready notification consumes it
                if (errorCode == 8) {
                    TBLSdk.setCoreStatus(errorCode);
                    return;
                }
                if (TBLSdk.getInitCallback() != null) {
                    TBLSdk.getInitCallback().onInitError(errorCode);
                }
            }
        });
    }

    private static synchronized void notifyCoreReadyOnMain() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // When error 8 was stored, this core-ready event is swallowed and the status is
                // reset to 0. The caller sees neither event.
                if (TBLSdk.getCoreStatus() == 8) {
                    TBLSdk.setCoreStatus(0);
                    return;
                }
                if (TBLSdk.getInitCallback() != null) {
                    TBLSdk.getInitCallback().onCoreReady();
                }
            }
        });
    }
}
