package androidx.core.content;

import android.content.Context;

import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat;
import com.nearme.note.setting.SettingPresenter;

/**
 * The notes' sync switch as the older cloud service keeps it, read when the cloud kit has no
 * switch of its own for the notes.
 */
public final class y implements ICloudOldSwitchCompat {
    @Override
    public int getOldSyncSwitchState(Context context) {
        return SettingPresenter.queryNoteSyncCloudState(context);
    }
}
