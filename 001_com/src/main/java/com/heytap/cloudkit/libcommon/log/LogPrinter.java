/*
 * Log sink contract: each of four levels takes a tag and a message.
 */
package com.heytap.cloudkit.libcommon.log;

public interface LogPrinter {
    void debug(String tag, String str);

    void error(String tag, String str);

    void info(String tag, String str);

    void warn(String tag, String str);
}
