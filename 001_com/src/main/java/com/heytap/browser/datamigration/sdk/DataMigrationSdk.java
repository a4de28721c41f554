/*
 * Asks the migration app's bound data-sharing service about files belonging to the calling
 * package, from worker threads only. Each query refuses the main thread and rejects a null
 * context. It then checks that the migration app is installed and enabled, binds the service, and
 * may wait for the connection. Only then does it call the remote method with the caller's package
 * name. An unbound service or any thrown error turns into false or an empty list instead of an
 * exception. unbindService releases the shared binding, so the next query binds again.
 */
package com.heytap.browser.datamigration.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DataMigrationSdk {
    /**
     * Single shared instance, so every caller through it uses the one connection and binding
     * below.
     */
    public static final DataMigrationSdk instance = new DataMigrationSdk();
    public final DataSharedConnection connection = new DataSharedConnection();

    /**
     * Binding can block up to 3000 ms waiting for ServiceConnection callbacks, which Android
     * delivers on the main thread, so waiting there would only stall until the timeout.
     */
    public static void checkNotMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Can't run on main thread !");
        }
    }

    public final boolean deleteAllFiles(Context context) {
        checkNotMainThread();
        DataSharedConnection dataSharedConnection = this.connection;
        dataSharedConnection.getClass();
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else if (!dataSharedConnection.isMigrationAppEnabled(context)) {
            return false;
        } else {
            // May block up to 3000 ms; service can still be null afterwards if the bind was
            // refused or timed out.
            dataSharedConnection.bindSharedService(context);
            if (dataSharedConnection.service != null) {
                try {
                    // The remote call is keyed by the caller's package name; any Throwable,
                    // including a remote failure, yields false.
                    return dataSharedConnection.service.deleteAllFiles(context.getPackageName());
                } catch (Throwable th) {
                    th.getMessage();
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike the queries, this may run on any thread. The second null check under the lock makes
     * concurrent calls unbind only once.
     */
    public final void unbindService(Context context) {
        DataSharedConnection dataSharedConnection = this.connection;
        dataSharedConnection.getClass();
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else if (dataSharedConnection.service != null) {
            synchronized (dataSharedConnection.lock) {
                if (dataSharedConnection.service != null) {
                    try {
                        context.getApplicationContext().unbindService(dataSharedConnection.serviceConnection);
                    } catch (Throwable th) {
                        th.getMessage();
                    }
                    // Cleared even when unbindService threw, so the next query starts a new bind.
                    dataSharedConnection.service = null;
                }
            }
        }
    }

    public final List<Uri> getAllFilePaths(Context context) {
        checkNotMainThread();
        DataSharedConnection dataSharedConnection = this.connection;
        dataSharedConnection.getClass();
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else if (!dataSharedConnection.isMigrationAppEnabled(context)) {
            // Each fallback branch returns a new empty list rather than null.
            return new ArrayList();
        } else {
            dataSharedConnection.bindSharedService(context);
            if (dataSharedConnection.service != null) {
                try {
                    return dataSharedConnection.service.getAllFilePath(context.getPackageName());
                } catch (Throwable th) {
                    th.getMessage();
                    return new ArrayList();
                }
            } else {
                return new ArrayList();
            }
        }
    }

    public final boolean hasFile(Context context) {
        checkNotMainThread();
        DataSharedConnection dataSharedConnection = this.connection;
        dataSharedConnection.getClass();
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else if (!"".startsWith(File.separator)) {
            boolean z = false;
            // A disabled app, a service still unbound after waiting, or a thrown error all leave
            // the result false.
            if (!dataSharedConnection.isMigrationAppEnabled(context)) {
                return false;
            }
            dataSharedConnection.bindSharedService(context);
            if (dataSharedConnection.service != null) {
                try {
                    return dataSharedConnection.service.isFileExists(context.getPackageName(), "");
                } catch (Throwable th) {
                    th.getMessage();
                }
            }
            return z;
        } else {
            throw new IllegalArgumentException("path shouldn't startwith '/'");
        }
    }
}
