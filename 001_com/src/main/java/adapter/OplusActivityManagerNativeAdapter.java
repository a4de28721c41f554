package adapter;

import android.app.ActivityManager;

/**
 * Outlined call: the id of the user in the foreground.
 */
public final class OplusActivityManagerNativeAdapter {
    private OplusActivityManagerNativeAdapter() {
    }

    public static int currentUser() {
        return ActivityManager.getCurrentUser();
    }
}
