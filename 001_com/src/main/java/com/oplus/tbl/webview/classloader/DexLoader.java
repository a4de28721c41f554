/*
 * Builds the class loader for the webview core and reports how long that took through
 * EventReporter. One constructor resolves a dex path from a library directory and builds a
 * DexClassLoader. It does this directly when the parent is a SharedLoaderHolder, and otherwise on
 * a one-thread executor with a 10-second limit. The other constructor wraps a given dex path and
 * native library dir in a PathClassLoader. Both store the result in the public loader field, which
 * stays null when creation is skipped, fails or times out.
 */
package com.oplus.tbl.webview.classloader;

import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import android.util.Log;
import com.oplus.tbl.webview.report.EventReporter;
import com.oplus.tbl.webview.sdk.BinderCache;
import com.oplus.tbl.webview.sdk.CoreConfig;
import com.oplus.tbl.webview.sdk.FileUtils2;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DexLoader {
    /**
     * Null until a constructor succeeds in building a loader; SdkClassLoader.loadClass checks it
     * before use.
     */
    public ClassLoader loader;

    // DexClassLoader in sdk's classloader or standalone loader
    public DexLoader(ClassLoader parentLoader, String libraryPath) throws FileNotFoundException {
        // An empty or null library path is rejected before timing starts.
        if (TextUtils.isEmpty(libraryPath)) {
            throw new FileNotFoundException("librarySearchPath is empty");
        }
        final long start = SystemClock.elapsedRealtime();
        String searchPath;
        // With a SharedLoaderHolder parent the dex path comes from FileUtils2.findLibraryPath,
        // otherwise from CoreConfig.findWebViewApk; either result must be non-empty or the
        // constructor throws.
        if (parentLoader instanceof SharedLoaderHolder) {
            int mode = CoreConfig.versionCode;
            searchPath = FileUtils2.findLibraryPath(libraryPath);
        } else {
            searchPath = CoreConfig.findWebViewApk(libraryPath);
        }

        if (TextUtils.isEmpty(searchPath)) {
            throw new FileNotFoundException("dexFileList is empty");
        }
        Log.i("TBLSdk.DexLoader", "Create DexClassLoader, dexPath is: " + searchPath);

        final IBinder[] dependencies = BinderCache.packageBinderCache;
        if (parentLoader instanceof SharedLoaderHolder) {
            SharedLoaderHolder holder = (SharedLoaderHolder) parentLoader;
            // In the shared case the loader is built on the calling thread, and its parent is the
            // holder's inner loader rather than the holder itself.
            loader = createDexClassLoader(searchPath, libraryPath, libraryPath, holder.loader);
        } else {
            boolean timeout = false;
            // In the standalone case the loader is built on a separate thread so that the wait can
            // be bounded by the 10-second get below.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<DexClassLoader> future = null;
            try {
                future = executor.submit(new CreateLoaderTask(searchPath, libraryPath, parentLoader));
                loader = future.get(10L, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                timeout = true;
                if (future != null) {
                    // Cancelling with true interrupts the worker thread; the executor is still
                    // shut down in finally, so its thread can end once the task returns.
                    future.cancel(true);
                }
                Log.e("TBLSdk.DexLoader", "createDexClassLoader timeout: " + e);
            } catch (InterruptedException | RejectedExecutionException | ExecutionException e) {
                if (future != null) {
                    future.cancel(true);
                }
                // On these errors loader stays null, but unlike a timeout the code falls through
                // and still reports the elapsed time as event 3.
                Log.e("TBLSdk.DexLoader", "tryCreatingClassLoader task exception: " + e);
            } finally {
                executor.shutdown();
            }

            if (timeout) {
                Log.w("TBLSdk.DexLoader", "Create ClassLoader timeout");
                // A timeout reports event 8 with message "29" and returns early, so no timing
                // event is sent and loader stays null.
                EventReporter.reportEvent(8, String.valueOf(29));
                return;
            }
        }

        final long elapsed = SystemClock.elapsedRealtime() - start;
        Log.i("TBLSdk.DexLoader", "Time of createDexClassLoader: " + elapsed + " ms");
        // Event 3 carries the creation time in milliseconds; for example, a start of 1000 and an
        // end of 1250 sends "250".
        EventReporter.reportEvent(3, String.valueOf(elapsed));
    }

    /**
     * The dex path may list several files joined by File.pathSeparator. Each one is marked
     * readable and not writable or executable before the DexClassLoader is built, so all of them
     * are read-only when loaded. A null dex path skips this step.
     */
    public static DexClassLoader createDexClassLoader(
            String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        // Make the dex files read-only before loading them.
        ArrayList<File> files = new ArrayList<>();
        if (dexPath != null) {
            for (String strFile : dexPath.split(File.pathSeparator)) {
                files.add(new File(strFile));
            }
        }
        for (File file : files) {
            file.setReadable(true);
            file.setWritable(false);
            file.setExecutable(false);
        }

        return new DexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    // PathClassLoader over the given dex path and native library dir
    public DexLoader(String dexPath, String nativeLibDir, ClassLoader parentLoader) {
        // If either path is null, loader stays null and no event is sent.
        if (dexPath == null || nativeLibDir == null) {
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        // A SharedLoaderHolder is unwrapped so that the PathClassLoader delegates to the loader it
        // holds.
        if (parentLoader instanceof SharedLoaderHolder) {
            SharedLoaderHolder holder = (SharedLoaderHolder) parentLoader;
            parentLoader = holder.loader;
        }
        Log.i("TBLSdk.DexLoader",
                "Create PathClassLoader, dexPath is: " + dexPath + ", nativeLibDir is: " + nativeLibDir);
        loader = new PathClassLoader(dexPath, nativeLibDir, parentLoader);
        long time = SystemClock.elapsedRealtime() - start;
        Log.i("TBLSdk.DexLoader", "Time of createPathClassLoader: " + time + " ms");
        // Event 5 carries the PathClassLoader creation time in milliseconds.
        EventReporter.reportEvent(5, String.valueOf(time));
    }
}
