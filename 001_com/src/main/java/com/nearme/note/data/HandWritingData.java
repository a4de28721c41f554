/*
 * Holds a handwritten note as a background size and an ordered list of words, each either a
 * handwritten glyph made of stroke paths or a single plain character. A note can be built from the
 * legacy packed format by getDataFromFingerNoteData, or loaded from and stored to its own
 * big-endian stream format through readNoteData and saveNoteData. Both delegate each word's bytes
 * to HandWritingWordData. That format is width, height, word count and the words, then a count of
 * words with pen speed data and, for each such word, its list index and its speed paths.
 */
package com.nearme.note.data;

import androidx.annotation.VisibleForTesting;

import com.oplus.note.logger.NoteLoggers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class HandWritingData implements Serializable {

    private static final long serialVersionUID = 7209380212324026056L;

    private final static String TAG = "HandWritingData";
    public static final int START_VERSION_CODE = 150;
    private int mBgHeight;
    private int mBgWidth;

    /**
     * Word order matters: speed records in the file refer to words by their position in this list.
     */
    private LinkedList<HandWritingWordData> mWordsData = new LinkedList<HandWritingWordData>();

    /**
     * Appends one COMMON_TYPE word per UTF-16 char of the string; a null string adds nothing.
     */
    @VisibleForTesting
    public void addCommonText(String string){
        if(string != null){
            int length = string.length();
            for(int i = 0; i < length; i++){
                HandWritingWordData wordData = new HandWritingWordData();
                wordData.setType(HandWritingWordData.COMMON_TYPE);
                wordData.setText(string.charAt(i));
                getWordsData().add(wordData);
            }
        }
    }

    @VisibleForTesting
    public void clear(){
        if(getWordsData() != null){
            getWordsData().clear();
        }
    }

    public int getBgHeight() {
        return mBgHeight;
    }

    public int getBgWidth() {
        return mBgWidth;
    }

    /**
     * Consecutive entries that share an id become one handwritten word holding their paths in
     * order, with the width stored for that id. The text of the run's last entry then follows as
     * one plain word per char. Entries with no path contribute only their text. For example, ids
     * 7,7,9 with text "ab" on the second entry give word(7, two paths), 'a', 'b', word(9). Returns
     * false on any exception and keeps the words built so far.
     */
    public boolean getDataFromFingerNoteData(FingerNoteData mFingerNoteData){
        boolean result = false;
        try {
            clear();
            this.mBgWidth = mFingerNoteData.mBgWidth;
            this.mBgHeight = mFingerNoteData.mBgHeight;
            int size = mFingerNoteData.mDataList.size();
            for (int i = 0; i < size; i++) {
                FingerPathData fingerPathData = mFingerNoteData.mDataList
                        .get(i);
                HandWritingWordData wordData = new HandWritingWordData();
                if (fingerPathData.mFingerPath == null) {
                    String text = fingerPathData.getText();
                    addCommonText(text);
                    continue;
                }
                int mId = fingerPathData.mId;
                wordData.setTextWidth(mFingerNoteData.getTextWidth(mId));
                wordData.setPenColor(fingerPathData.mPenColor);
                wordData.setType(HandWritingWordData.HANDWRITING_TYPE);
                ArrayList<float[]> pathList = wordData.getPathList();
                // Index i leaves this loop one past the run, so the decrement below moves it back
                // to the run's last entry before the for-loop increments it.
                while (i < size && mId == mFingerNoteData.mDataList.get(i).mId) {
                    pathList.add(mFingerNoteData.mDataList.get(i).mFingerPath);
                    i++;
                }
                getWordsData().add(wordData);
                i--;
                String text = mFingerNoteData.mDataList.get(i).getText();
                addCommonText(text);
            }
            result = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            NoteLoggers.untitledLogger.error(TAG, "[HandWritingData] getDataFromFingerNoteData Exception ");
        }
        return result;
    }

    public int getStorageSize(){
        // 12 bytes cover width, height and word count; the speed section that saveNoteData writes
        // after the words is not counted.
        int size = 12;
        int wordsSize = mWordsData.size();
        for(int i = 0; i < wordsSize; i++){
            size += mWordsData.get(i).getStorageSize();
        }
        return size;
    }

    public LinkedList<HandWritingWordData> getWordsData() {
        return mWordsData;
    }

    public boolean readNoteData(String filepath){
        InputStream is = null;
        DataInputStream dataInputStream = null;
        try{
            is = new FileInputStream(filepath);
            BufferedInputStream bis = new BufferedInputStream(is);
            dataInputStream = new DataInputStream(bis);
            mBgWidth = dataInputStream.readInt();
            mBgHeight = dataInputStream.readInt();
            // Cleared only after both size ints are read, so a file too short for that header
            // leaves the old words in place.
            clear();
            int wordNums = dataInputStream.readInt();
            for(int i = 0; i < wordNums; i++){
                getWordsData().add(HandWritingWordData.getDataFromInputStream(dataInputStream));
            }
            int speedNum;
            try {
                speedNum = dataInputStream.readInt();
            } catch (EOFException e) {
                // older files end here without pen speed data
                return true;
            }
            for(int i = 0; i < speedNum; i++){
                int index = dataInputStream.readInt();
                // An index outside the word list throws, and the whole read returns false while
                // keeping the words already added.
                HandWritingWordData data = getWordsData().get(index);
                data.getSpeedDataFromInputStream(dataInputStream, data);
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            NoteLoggers.untitledLogger.error(TAG, "[HandWritingData] readNoteData Exception filepath=" + filepath);
        } finally {
            // Closing the DataInputStream also closes the streams it wraps; the raw stream is
            // closed again anyway, and close failures are ignored.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Failures are only logged, so callers cannot tell a partly written file from a complete one.
     */
    public void saveNoteData(String filepath) {
        OutputStream os = null;
        DataOutputStream ds = null;
        try {
            os = new FileOutputStream(filepath);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            ds = new DataOutputStream(bos);
            ds.writeInt(mBgWidth);
            ds.writeInt(mBgHeight);
            int wordNum = getWordsData().size();
            ds.writeInt(wordNum);
            // The count must come before the speed entries, so it is tallied while the words are
            // written, and the entries follow in a second pass tagged with each word's index.
            int speedWordNum = 0;
            for(int i = 0; i < wordNum; i++){
                if(getWordsData().get(i).getSpeedList().size() > 0){
                    speedWordNum++;
                }
                getWordsData().get(i).toOutputStream(ds);
            }
            ds.writeInt(speedWordNum);
            for(int i = 0; i < wordNum; i++){
                if(getWordsData().get(i).getSpeedList().size() > 0){
                    getWordsData().get(i).speedToOutputStream(i, ds);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            NoteLoggers.untitledLogger.error(TAG, "[HandWritingData] saveNoteData FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            NoteLoggers.untitledLogger.error(TAG, "[HandWritingData] saveNoteData IOException");
        } finally {
            // Closing the DataOutputStream flushes the BufferedOutputStream; without that,
            // buffered bytes would not reach the file.
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setBgHeight(int mBgHeight) {
        this.mBgHeight = mBgHeight;
    }

    public void setBgWidth(int mBgWidth) {
        this.mBgWidth = mBgWidth;
    }

}
