// Stand-in for the backup-and-restore host SDK's BRPluginService: the service the host app binds to run
// the plugins. The host program itself is not rebuilt, so nothing binds here.
package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BRPluginService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
