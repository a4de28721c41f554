/*
 * Decides whether an entry reaches the next sink, using the OS version code, a per-instance
 * switch, and a minimum level read once from system properties.
 */
package com.oplus.note.logger.internal;

import android.util.Log;

import com.oplus.note.logger.LogSink;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.note.osdk.proxy.OsVersionProxy;

import kotlin.text.StringsKt;

public final class PropertyGatedLogSink extends LogSink {
    public static int logLevel;
    public final boolean enabled;

    static {
        boolean logKitEnabled;
        String panicValue = SystemPropertiesAdapter.getString("persist.sys.assert.panic");
        String enableValue = SystemPropertiesAdapter.getString("persist.sys.assert.enable");
        // Either property set to "true", in any letter case, turns verbose logging on.
        if (StringsKt.equals("true", panicValue, true)) {
            logKitEnabled = true;
        } else {
            logKitEnabled = StringsKt.equals("true", enableValue, true);
        }
        Log.i("OplusSystemPropertiesProxy", "isLogKitEnable: " + logKitEnabled);
        if (logKitEnabled) {
            // The values 2 and 5 equal Log.VERBOSE and Log.WARN, so without the properties only
            // warnings and above pass the level check.
            logLevel = 2;
        } else {
            logLevel = 5;
        }
    }

    public PropertyGatedLogSink(boolean enabled) {
        this.enabled = enabled;
    }

    @Override // com.oplus.note.logger.LogSink
    public final void write(int level, String tag, String message) {
        // At version code 29 or above every entry passes, whatever enabled and logLevel hold.
        if (OsVersionProxy.getVersionCode(OsVersionProxy.instance) >= 29) {
            next.write(level, tag, message);
        } else if (this.enabled && level >= logLevel) {
            next.write(level, tag, message);
        }
    }
}
