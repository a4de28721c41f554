/*
 * Parcelable record for one detected block. It holds an index, the box edges left, top, right and
 * bottom, an angle, a scale, a confidence, a block type, a vertical flag, and line and column
 * indices. createFromParcel rebuilds it field by field in exactly the order writeToParcel emits,
 * so the two lists must change together.
 */
package com.oplus.ocrservice;

import android.os.Parcel;
import android.os.Parcelable;

public class DetResult implements Parcelable {
    public static final Parcelable.Creator<DetResult> CREATOR = new Parcelable.Creator<DetResult>() {
        @Override
        public final DetResult[] newArray(int i) {
            return new DetResult[i];
        }

        @Override
        public final DetResult createFromParcel(Parcel parcel) {
            // The int constructor does nothing beyond the no-arg one, and its argument is ignored.
            DetResult detResult = new DetResult(0);
            detResult.labelIndex = parcel.readInt();
            detResult.left = parcel.readFloat();
            detResult.top = parcel.readFloat();
            detResult.right = parcel.readFloat();
            detResult.bottom = parcel.readFloat();
            detResult.angle = parcel.readFloat();
            detResult.scale = parcel.readFloat();
            detResult.confidence = parcel.readFloat();
            detResult.blockType = parcel.readInt();
            // Any nonzero byte reads back as true, while writeToParcel emits only 1 or 0.
            detResult.vertical = parcel.readByte() != 0;
            detResult.lineIndex = parcel.readInt();
            detResult.columnIndex = parcel.readInt();
            return detResult;
        }
    };
    public float angle;
    public int blockType;
    public float bottom;
    public int columnIndex;
    public float confidence;
    public float left;
    public int labelIndex;
    public int lineIndex;
    public float right;
    public float scale;
    public float top;
    public boolean vertical;

    /**
     * Both constructors leave every field at its Java default of 0, 0.0f or false.
     */
    public DetResult() {}

    public DetResult(int i) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // One int and seven floats precede the block type. The boolean is then encoded as a single
        // byte, followed by the two index ints.
        parcel.writeInt(this.labelIndex);
        parcel.writeFloat(this.left);
        parcel.writeFloat(this.top);
        parcel.writeFloat(this.right);
        parcel.writeFloat(this.bottom);
        parcel.writeFloat(this.angle);
        parcel.writeFloat(this.scale);
        parcel.writeFloat(this.confidence);
        parcel.writeInt(this.blockType);
        parcel.writeByte((byte) (this.vertical ? 1 : 0));
        parcel.writeInt(this.lineIndex);
        parcel.writeInt(this.columnIndex);
    }
}
