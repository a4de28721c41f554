// Stand-in for the backup-and-restore host SDK's RestorePlugin: a plugin the host drives through a restore.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class RestorePlugin extends AbstractPlugin {
    public abstract void onRestore(Bundle bundle);
}
