package androidx.core.content;

import android.content.Context;

import com.heytap.cloud.sdk.base.CloudStatusHelper;
import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat;

/**
 * Reads the notes sync switch that the older cloud app keeps, for the CloudKit SDK on devices
 * whose cloud app predates the SDK's own switch; -1 when the cloud app can't be asked.
 */
public final class NoteOldSyncSwitchCompat implements ICloudOldSwitchCompat {
    @Override
    public int getOldSyncSwitchState(Context context) {
        return CloudStatusHelper.query(context, "note", CloudStatusHelper.Key.SYNC_SWITCH);
    }
}
