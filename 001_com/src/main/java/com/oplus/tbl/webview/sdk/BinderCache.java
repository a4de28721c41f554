/*
 * Compiles library dex files ahead of time by asking the system package manager service to
 * optimize them, using reflection on hidden platform classes and raw binder transactions.
 * getPackageBinder fetches the "package" service binder and caches it, fetching again when the
 * binder dies. runPmsShellCommand and registerDexModule both go through that cached binder.
 * forceRunPackageCompile drives them in rounds until an .odex file appears, then waits for the
 * matching .vdex file. The single-element static arrays each hold one cached object and also act
 * as the lock guarding it, and failures in the helpers come out as IllegalStateException.
 */
package com.oplus.tbl.webview.sdk;

import android.util.Log;
import com.heytap.common.util.TrackEventUtils;
import com.oplus.tbl.webview.report.EventReporter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public final class BinderCache {
    /**
     * Holds the service binder, null until the first lookup; it is also the monitor for every read
     * and write of that slot.
     */
    public static final IBinder[] packageBinderCache = { null };
    /**
     * Holds the package manager built by registerDexModule; it is also the monitor, and
     * registerDexModule takes it before the binder cache's lock.
     */
    public static final PackageManager[] packageManagerCache = { null };

    /**
     * One receiver is written into every shell-command parcel as the slot where the service
     * reports a result code; the base class's onReceiveResult does nothing with it.
     */
    public static final ResultReceiver resultReceiver =
            new ResultReceiver(new Handler(Looper.getMainLooper()));

    /**
     * The lock is held across the whole check-and-fetch so that two threads never both look up the
     * service. A missing or dead binder is replaced through the hidden
     * ServiceManager.getService("package"). Any reflection failure is rethrown as
     * IllegalStateException.
     */
    public static IBinder getPackageBinder() {
        IBinder iBinder;
        synchronized (packageBinderCache) {
            if (packageBinderCache[0] == null || !packageBinderCache[0].isBinderAlive()) {
                try {
                    Method getServiceMethod = TrackEventUtils.findMethod(Class.forName("android.os.ServiceManager"), "getService", String.class);
                    packageBinderCache[0] = (IBinder) getServiceMethod.invoke(null, "package");
                } catch (Throwable th) {
                    // Unwrap so that the IllegalStateException carries the service lookup's own
                    // exception rather than the reflection wrapper.
                    if (th instanceof InvocationTargetException) {
                        th = ((InvocationTargetException) th).getTargetException();
                    }
                    throw new IllegalStateException(th);
                }
            }
            iBinder = packageBinderCache[0];
        }
        return iBinder;
    }

    /**
     * Builds a request in the shell-command layout (stdin, stdout and stderr descriptors, the
     * argument array, an empty callback binder, then the result receiver) and sends it to the
     * package service. It returns once the reply has been checked. Both parcels are always
     * recycled and the calling identity is always restored, even when the call throws. Any failure
     * becomes IllegalStateException.
     */
    public static void runPmsShellCommand(String[] cmd) {
        IBinder pmsBinder = getPackageBinder();

        // Resets the binder calling identity to this process for the outgoing call; the saved
        // token is restored in the finally block.
        long originalCallingId = Binder.clearCallingIdentity();
        Parcel in = null;
        Parcel out = null;
        try {
            Log.i("TBLSdk.DexOptimizer", "Run PMS shell command with args: " + Arrays.toString(cmd));

            in = Parcel.obtain();
            out = Parcel.obtain();
            // The process's own standard streams are handed over, so any text the command prints
            // goes to them.
            in.writeFileDescriptor(FileDescriptor.in);
            in.writeFileDescriptor(FileDescriptor.out);
            in.writeFileDescriptor(FileDescriptor.err);
            in.writeStringArray(cmd);
            // A null binder fills the callback slot that comes before the result receiver, which
            // keeps the receiver in the position the service reads it from.
            in.writeStrongBinder(null);
            resultReceiver.writeToParcel(in, 0);
            pmsBinder.transact(/* SHELL_COMMAND_TRANSACTION ('_CMD') */ 0x5F434D44, in, out, 0);
            // Rethrows any exception the service wrote into the reply, so failures on the service
            // side reach the catch block instead of passing silently.
            out.readException();
        } catch (Throwable e) {
            throw new IllegalStateException("Failed to trigger secondary dexopt", e);
        } finally {
            if (out != null) {
                out.recycle();
            }
            if (in != null) {
                in.recycle();
            }
            Binder.restoreCallingIdentity(originalCallingId);
        }
    }

    /**
     * Registers dexPath as a dex module of the app through a PackageManager that this code builds
     * itself. The manager sits over a dynamic proxy of the service binder, so its binder calls
     * pass through BinderProxyHandler. The manager is built once and reused until the cached
     * service binder goes missing or dies. The registerDexModule call passes a null callback, so
     * no completion notice comes back, and every failure is rethrown as IllegalStateException.
     */
    @SuppressWarnings("rawtypes")
    public static void registerDexModule(Context context, String dexPath) {
        Log.i("TBLSdk.DexOptimizer", "registerDexModule with: " + dexPath);

        boolean notSupported = false;
        PackageManager pmsProxy;
        synchronized (packageManagerCache) {
            // The binder cache's lock is nested inside the manager cache's lock here; keep that
            // order. A dead or missing binder forces a rebuild of the manager.
            if (packageManagerCache[0] != null && !notSupported) {
                synchronized (packageBinderCache) {
                    notSupported = (packageBinderCache[0] == null ||
                            !packageBinderCache[0].isBinderAlive());
                }
            }
            if (packageManagerCache[0] == null || notSupported) {
                try {
                    IBinder pmsBinder = getPackageBinder();
                    // The proxy implements the same interfaces as the real binder, so it can stand
                    // in wherever an IBinder is expected.
                    pmsBinder = (IBinder) Proxy.newProxyInstance(
                            context.getClassLoader(),
                            pmsBinder.getClass().getInterfaces(),
                            new BinderProxyHandler(pmsBinder));

                    Method asInterfaceMethod = TrackEventUtils.findMethod(Class.forName("android.content.pm.IPackageManager$Stub"), "asInterface", IBinder.class);
                    // IPackageManager.Stub.asInterface turns the proxied binder into the interface
                    // object that the manager's constructor takes.
                    Object packageManager = asInterfaceMethod.invoke(null, pmsBinder);

                    Class applicationPackageManagerClass = Class.forName("android.app.ApplicationPackageManager");
                    // Only one ContextWrapper layer is removed, because the constructor lookup
                    // below matches the context's exact runtime class.
                    if (context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    Class packageManagerClass = Class.forName("android.content.pm.IPackageManager");

                    Constructor pmsProxyCtor = null;
                    Class pmsProxyClass = applicationPackageManagerClass;
                    // Walks from ApplicationPackageManager up through its superclasses, looking
                    // for a constructor of (context's class, IPackageManager). If none is found
                    // the constructor stays null, newInstance then throws, and the catch below
                    // wraps that.
                    while (pmsProxyClass != null) {
                        try {
                            pmsProxyCtor = pmsProxyClass.getDeclaredConstructor(context.getClass(), packageManagerClass);
                            if (!pmsProxyCtor.isAccessible()) {
                                pmsProxyCtor.setAccessible(true);
                            }
                            break;
                        } catch (NoSuchMethodException ignored) {
                            pmsProxyClass = pmsProxyClass.getSuperclass();
                        }
                    }

                    pmsProxy = (PackageManager) pmsProxyCtor.newInstance(context, packageManager);
                    packageManagerCache[0] = pmsProxy;
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getTargetException());
                } catch (Throwable th) {
                    // An IllegalStateException raised inside the try is passed on as is, so it is
                    // not wrapped a second time.
                    if (th instanceof IllegalStateException) {
                        throw (IllegalStateException) th;
                    }
                    throw new IllegalStateException(th);
                }
            } else {
                pmsProxy = packageManagerCache[0];
            }
        }

        try {
            Class dexModuleRegisterCallbackClass = Class.forName("android.content.pm.PackageManager$DexModuleRegisterCallback");
            Class[] paramTypes = { String.class, dexModuleRegisterCallbackClass };
            // The method is looked up on the manager's runtime class, with the platform's callback
            // type as the second parameter.
            Method registerDexModuleMethod = TrackEventUtils.findMethod(pmsProxy.getClass(), "registerDexModule", paramTypes);
            registerDexModuleMethod.invoke(pmsProxy, dexPath, null);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getTargetException());
        } catch (Throwable th) {
            if (th instanceof IllegalStateException) {
                throw (IllegalStateException) th;
            }
            throw new IllegalStateException(th);
        }
    }

    /**
     * Handles each entry of LibraryFiles.resourceFiles in turn. For example, with ISA "arm64",
     * "x.apk" maps to tblPath/oat/arm64/x.odex. When the odex is missing, up to 3 rounds of
     * reconcile, register and compile run, each round followed by a 3 s wait. After the third
     * failed round, event 9 with code 3001 is reported and the file is skipped. An odex that
     * already exists or that shows up leads on to the vdex wait.
     */
    public static void forceRunPackageCompile(Context context, String tblPath) {
        // The label lets the retry loop skip the vdex wait and move straight to the next file.
        nextFile:
        for (String libraryFile : LibraryFiles.resourceFiles) {
            Log.i("TBLSdk.DexOptimizer", "forceRunPackageCompile for: " + libraryFile);

            String odexPath = null;
            try {
                String isa = SysUtils.getCurrentIsa();
                if (TextUtils.isEmpty(isa)) {
                    throw new RuntimeException("Failed to get ISA");
                }

                String oatDir = tblPath + "/oat/" + isa;
                // A name with no dot makes substring(0, -1) throw; the catch leaves odexPath null,
                // so the file is skipped.
                int dotIndex = libraryFile.lastIndexOf(".");
                odexPath = FileUtils2.resolvePath(oatDir, libraryFile.substring(0, dotIndex) + ".odex");
            } catch (Throwable e) {
                Log.d("TBLSdk.DexOptimizer", "Invoke getOdexDirectory failed: " + e);
            }
            if (TextUtils.isEmpty(odexPath)) {
                continue;
            }

            String filePath = FileUtils2.resolvePath(tblPath, libraryFile);
            try {
                File odexFile = new File(odexPath);
                // An existing odex skips compilation, but the vdex wait below still runs.
                if (odexFile.exists()) {
                    Log.e("TBLSdk.DexOptimizer", "Odex file exists, skip package compile");
                } else {
                    try {
                        // If creating the directory fails, that is only logged; the compile
                        // attempts go ahead anyway.
                        File oatDir = odexFile.getParentFile();
                        if (!oatDir.exists()) {
                            oatDir.mkdirs();
                        }
                    } catch (Throwable e) {
                        Log.d("TBLSdk.DexOptimizer", "Failed to make oat path: " + e);
                    }

                    // 最大尝试3次
                    for (int i = 0; i < 3; ++i) {
                        // Do PMS shell dexopt in different ways
                        // 1. Reconcile secondary dex files
                        try {
                            runPmsShellCommand(new String[]{"reconcile-secondary-dex-files", context.getPackageName()});
                        } catch (Throwable e) {
                            Log.d("TBLSdk.DexOptimizer", "Invoke reconcileSecondaryDexFiles exception, " + e);
                        }
                        // 2. Register the secondary dex file
                        try {
                            registerDexModule(context, filePath);
                        } catch (Throwable e) {
                            Log.d("TBLSdk.DexOptimizer", "Invoke registerDexModule exception, " + e);
                        }
                        // 3. Check if oat file has generated
                        if (odexFile.exists()) {
                            Log.e("TBLSdk.DexOptimizer", "Dexopt was triggered successfully by registerDexModule");
                            break;
                        }
                        // 4. Compile the secondary dex files
                        try {
                            // Forces (-f) a recompile of the app's secondary dex files with the
                            // "verify" compiler filter.
                            runPmsShellCommand(new String[]{"compile", "-f", "--secondary-dex", "-m", "verify", context.getPackageName()});
                        } catch (Throwable e) {
                            Log.d("TBLSdk.DexOptimizer", "Invoke performDexOptSecondary exception: " + e);
                        }
                        // 5. Check if oat file has generated
                        if (odexFile.exists()) {
                            Log.e("TBLSdk.DexOptimizer", "Dexopt was triggered successfully by performDexOptSecondary");
                            break;
                        }
                        // 6. Check again after a delay before retrying
                        SystemClock.sleep(3000);
                        if (odexFile.exists()) {
                            Log.i("TBLSdk.DexOptimizer", "Dexopt was triggered successfully after sleep");
                            break;
                        }

                        // Only the last round reports the event and skips the file; earlier rounds
                        // go on to retry.
                        if (i == (3 - 1)) {
                            // 仅在多次尝试失败之后才上报
                            Log.w("TBLSdk.DexOptimizer", "Oat file does not exist after max retries");
                            EventReporter.reportEvent(9, String.valueOf(3001));
                            continue nextFile;
                        }
                    }
                }
            } catch (Throwable e) {
                // Any unexpected error while compiling reports the same code as the retry failure
                // and skips the vdex wait.
                Log.d("TBLSdk.DexOptimizer", "Invoke package compile exception: " + e);
                EventReporter.reportEvent(9, String.valueOf(3001));
                continue;
            }

            // Swaps the last ".odex" for ".vdex"; for example, .../oat/arm64/x.odex becomes
            // .../oat/arm64/x.vdex.
            String vdexPath = odexPath.substring(0, odexPath.lastIndexOf(".odex")) + ".vdex";
            File vdexFile = new File(vdexPath);
            // The delay doubles each time; existence is checked before each sleep, so the wait
            // lasts at most 6 sleeps, or 63 s in total.
            final long[] sleepTime = { 1000, 2000, 4000, 8000, 16000, 32000 };
            int i = 0;
            while (!vdexFile.exists() && i < sleepTime.length) {
                SystemClock.sleep(sleepTime[i]);
                ++i;
            }
            if (vdexFile.exists()) {
                Log.i("TBLSdk.DexOptimizer", "Vdex file has generated");
            } else {
                Log.d("TBLSdk.DexOptimizer", "Vdex file does not generated");
            }
        }
    }
}
