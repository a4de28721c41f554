// Stand-in for the backup-and-restore host SDK's BackupPlugin: a plugin the host drives through a backup.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class BackupPlugin extends AbstractPlugin {
    public abstract void onBackup(Bundle bundle);
}
