/*
 * Parcelable holding a RectF box with an index and a type. The box is written first with
 * writeParcelable and read back using RectF's class loader, then the two ints follow in the same
 * order on both sides.
 */
package com.oplus.ocrservice;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public final class PaddleResult implements Parcelable {
    public static final Parcelable.Creator<PaddleResult> CREATOR = new Parcelable.Creator<PaddleResult>() {
        @Override
        public final PaddleResult[] newArray(int i) {
            return new PaddleResult[i];
        }

        @Override
        public final PaddleResult createFromParcel(Parcel parcel) {
            PaddleResult paddleResult = new PaddleResult();
            // A null box round-trips as null, because writeParcelable records a null marker that
            // readParcelable turns back into null.
            paddleResult.box = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
            paddleResult.index = parcel.readInt();
            paddleResult.type = parcel.readInt();
            return paddleResult;
        }
    };
    public RectF box;
    public int index;
    public int type;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The incoming flags are passed on, so the nested RectF is written with the same flags.
        parcel.writeParcelable(this.box, i);
        parcel.writeInt(this.index);
        parcel.writeInt(this.type);
    }
}
