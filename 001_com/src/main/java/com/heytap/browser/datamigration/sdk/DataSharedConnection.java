/*
 * Holds one binding to the migration app's shared-data service, shared by every query.
 * bindSharedService starts at most one bind at a time, using lock and the binding flag, then waits
 * on lock for up to 3000 ms. The ServiceConnection callbacks set or clear service, reset binding
 * and call notifyAll to wake that wait. isMigrationAppEnabled caches whether the migration package
 * is installed and enabled.
 */
package com.heytap.browser.datamigration.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.heytap.datashared.IDataShared;

public final class DataSharedConnection {
    /**
     * Volatile so the unlocked fast-path checks see values written by the callbacks.
     */
    public volatile IDataShared service;
    public Boolean migrationInstalled;
    /**
     * True while a bind request is outstanding; it stops a second bindService call and is cleared
     * by either callback or when bindService returns false.
     */
    public volatile boolean binding;
    public final Object lock = new Object();
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The finally block resets binding and wakes waiters even if asInterface throws.
            synchronized (DataSharedConnection.this.lock) {
                try {
                    DataSharedConnection.this.service = IDataShared.Stub.asInterface(iBinder);
                } finally {
                    DataSharedConnection.this.binding = false;
                    DataSharedConnection.this.lock.notifyAll();
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            synchronized (DataSharedConnection.this.lock) {
                try {
                    DataSharedConnection.this.service = null;
                } finally {
                    DataSharedConnection.this.binding = false;
                    DataSharedConnection.this.lock.notifyAll();
                }
            }
        }
    };

    public final boolean isMigrationAppEnabled(Context context) {
        // Double-checked; the first answer is cached for this object's lifetime, so later enabling
        // or disabling of the app is not seen.
        if (this.migrationInstalled == null) {
            synchronized (DataSharedConnection.class) {
                if (this.migrationInstalled == null) {
                    try {
                        boolean z = false;
                        // 128 is PackageManager.GET_META_DATA; a missing package throws
                        // NameNotFoundException, caught below and cached as false.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.heytap.datamigration", 128);
                        if (!(packageInfo == null || packageInfo.applicationInfo == null || !packageInfo.applicationInfo.enabled)) {
                            z = true;
                        }
                        if (z) {
                            this.migrationInstalled = Boolean.valueOf(true);
                            String str = packageInfo.versionName;
                        } else {
                            this.migrationInstalled = Boolean.valueOf(false);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        this.migrationInstalled = Boolean.valueOf(false);
                    }
                }
            }
        }
        return this.migrationInstalled.booleanValue();
    }

    public final void bindSharedService(Context context) {
        // Unlocked check first; it is repeated inside the lock so two threads cannot both start a
        // bind.
        if (this.service == null && !this.binding) {
            synchronized (this.lock) {
                Intent intent;
                if (this.service == null && !this.binding) {
                    this.binding = true;
                    intent = new Intent("com.heytap.datamigration.ACTION_SHARED");
                    intent.setComponent(new ComponentName("com.heytap.datamigration", "com.heytap.datamigration.DataSharedService"));
                    try {
                        // Flag 1 is Context.BIND_AUTO_CREATE; a false return clears binding, so
                        // the wait below is skipped.
                        if (!context.getApplicationContext().bindService(intent, this.serviceConnection, 1)) {
                            this.binding = false;
                        }
                    } catch (Throwable th) {
                        th.getMessage();
                    }
                }
            }
        }
        // Waits only while a bind is pending. If the service connects after 500 ms, notifyAll ends
        // the wait then; if no callback arrives, it returns after 3000 ms with service null and
        // binding still true, so later calls wait again instead of rebinding.
        if (this.service == null && this.binding) {
            synchronized (this.lock) {
                try {
                    this.lock.wait(3000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
