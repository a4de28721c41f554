// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.log.ILogger: where the SDK's log lines go.
package com.oplus.dmp.sdk.common.log;

public interface ILogger {
    void v(String tag, String fmt, Object... args);

    void d(String tag, String fmt, Object... args);

    void i(String tag, String fmt, Object... args);

    void w(String tag, String fmt, Object... args);

    void e(String tag, String fmt, Object... args);
}
