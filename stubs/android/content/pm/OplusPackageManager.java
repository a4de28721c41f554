// Stand-in for the vendor framework class android.content.pm.OplusPackageManager: a device without app freezing reports every package unfrozen (0).
package android.content.pm;

import android.content.Context;

public class OplusPackageManager {
    private OplusPackageManager() {
    }

    public static OplusPackageManager getOplusPackageManager(Context context) {
        return new OplusPackageManager();
    }

    public int getOplusFreezePackageState(String packageName, int userId) {
        return 0;
    }
}
