// Stand-in for the vendor framework class android.app.OplusActivityManager: the current user comes from the framework.
package android.app;

public class OplusActivityManager {
    public int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }
}
