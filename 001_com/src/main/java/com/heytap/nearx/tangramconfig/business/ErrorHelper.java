/*
 * Turns the state of one config into a status code wrapped in a ConfigResult. It first asks
 * DirConfig for the stored version, and any positive version means success with code 0. Otherwise
 * it reads the current step from the controller's ConfigTrace and maps that step to a code. Each
 * stage is logged through the controller's logger when one exists.
 */
package com.heytap.nearx.tangramconfig.business;

import android.text.TextUtils;

import com.heytap.common.HttpDnsLogger;
import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.heytap.nearx.tangramconfig.bean.ConfigTrace;
import com.heytap.nearx.tangramconfig.datasource.DirConfig;

import java.io.File;

public class ErrorHelper {

    private static final String TAG = "CloudConfig-ErrorMr";

    private TangramConfigCtrl tangramConfigCtrl;

    private DirConfig dirConfig;

    private HttpDnsLogger logger;

    public ErrorHelper(TangramConfigCtrl tangramConfigCtrl, DirConfig dirConfig) {
        this.tangramConfigCtrl = tangramConfigCtrl;
        this.dirConfig = dirConfig;
        this.logger = tangramConfigCtrl.getLogger();
    }

    private void print(String tag, String msg) {
        if (logger != null) {
            logger.log(tag, msg, null, "");
        }
    }

    public ConfigResult errorCode(String configId, File file) {
        // Returns null instead of a result when the id is empty or either dependency is missing,
        // so callers must handle null.
        if (TextUtils.isEmpty(configId) || dirConfig == null || tangramConfigCtrl == null) {
            return null;
        }
        int retCode = 0;

        int configVersion = dirConfig.configVersion(configId, 0);
        print(TAG, "---------------configVersion : " + configVersion);
        if (configVersion > 0) {
            return new ConfigResult(file, 0);
        }

        // Without a trace, the step stays at the version, which is zero or negative at this point,
        // and goes through the same switch.
        int curStep = configVersion;
        ConfigTrace configTrace = tangramConfigCtrl.trace(configId);
        if (configTrace != null) {
            print(TAG, "---------------trace : " + configTrace);
            curStep = configTrace.getCurrStep();
            print(TAG, "---------------curStep : " + curStep);
        }

        // For example, step -3 gives -200, step -6 gives -100, step -5 keeps 0, and any unlisted
        // step gives -1, such as 0 when there is no trace or version.
        switch (curStep) {
            case -101:
                retCode = -100;
                break;
            case -8:
            case -3:
            case -2:
                retCode = -200;
                break;

            case -7:
            case -6:
            case -4:
                retCode = -100;
                break;
            case -5:
                break;
            default:
                // configVersion is never positive here because that case already returned, so the
                // default branch always yields -1.
                if (configVersion > 0) {
                    break;
                }
                retCode = -1;
                break;
        }
        print(TAG, "---------------retCode : " + retCode);
        return new ConfigResult(file, retCode);
    }

}
