/*
 * Parcelable holder for a haptic setting made of a name, a loop count and an interval.
 * writeToParcel writes name, loop, interval in that order and HapticConfigCreator, exposed as
 * CREATOR, reads them back in the same order, so a field added to one must go at the same position
 * in the other.
 */
package com.lanratro.haptic.sync;

import android.os.Parcel;
import android.os.Parcelable;

public class HapticConfig implements Parcelable {
    public String name;

    public int loop;

    public int interval;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Example: loop 3, interval 100 and name tap give loop='3',interval='100',tap.
        StringBuilder sb = new StringBuilder();
        sb.append("loop");
        sb.append('=');
        sb.append("'");
        sb.append(this.loop);
        sb.append("'");
        sb.append(',');

        sb.append("interval");
        sb.append('=');
        sb.append("'");
        sb.append(this.interval);
        sb.append("'");
        sb.append(',');

        sb.append(this.name);

        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // 注意：此处序列化顺序一定要跟 HapticConfigCreator 类中保持一致
        dest.writeString(this.name);
        dest.writeInt(this.loop);
        dest.writeInt(this.interval);
    }

    public static final Creator<HapticConfig> CREATOR = new HapticConfigCreator();
}
