package tbl.sdk.base.app;

import android.content.Context;

/**
 * The host application's context, set once when the web view SDK starts and read by its parts.
 */
public final class AppContext {
    public static volatile Context context;

    private AppContext() {
    }
}
