/*
 * Parcelable holding one classification label: a numeric id, a score and the label text, written
 * and read in the order int, float, string.
 */
package com.oplus.ocrservice;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyLabel implements Parcelable {
    public static final Parcelable.Creator<ClassifyLabel> CREATOR = new Parcelable.Creator<ClassifyLabel>() {
        @Override
        public final ClassifyLabel[] newArray(int i) {
            return new ClassifyLabel[i];
        }

        @Override
        public final ClassifyLabel createFromParcel(Parcel parcel) {
            // Fields are read in the same order writeToParcel writes them. Changing either side
            // alone shifts every later value.
            ClassifyLabel classifyLabel = new ClassifyLabel();
            classifyLabel.labelId = parcel.readInt();
            classifyLabel.score = parcel.readFloat();
            classifyLabel.label = parcel.readString();
            return classifyLabel;
        }
    };
    /**
     * These defaults apply only to instances built directly, since createFromParcel overwrites all
     * three.
     */
    public String label = null;
    public int labelId = 0;
    public float score = 0.0f;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // For example, id 3, score 0.5 and no text give ClassifyLabel [mId=3, mScore=0.5,
        // mLabel=null].
        return new StringBuilder("ClassifyLabel [mId=").append(this.labelId).append(", mScore=").append(this.score)
                .append(", mLabel=").append(this.label).append("]").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.labelId);
        parcel.writeFloat(this.score);
        parcel.writeString(this.label);
    }
}
