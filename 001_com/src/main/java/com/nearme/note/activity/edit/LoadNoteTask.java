/*
 * Loads a note off the main thread and replays it to a LoadListener one element at a time.
 * doInBackground may refresh the NoteInfo from the database, then publishes each paged element.
 * AsyncTask delivers these on the main thread as (type, string, object) triples through
 * onProgressUpdate to onElementLoad. onPreExecute and onPostExecute bracket the run with
 * onLoadStart and then onLoadComplete or onLoadError. The listener and the load flag should be set
 * before execute.
 */
package com.nearme.note.activity.edit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nearme.note.data.NoteAttribute;
import com.nearme.note.data.NoteAttribute.PictureAttribute;
import com.nearme.note.data.NoteAttribute.TextAttribute;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.logic.NoteManager;
import com.nearme.note.logic.ThumbFileManager;
import com.nearme.note.util.FileUtil;
import com.oplus.note.logger.NoteLoggers;

import java.util.Iterator;
import java.util.List;

public class LoadNoteTask extends AsyncTask<Void, Object, Void> {
    private static final String TAG = "LoadNoteTask";
    private Context mContext;
    private boolean mLoadFromDb = true;
    private LoadListener mLoadListener;
    /**
     * Set only when a database load finds no paged elements. notifyComplete reads it to report
     * error code 0 instead of completion.
     */
    private boolean mFetchNoteAttributeError = false;
    private NoteInfo mNoteInfo;

    public interface LoadListener {
        public static final int ERROR_CODE_FETCH_ATTRIBUTES_ERROR = 0;

        void onElementLoad(int i, String str, Object obj);

        void onLoadComplete();

        void onLoadError(int i);

        void onLoadStart(Object obj);
    }

    public LoadNoteTask(Context context, NoteInfo noteInfo) {
        this.mContext = context;
        this.mNoteInfo = noteInfo;
    }

    private void notifyComplete() {
        if (this.mLoadListener != null) {
            if (this.mFetchNoteAttributeError) {
                this.mLoadListener.onLoadError(0);
            } else {
                this.mLoadListener.onLoadComplete();
            }
        }
    }

    /**
     * Keeps an existing thumbnail in the data directory. Otherwise it copies the SD-card one in,
     * and only when neither exists does it generate a new thumbnail.
     */
    public static void checkThumbImage(Context context, String guid, PictureAttribute pictureAttribute) {
        String thumbFilePathInData = ThumbFileManager.getThumbFilePathInData(context, pictureAttribute);
        String thumbFilePathInSD = ThumbFileManager.getThumbFilePathInSD(pictureAttribute);
        if (FileUtil.isFileExist(thumbFilePathInData)) {
            return;
        }
        if (FileUtil.isFileExist(thumbFilePathInSD)) {
            FileUtil.copyThumbToDataDir(context, thumbFilePathInSD, false);
        } else {
            ThumbFileManager.generateThumbFile(context, pictureAttribute, false, null);
        }
    }

    private void loadAttachInfo(NoteInfo noteInfo) {
        // Type code -1 with a null string marks the attachment event; the whole NoteInfo travels
        // as the object.
        publishProgress(-1, null, noteInfo);
    }

    private void loadPics(NoteAttribute noteAttribute, String guid) {
        if (noteAttribute == null || noteAttribute.isDeleted()) {
            return;
        }
        PictureAttribute pictureAttribute = (PictureAttribute) noteAttribute;
        // Type 0 publishes a handwriting thumbnail path. Types 1, 3 and 4 first make sure the
        // data-directory thumbnail exists, then publish its path. Any other type publishes
        // nothing.
        int type = noteAttribute.getType();
        if (type != 0) {
            if (type == 1 || type == 3 || type == 4) {
                checkThumbImage(this.mContext, guid, pictureAttribute);
                publishProgress(Integer.valueOf(noteAttribute.getType()), ThumbFileManager.getThumbFilePathInData(this.mContext, pictureAttribute), noteAttribute);
                return;
            }
            return;
        }
        publishProgress(Integer.valueOf(noteAttribute.getType()), HandWrittingHelper.loadHWThumbFile(this.mContext, pictureAttribute), noteAttribute);
    }

    private void loadText(String text) {
        // Body text uses type code 2 and the title uses code 6; neither carries an object.
        publishProgress(2, text, null);
    }

    private void loadTitle(String title) {
        publishProgress(6, title, null);
    }

    public boolean isLoadFromDb() {
        return this.mLoadFromDb;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        LoadListener loadListener = this.mLoadListener;
        if (loadListener != null) {
            loadListener.onLoadStart(null);
        }
    }

    public void setLoadFromDb(boolean loadFromDb) {
        this.mLoadFromDb = loadFromDb;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    @Override // android.os.AsyncTask
    public Void doInBackground(Void... params) {
        NoteInfo noteInfo = this.mNoteInfo;
        // With no NoteInfo or guid, nothing is published, yet onPostExecute still reports
        // completion because the error flag stays false.
        if (noteInfo == null || noteInfo.getGuid() == null) {
            return null;
        }
        if (isLoadFromDb()) {
            // The NoteInfo is updated in place and its attributes are fetched into it. With
            // database loading off, the elements already in mNoteInfo are used as they are.
            NoteInfoDBUtil.queryAndUpdateNoteInfo(this.mNoteInfo);
            NoteManager.fetchNoteAttribute(this.mContext, this.mNoteInfo);
        }
        loadAttachInfo(this.mNoteInfo);
        List<NoteAttribute> pagedElements = this.mNoteInfo.getPagedElements();
        int size = pagedElements.size();
        NoteLoggers.logger.log(Log.DEBUG, TAG, "paged Element count:" + size);
        // An empty list ends the task quietly for an in-memory note. For a database load, it is
        // flagged as an error and the loop below simply runs zero times.
        if (size < 1) {
            if (!isLoadFromDb()) {
                return null;
            }
            this.mFetchNoteAttributeError = true;
        }
        Iterator<NoteAttribute> it = pagedElements.iterator();
        // set while the elements loaded so far end with a picture
        boolean endsWithPicture = false;
        while (it.hasNext()) {
            NoteAttribute next = it.next();
            if (next instanceof TextAttribute) {
                endsWithPicture = false;
                TextAttribute textAttribute = (TextAttribute) next;
                if (textAttribute.getType() == 6) {
                    loadTitle(textAttribute.getText());
                } else {
                    loadText(textAttribute.getText());
                }
            } else if (next instanceof PictureAttribute) {
                loadPics(next, this.mNoteInfo.getGuid());
                endsWithPicture = true;
            }
        }
        // When the last element is a picture, an empty text element follows it. For example,
        // [text, picture] publishes text, picture, then ""; [picture, text] adds nothing.
        if (endsWithPicture) {
            loadText("");
            return null;
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        notifyComplete();
    }

    @Override // android.os.AsyncTask
    public void onProgressUpdate(Object... values) {
        // The casts rely on the (Integer, String, Object) order built by every publishProgress
        // call above.
        int intValue = ((Integer) values[0]).intValue();
        String str = (String) values[1];
        Object obj = values[2];
        LoadListener loadListener = this.mLoadListener;
        if (loadListener != null) {
            loadListener.onElementLoad(intValue, str, obj);
        }
    }
}
