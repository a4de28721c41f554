/*
 * Parcelable carrying a recognition result. It holds a status code, the recognised and translated
 * text, an image id, a direction value, debug text and a list of text regions. Each region is
 * itself Parcelable, with a box string, its content and its translated content. writeToParcel and
 * createFromParcel handle the scalar fields in the same order and put the regions last as a typed
 * list, which is read back with OcrRegion.CREATOR. Any new field has to be inserted at the same
 * position on both sides.
 */
package com.oplus.ocrservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class OcrResult implements Parcelable {
    public static final Parcelable.Creator<OcrResult> CREATOR = new Parcelable.Creator<OcrResult>() {
        @Override
        public final OcrResult[] newArray(int i) {
            return new OcrResult[i];
        }

        @Override
        public final OcrResult createFromParcel(Parcel parcel) {
            OcrResult ocrResult = new OcrResult();
            ocrResult.resultCode = parcel.readInt();
            ocrResult.text = parcel.readString();
            ocrResult.translatedText = parcel.readString();
            ocrResult.imageId = parcel.readString();
            ocrResult.direction = parcel.readInt();
            ocrResult.debugInfo = parcel.readString();
            // readTypedList fills the already-created final list rather than replacing it. The
            // regions come last, matching writeTypedList at the end of writeToParcel.
            parcel.readTypedList(ocrResult.regions, OcrRegion.CREATOR);
            return ocrResult;
        }
    };
    public int direction;
    public String debugInfo;
    public String imageId;
    /** The text regions, written and read as a typed list. */
    public final ArrayList<OcrRegion> regions = new ArrayList<>();
    public int resultCode;
    public String text;
    public String translatedText;

    /**
     * The region's box is held as a string rather than as numbers. Its three strings travel in the
     * order boundingBox, content, tranContent.
     */
    public static class OcrRegion implements Parcelable {
        public static final Parcelable.Creator<OcrRegion> CREATOR = new Parcelable.Creator<OcrRegion>() {
            @Override
            public final OcrRegion[] newArray(int i) {
                return new OcrRegion[i];
            }

            @Override
            public final OcrRegion createFromParcel(Parcel parcel) {
                // The int constructor behaves like the no-arg one, and its argument is ignored.
                OcrRegion ocrRegion = new OcrRegion(0);
                ocrRegion.boundingBox = parcel.readString();
                ocrRegion.content = parcel.readString();
                ocrRegion.tranContent = parcel.readString();
                return ocrRegion;
            }
        };
        public String boundingBox;
        public String content;
        public String tranContent;

        public OcrRegion() {}

        public OcrRegion(int i) {}

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final String toString() {
            // The paragraph id is always printed as 0. For example, box b, content hi and no
            // translation give mBoundingBox:b,mContent:hi,mTranContent:null,mParagraphId:0.
            return new StringBuilder("mBoundingBox:").append(this.boundingBox).append(",mContent:").append(this.content)
                    .append(",mTranContent:").append(this.tranContent).append(",mParagraphId:0").toString();
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.boundingBox);
            parcel.writeString(this.content);
            parcel.writeString(this.tranContent);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Only the text appears, as in OcrResult:hello. Codes, ids and regions are left out.
        return "OcrResult:" + this.text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        parcel.writeString(this.text);
        parcel.writeString(this.translatedText);
        parcel.writeString(this.imageId);
        parcel.writeInt(this.direction);
        parcel.writeString(this.debugInfo);
        // Because regions is final and initialised, it is never null here. An empty list is
        // written as a zero count with no elements.
        parcel.writeTypedList(this.regions);
    }
}
