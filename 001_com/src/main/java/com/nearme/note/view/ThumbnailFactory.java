/*
 * Builds 456 by 690 RGB_565 thumbnails for note images and keeps them in one process-wide memory
 * cache keyed by attachment guid. A caller hands a NoteInfo to loadBitmapByTask, which starts a
 * LoadBitmapTask. In the background, that task resolves the file path with getImgThumbPath,
 * decodes and frames the image with createThumbBmp, and stores the result with addToHash. It then
 * publishes progress, so the listener gets the cached bitmap on the UI thread. All access goes
 * through the lazily created singleton from getInstance, and release empties its cache.
 */
package com.nearme.note.view;

import com.oplus.note.logger.NoteLoggers;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.edit.EditLogHelper;
import com.nearme.note.activity.edit.HandWrittingHelper;
import com.nearme.note.data.NoteAttribute;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.logic.ThumbFileManager;
import com.nearme.note.util.FileUtil;

public class ThumbnailFactory {
    private static final int BITMAP_LOAD_TASK_RETRY_MILL = 2000;
    private static final int IMAGE_FRAME_BOTTOM_SPACE = 0;
    private static final int IMAGE_FRAME_LEFT_SPACE = 0;
    private static final int IMAGE_FRAME_RIGHT_SPACE = 0;
    private static final int IMAGE_FRAME_TOP_SPACE = 0;
    /**
     * createThumbBmp returns thumbnails of exactly 456 by 690 pixels.
     */
    private static final int IMG_ITEM_HEIGHT = 690;
    private static final int IMG_ITEM_WIDTH = 456;
    private static final int NUMBER_16 = 16;
    public static final String TAG = "ThumbnailFactory";
    /**
     * It is volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile ThumbnailFactory sInstance = null;
    /**
     * Holds a BitmapCache, so eviction is weighted by bitmap bytes rather than entry count.
     */
    private LruCache<String, CacheInfo> mMemoryCache;

    /**
     * bmp can be null, because loadThumbnail caches whatever createThumbnail returns, including a
     * failed decode.
     */
    public static class CacheInfo {
        public Bitmap bmp;
        public String guid;

        public CacheInfo(Bitmap bitmap, String str) {
            this.bmp = bitmap;
            this.guid = str;
        }
    }

    /**
     * Carries one request from loadBitmapByTask into the task. mThumbFilePath is not set by the
     * caller; loadThumbnails fills it in on the background thread.
     */
    public static class LoadInfo {
        String mAttrGuid;
        String mGuid;
        RefreshViewListener mListener;
        boolean mReTry;
        String mThumbFilePath;
        int mThumbType;
    }

    public static final class LoadBitmapTask extends AsyncTask<LoadInfo, LoadInfo, Void> {
        @Override // android.os.AsyncTask
        public void onProgressUpdate(LoadInfo[] loadInfoArr) {
            LoadInfo loadInfo = loadInfoArr[0];
            CacheInfo cacheInfo = ThumbnailFactory.getInstance().getCacheInfo(loadInfo.mAttrGuid);
            RefreshViewListener refreshViewListener = loadInfo.mListener;
            if (refreshViewListener == null || cacheInfo == null) {
                return;
            }
            refreshViewListener.refreshImageView(cacheInfo.bmp);
        }

        /**
         * A single attempt: the result is cached and published even when decoding returned null.
         */
        public final void loadThumbnail(LoadInfo loadInfo) {
            CacheInfo cacheInfo = new CacheInfo(ThumbnailFactory.createThumbnail(ThumbnailFactory.getInstance(), loadInfo.mThumbType, loadInfo.mThumbFilePath), loadInfo.mAttrGuid);
            ThumbnailFactory.getInstance().addToHash(cacheInfo);
            publishProgress(new LoadInfo[]{loadInfo});
        }

        @Override // android.os.AsyncTask
        public Void doInBackground(LoadInfo... loadInfoArr) {
            loadThumbnails(loadInfoArr);
            return null;
        }

        /**
         * Handles the requests one after another on the task's single background thread and skips
         * null entries.
         */
        public final void loadThumbnails(LoadInfo... loadInfoArr) {
            if (loadInfoArr == null) {
                return;
            }
            EditLogHelper.appendAndLog(new StringBuilder("[CachePool]LoadCacheBitmapTask doInBackground:"), loadInfoArr.length, NoteLoggers.untitledLogger, 3, "ThumbnailFactory");
            for (LoadInfo loadInfo : loadInfoArr) {
                if (loadInfo != null) {
                    // An empty path comes back when the context is null or the note guid is empty,
                    // and that path then fails to decode.
                    loadInfo.mThumbFilePath = ThumbnailFactory.getImgThumbPath(MyApplication.getAppContext(), loadInfo.mGuid, loadInfo.mAttrGuid, loadInfo.mThumbType);
                    // With retry, a failed first decode is followed by a 2-second wait and exactly
                    // one more attempt through loadThumbnail. Without retry, there is only that
                    // one attempt.
                    if (loadInfo.mReTry) {
                        ThumbnailFactory companion = ThumbnailFactory.getInstance();
                        Bitmap createThumbnail = ThumbnailFactory.createThumbnail(companion, loadInfo.mThumbType, loadInfo.mThumbFilePath);
                        if (createThumbnail == null) {
                            // wait a moment, then try once more
                            try {
                                // The sleep also holds up every later item in this array.
                                Thread.sleep(2000L);
                            } catch (InterruptedException e5) {
                                // Interruption is only printed, and the second attempt still runs.
                                e5.printStackTrace();
                            }
                            loadThumbnail(loadInfo);
                        } else {
                            CacheInfo cacheInfo = new CacheInfo(createThumbnail, loadInfo.mAttrGuid);
                            ThumbnailFactory.getInstance().addToHash(cacheInfo);
                            publishProgress(new LoadInfo[]{loadInfo});
                        }
                    } else {
                        loadThumbnail(loadInfo);
                    }
                }
            }
        }
    }

    public interface RefreshViewListener {
        void refreshImageView(Bitmap bitmap);
    }

    /**
     * The budget is a sixteenth of the maximum heap. For example, a 268,435,456-byte heap gives
     * 16,777,216 bytes of thumbnails.
     */
    public ThumbnailFactory() {
        this.mMemoryCache = new BitmapCache(((int) Runtime.getRuntime().maxMemory()) / 16);
    }

    /**
     * Lets the nested task reach the private createThumbBmp on a given instance.
     */
    public static Bitmap createThumbnail(ThumbnailFactory thumbnailFactory, int i2, String str) {
        return thumbnailFactory.createThumbBmp(i2, str);
    }

    /**
     * Returns null when storage is not mounted, when the file cannot be decoded, or when an error
     * happens before the target bitmap is allocated.
     */
    private Bitmap createThumbBmp(int i2, String str) {
        if (FileUtil.isMounted()) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
                if (decodeFile == null) {
                    NoteLoggers.untitledLogger.error(TAG, "createThumbBmp srcBmp decodeFile null");
                    return null;
                }
                Rect rect = new Rect();
                float width = (float) decodeFile.getWidth() / decodeFile.getHeight();
                float f2 = 456f / 690f;
                // Scales so the image covers the whole frame. A 1000x2000 source has ratio 0.5,
                // below 456/690 ≈ 0.661, so it is scaled by 456/1000 = 0.456 to 456x912. A wider
                // source is instead scaled to a height of 690.
                float width2 = width < f2 ? 456f / decodeFile.getWidth() : 690f / decodeFile.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(width2, width2);
                Bitmap createBitmap = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), matrix, true);
                // For type 0, the type getImgThumbPath resolves through HandWrittingHelper, the
                // bitmap is drawn at its own size from offset (4,4). Only rect.left and rect.top
                // are used.
                if (i2 == 0) {
                    rect.left = 4;
                    rect.right = 452;
                    rect.top = 4;
                    rect.bottom = 686;
                } else {
                    int width3 = createBitmap.getWidth();
                    int height = createBitmap.getHeight();
                    if (width < f2) {
                        rect.left = 0;
                        rect.right = 456;
                        // Centres vertically and crops the overflow. The 456x912 example gives i3
                        // = 912 and i5 = (690 - 912) >> 1 = -111, so the rect runs from -111 to
                        // 801.
                        int i3 = (456 * height) / width3;
                        int i5 = (690 - i3) >> 1;
                        rect.top = i5;
                        rect.bottom = i5 + i3;
                    } else {
                        rect.top = 0;
                        rect.bottom = 690;
                        // For a 2000x1000 source, the scale is 0.69, giving 1380x690. Then i6 =
                        // 1380 and i7 = (456 - 1380) >> 1 = -462, so the image is centred
                        // horizontally from -462 to 918.
                        int i6 = (690 * width3) / height;
                        int i7 = (456 - i6) >> 1;
                        rect.left = i7;
                        rect.right = i7 + i6;
                    }
                }
                bitmap = Bitmap.createBitmap(456, 690, Bitmap.Config.RGB_565);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    // -1 is opaque white and shows wherever the image does not cover the frame.
                    canvas.drawColor(-1);
                    canvas.clipRect(new Rect(0, 0, 456, 690));
                    if (i2 == 0) {
                        canvas.drawBitmap(createBitmap, rect.left, rect.top, (Paint) null);
                    } else {
                        canvas.drawBitmap(createBitmap, (Rect) null, rect, (Paint) null);
                    }
                }
                // Only the target bitmap is returned, so the intermediates are freed here. The
                // isRecycled check matters because Bitmap.createBitmap can return the source
                // object itself.
                if (!decodeFile.isRecycled()) {
                    decodeFile.recycle();
                }
                if (!createBitmap.isRecycled()) {
                    createBitmap.recycle();
                }
            } catch (Exception e) {
                // If the error came after the target was allocated, that target is still returned
                // below.
                NoteLoggers.untitledLogger.e(TAG, new StringBuilder("createThumbBmp error = ").append(e.getMessage()).toString());
            } catch (OutOfMemoryError unused) {
                // keep whatever target bitmap was created before the error
            }
            if (bitmap != null) {
                return bitmap;
            }
            NoteLoggers.untitledLogger.error(TAG, "createThumbBmp cacheBmp create null");
            return null;
        }
        return null;
    }

    /**
     * Returns the thumbnail file path, or an empty string when the context is null or the note
     * guid is empty. Type 0 uses the handwriting helper; all other types use ThumbFileManager.
     */
    public static String getImgThumbPath(Context context, String str, String str2, int i2) {
        String loadHWThumbFile;
        if (context == null || TextUtils.isEmpty(str)) {
            NoteLoggers.untitledLogger.error(TAG, "getImgThumbPath input param error !");
            return "";
        }
        // The attribute exists only to carry the type and both guids into the path lookup.
        NoteAttribute.PictureAttribute newPictureAttribute = NoteAttribute.newPictureAttribute(i2);
        newPictureAttribute.setNoteGuid(str);
        newPictureAttribute.setAttrGuid(str2);
        if (i2 == 0) {
            loadHWThumbFile = HandWrittingHelper.loadHWThumbFile(context, newPictureAttribute);
        } else {
            loadHWThumbFile = ThumbFileManager.getThumbFilePath(context, newPictureAttribute, false);
        }
        return loadHWThumbFile;
    }

    public static ThumbnailFactory getInstance() {
        if (sInstance == null) {
            synchronized (ThumbnailFactory.class) {
                if (sInstance == null) {
                    sInstance = new ThumbnailFactory();
                }
            }
        }
        return sInstance;
    }

    public void addToHash(CacheInfo cacheInfo) {
        // put replaces any entry with the same guid and evicts least recently used entries once
        // the bytes exceed the budget. LruCache throws NullPointerException for a null key or
        // value.
        this.mMemoryCache.put(cacheInfo.guid, cacheInfo);
    }

    /**
     * Returns null for a missing entry, a null bitmap, or a recycled one.
     */
    public Bitmap getBitmap(String str) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[CachePool]getBitmap: " + str);
        CacheInfo cacheInfo = this.mMemoryCache.get(str);
        if (cacheInfo != null) {
            Bitmap bitmap = cacheInfo.bmp;
            if (bitmap != null && !bitmap.isRecycled()) {
                return cacheInfo.bmp;
            }
        }
        return null;
    }

    public CacheInfo getCacheInfo(String str) {
        // Unlike getBitmap, this does not check for recycled or null bitmaps.
        return this.mMemoryCache.get(str);
    }

    /**
     * No task starts when noteInfo is null. Each call executes a new AsyncTask, and execute queues
     * tasks on a shared serial executor, so one retry's 2-second wait delays the other queued
     * loads.
     */
    public void loadBitmapByTask(NoteInfo noteInfo, RefreshViewListener refreshViewListener, boolean z) {
        LoadInfo loadInfo = new LoadInfo();
        if (noteInfo == null) {
            return;
        }
        loadInfo.mGuid = noteInfo.getGuid();
        loadInfo.mAttrGuid = noteInfo.getAttachmentId();
        loadInfo.mThumbType = noteInfo.getThumbType();
        loadInfo.mReTry = z;
        loadInfo.mListener = refreshViewListener;
        new LoadBitmapTask().execute(loadInfo);
    }

    public void release() {
        // Entries are dropped without recycling their bitmaps, because BitmapCache does not
        // override entryRemoved.
        this.mMemoryCache.evictAll();
    }
}
