// Stand-in for the self-update (SAU) SDK's state of a shown update dialog (outside SDK, not in the tree). Its
// holder takes the dialog's buttons: the negative one closes the dialog (and, for an update that must be taken,
// leaves the activity); the positive one would have the system update app download or install the package,
// which is not on this machine, so the request ends logged.
package com.valberen.sau.common.compatible;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valberen.sauaar.dialog.DialogView;

public class UpdateParams {
    public SauDialogController dialogController;
    public DialogView dialogView;
    public Context context;
    public String pkgName;
    public String newVersionName;
    public String description;
    public int patchSize;
    public boolean canUseOld;
    public boolean patchFinished;
    public boolean downloadFinished;
    public String fileName;
    public boolean fileMissing;

    public static class UpdateParamsHolder implements SauTag {
        public final UpdateParams params;

        public UpdateParamsHolder(UpdateParams params) {
            this.params = params;
        }

        public void onPositiveButton() {
            if (params.dialogController != null) {
                params.dialogController.dismiss();
            }
            Log.i("SauJar", (params.patchFinished ? "install " : "download ") + params.pkgName
                    + ": no update app on this device");
        }

        public void onNegativeButton() {
            if (params.dialogController != null) {
                params.dialogController.dismiss();
            }
            if (!params.canUseOld && params.context instanceof Activity) {
                ((Activity) params.context).finish();
            }
        }
    }
}
