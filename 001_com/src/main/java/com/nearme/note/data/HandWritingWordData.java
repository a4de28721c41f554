/*
 * Represents one entry of a handwritten note and reads or writes it with Data streams. The entry
 * is either a handwritten glyph, with text width, pen color and a list of float paths, or a plain
 * character, and a single type byte chooses which fields follow. Pen speed paths travel
 * separately: HandWritingData writes them after all entries through speedToOutputStream and reads
 * them back with getSpeedDataFromInputStream, and readFloats decodes both kinds of float arrays.
 */
package com.nearme.note.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 *
 * 手写数据，手写数据列表中的一个词
 */
public class HandWritingWordData implements Serializable {

    private static final long serialVersionUID = 6681767754837990112L;

    public final static int HANDWRITING_TYPE = 0;
    final static int COMMON_TYPE = 1;

    static final int INT_LENGTH = 4;
    private static final int BYTE_LENGTH = 1;
    private static final int FLOAT_LENGTH = 4;
    private static final int CHAR_LENGTH = 2;
    /**
     * Initial size and first growth step for readFloats; it bounds what a declared count can
     * allocate before its floats are actually read.
     */
    private static final int READ_CHUNK_FLOATS = 1024;


    private int mType = 0;
    private int mPenColor;
    private ArrayList<float[]> mPathList = new ArrayList<float[]>();
    private int mTextWidth;
    private char mText;
    private ArrayList<float[]> mSpeedList = new ArrayList<float[]>();

    public static HandWritingWordData getDataFromInputStream(DataInputStream dataInputStream) throws IOException {
        HandWritingWordData hwData = new HandWritingWordData();
        // Any type byte other than 0 is read as a plain character word.
        hwData.mType = dataInputStream.readByte();
        if (hwData.mType == HandWritingWordData.HANDWRITING_TYPE) {
            hwData.mTextWidth = dataInputStream.readInt();
            hwData.mPenColor = dataInputStream.readInt();
            int pathListSize = dataInputStream.readInt();
            for(int i = 0; i < pathListSize; i++){
                float[] path;
                int fpSize = dataInputStream.readInt();
                path = readFloats(dataInputStream, fpSize);
                hwData.mPathList.add(path);
            }
        } else {
            hwData.setText(dataInputStream.readChar());
        }
        return hwData;
    }

    public HandWritingWordData() {
    }

    /**
     * Leaves both lists null rather than empty, so the getters return null, and code that sizes
     * them, such as the save path, needs new lists set first.
     */
    public void clear(){
        mPathList = null;
        mSpeedList = null;
        mType = 0;
        mPenColor = 0;
        mTextWidth = 0;
        mText = 0;
    }

    public ArrayList<float[]> getPathList() {
        return mPathList;
    }

    public int getPenColor() {
        return mPenColor;
    }

    /**
     * Appends to the given word's speed list, which need not be this one's. The layout is a path
     * count, then for each path a float count and the floats; the caller reads the word index that
     * precedes this block.
     */
    public void getSpeedDataFromInputStream(DataInputStream dataInputStream, HandWritingWordData handWritingWordData) throws IOException {
        int speedListSize = dataInputStream.readInt();
        for (int i = 0; i < speedListSize; i++) {
            float[] speedFp;
            int speedFpSize = dataInputStream.readInt();
            speedFp = readFloats(dataInputStream, speedFpSize);
            handWritingWordData.mSpeedList.add(speedFp);
        }
    }

    private static float[] readFloats(DataInputStream dataInputStream, int count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid float count: " + count);
        }
        // Starts with at most 1024 slots and doubles only as floats arrive, so a huge count from a
        // corrupt file ends in EOFException instead of one large allocation. For example, count
        // 3000 grows 1024 to 2048 to 3000, and the result always holds exactly count entries.
        float[] values = new float[Math.min(count, READ_CHUNK_FLOATS)];
        for (int j = 0; j < count; ++j) {
            if (j == values.length) {
                // The long arithmetic keeps the doubling from overflowing int before it is capped
                // at count.
                values = Arrays.copyOf(values, (int) Math.min((long) count, (long) values.length * 2));
            }
            values[j] = dataInputStream.readFloat();
        }
        return values;
    }

    public ArrayList<float[]> getSpeedList() {
        return mSpeedList;
    }

    /**
     * Handwritten words count a type byte, two 4-byte ints, and for each path a 4-byte length plus
     * 4 bytes per float; plain words count the type byte and a 2-byte char.
     */
    public int getStorageSize() {
        int size = 0;
        if (mType == HANDWRITING_TYPE) {
            size += INT_LENGTH;
            int pathNum = getPathList().size();
            size += INT_LENGTH;
            for (int i = 0; i < pathNum; i++) {
                int singleformArray = getPathList().get(i).length;
                size += singleformArray * FLOAT_LENGTH;
                size += INT_LENGTH;
            }
            size += BYTE_LENGTH;
        } else {
            size += BYTE_LENGTH;
            size += CHAR_LENGTH;
        }
        return size;
    }

    public char getText() {
        return mText;
    }

    public int getTextWidth() {
        return mTextWidth;
    }

    public int getType() {
        return mType;
    }

    public void setPathList(ArrayList<float[]> mPathList) {
        this.mPathList = mPathList;
    }

    public void setPenColor(int mPenColor) {
        this.mPenColor = mPenColor;
    }

    public void setSpeedList(ArrayList<float[]> mSpeedList) {
        this.mSpeedList = mSpeedList;
    }

    public void setText(char mText) {
        this.mText = mText;
    }

    public void setTextWidth(int mTextWidth) {
        this.mTextWidth = mTextWidth;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * The index written first is the word's position in the list, which readNoteData uses to find
     * the word again.
     */
    public DataOutputStream speedToOutputStream(int index, DataOutputStream ds) throws IOException {
        ds.writeInt(index);
        int speedListSize = getSpeedList().size();
        ds.writeInt(speedListSize);
        for (int i = 0; i < speedListSize; i++) {
            float[] speedFp = getSpeedList().get(i);
            int speedFpSize = speedFp.length;
            ds.writeInt(speedFpSize);
            for (int j = 0; j < speedFpSize; ++j) {
                ds.writeFloat(speedFp[j]);
            }
        }
        return ds;
    }

    /**
     * Handwritten words need non-null paths; plain words write the char as two bytes, matching
     * readChar in getDataFromInputStream.
     */
    public DataOutputStream toOutputStream(DataOutputStream ds) throws IOException {
        ds.writeByte(mType);
        if (mType == HANDWRITING_TYPE) {
            ds.writeInt(mTextWidth);
            ds.writeInt(mPenColor);
            int pathListSize = getPathList().size();
            ds.writeInt(pathListSize);
            for (int i = 0; i < pathListSize; i++) {
                float[] fp = getPathList().get(i);
                int fpSize = fp.length;
                ds.writeInt(fpSize);
                for (int j = 0; j < fpSize; ++j) {
                    ds.writeFloat(fp[j]);
                }
            }
        } else {
            ds.writeChar(getText());
        }
        return ds;
    }

}
