// Stand-in for the TBL web view SDK's logger (outside SDK, not in the tree): it keeps the host's log
// hook.
package com.heytap.tbl.webkit.log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();
    private volatile ILog loggerImpl;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setLoggerImpl(ILog loggerImpl) {
        this.loggerImpl = loggerImpl;
    }
}
