/*
 * Rebuilds a HapticConfig from a Parcel by reading name, loop and interval in the order
 * HapticConfig.writeToParcel wrote them, and supplies typed HapticConfig arrays.
 */
package com.lanratro.haptic.sync;

import android.os.Parcel;
import android.os.Parcelable;

public final class HapticConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        HapticConfig hapticConfig = new HapticConfig();
        hapticConfig.name = in.readString();
        hapticConfig.loop = in.readInt();
        hapticConfig.interval = in.readInt();
        return hapticConfig;
    }

    @Override
    public final Object[] newArray(int size) {
        return new HapticConfig[size];
    }
}
