// Stand-in for the backup-and-restore host SDK's BRPluginHandler: the host's channel for a plugin's progress.
package com.oplus.backup.sdk.component;

import android.os.Bundle;

public interface BRPluginHandler {
    void updateProgress(Bundle progress);
}
