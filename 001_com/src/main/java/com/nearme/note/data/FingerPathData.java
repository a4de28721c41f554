package com.nearme.note.data;

import com.nearme.note.util.FileUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * One stroke of a handwritten note as FingerNoteData stores it: the path record (id, pen colour,
 * then the path points as float bits) and the text written with it. FingerPathDataTuya adds the
 * pen type for type 1 notes.
 */
class FingerPathData implements Serializable {

    private static final long serialVersionUID = 1L;

    int mId;
    int mPenColor;
    float[] mFingerPath;
    private String mText;

    public FingerPathData() {
    }

    /** Bytes of the path record: id and pen colour, then 4 bytes per point value. */
    public int bytesLength() {
        if (null != mFingerPath)
            return 8 + (mFingerPath.length << 2);
        return 8;
    }

    /**
     * Reads a path record at pos holding length point values; returns the position of its last
     * int, as FingerNoteData's reader advances by 4 before each read.
     */
    public int setWithBytes(byte[] buffer, int pos, int length) {
        mId = FileUtil.bytesToInt(buffer, pos);
        mPenColor = FileUtil.bytesToInt(buffer, pos += 4);
        float[] fingerPath = new float[length];
        for (int j = 0; j < length; ++j)
            fingerPath[j] = Float.intBitsToFloat(FileUtil.bytesToInt(buffer, pos += 4));
        mFingerPath = fingerPath;
        return pos;
    }

    /** Writes the path record at pos; returns the position of its last int. */
    public int toBytes(byte[] buffer, int pos) {
        FileUtil.intToBytes(mId, buffer, pos);
        FileUtil.intToBytes(mPenColor, buffer, pos += 4);
        int length = mFingerPath.length;
        for (int i = 0; i < length; ++i)
            FileUtil.intToBytes(Float.floatToIntBits(mFingerPath[i]), buffer, pos += 4);
        return pos;
    }

    /** The stroke's entry in the note file: path length and record, text length and text. */
    public int getStorageSize() {
        int size = 8;
        if (null != mFingerPath)
            size += bytesLength();
        if (null != mText)
            size += mText.getBytes(StandardCharsets.UTF_8).length;
        return size;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
