/*
 * Builds, locates and deletes preview thumbnails for note pictures, keyed by a note id and an
 * attachment id. Paths come from two roots: a per-note folder under getNoteRootFolderPath, and a
 * per-note data folder from FileUtil.getFolderPathInData, where thumbnails are written as the
 * attachment id plus "_thumb.png". The generateThumbFile overloads resolve the original image,
 * decode it downsampled and scaled to the screen width through createBitmap, then hand the bitmap
 * to a new thread that saves and recycles it. The getThumbFilePath methods look up a thumbnail,
 * copying it from the SD folder or generating it when absent.
 */
package com.nearme.note.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nearme.note.data.NoteAttribute;
import com.nearme.note.util.FileUtil;
import com.nearme.note.util.ThumbnailUtils;
import com.nearme.note.view.helper.UiHelper;
import com.ixlalor.note.R;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.Attachment;
import com.oplus.note.utils.ToastUtils2;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ThumbFileManager {
    private static final int DEGREE_180 = 180;
    private static final String TAG = "ThumbFileManager";
    private static final String TEMP_NAME_FOR_VIDEO = "VID";
    private static final String TMEP_NAME_FOR_PHOTOGRAPH = "temp_name_for";

    static {
        // Runs once when the class loads, so the shared root folder exists before any per-note
        // path is built under it.
        FileUtil.mkdirs(getNoteRootFolderPath());
    }

    /**
     * Writes synchronously on the caller's thread and recycles the bitmap afterwards, so callers
     * must not use it again; the generateThumbFile methods call this from a fresh thread.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String filePath) {
        saveBitmapLocal(context, bitmap, filePath);
    }

    // Rounds the sample size down to an even value, at least 1.
    private static int convertSampleSize(int targetSampleSize) {
        if (targetSampleSize <= 0) {
            return 1;
        }
        // Clears the low bit by stepping down while odd, e.g. 3 becomes 2 and 7 becomes 6; even
        // values pass unchanged.
        int sample = targetSampleSize;
        while (1 == (sample & 1)) {
            sample--;
        }
        return sample;
    }

    /**
     * Returns an immutable copy with the same config, or null when the bitmap or its config is
     * null or copying throws; callers get this copy because the original is recycled after saving.
     */
    private static Bitmap copy(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap.Config config = bitmap.getConfig();
            if (config != null) {
                try {
                    return bitmap.copy(config, false);
                } catch (Exception e) {
                    Logger2 logger2 = NoteLoggers.notesLogger;
                    logger2.error(TAG, "Bitmap copy Exception: " + e.getMessage());
                }
            }
        }
        return null;
    }

    private static Bitmap createBitmap(Context context, String filePath) {
        Bitmap result = null;
        try {
            // Target width is the screen width, read directly from the context when the cached
            // value is 0; if both are 0 the integer division below throws ArithmeticException,
            // which the outer catch turns into a null result.
            int layoutWidth = UiHelper.getScreenWidth();
            if (layoutWidth == 0) {
                layoutWidth = UiHelper.getScreenWidthDirectly(context);
            }
            int degree = ThumbnailUtils.readPictureDegree(filePath);
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The first decode only reads bounds into outWidth and outHeight without allocating
            // pixels; the flag is then cleared so the second decode produces a bitmap.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, option);
            option.inJustDecodeBounds = false;
            // At 0 or 180 degrees the stored width is the displayed width; at other angles the
            // sides swap, so the height is compared. For example outWidth 4000 over a 1080 screen
            // gives 3, rounded to an inSampleSize of 2.
            if (degree == 0 || degree == 180) {
                option.inSampleSize = convertSampleSize(option.outWidth / layoutWidth);
            } else {
                option.inSampleSize = convertSampleSize(option.outHeight / layoutWidth);
            }
            Bitmap decodedBitmap = null;
            try {
                decodedBitmap = BitmapFactory.decodeFile(filePath, option);
            } catch (OutOfMemoryError e) {
                NoteLoggers.notesLogger.log(Log.WARN, TAG, "Decode half bitmap OutOfMemoryError");
                decodedBitmap = ThumbnailUtils.createImageThumbnail(filePath, 1);
            }
            if (decodedBitmap != null) {
                int bitmapWidth = decodedBitmap.getWidth();
                // Displayed width is the screen width minus the horizontal image padding on both
                // sides and the left and right layout margins.
                int width = layoutWidth - ((int) context.getResources().getDimension(R.dimen.image_horizontal_padding)) - ((int) context.getResources().getDimension(R.dimen.image_horizontal_padding)) - ((int) context.getResources().getDimension(R.dimen.image_layout_margin_left)) - ((int) context.getResources().getDimension(R.dimen.image_layout_margin_right));
                // Bitmaps wider than 150 pixels are scaled to that displayed width; narrower ones
                // keep ratio 1 but still pass through getScaledBitmap4 when a rotation is needed.
                // A narrow unrotated bitmap is returned as decoded.
                if (((float) bitmapWidth > 150.0f) || degree != 0) {
                    int width2 = bitmapWidth;
                    float ratio = 1.0f;
                    if (((float) width2) > 150.0f) {
                        ratio = ((float) width) / ((float) width2);
                    }
                    NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteAttribute] generateThumbFileForPhoto Bitmap width: " + bitmapWidth + ", layout_width: " + width + ", rate: " + ratio);
                    result = ThumbnailUtils.getScaledBitmap4(decodedBitmap, ratio, ratio, degree);
                    // The decoded bitmap is freed only when the result's pixels differ from it, so
                    // a result sharing its content is not recycled.
                    if (!decodedBitmap.sameAs(result)) {
                        decodedBitmap.recycle();
                    }
                } else {
                    result = decodedBitmap;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * Removes the thumbnail from both the SD folder and the data folder; the original is left to
     * discard.
     */
    private static void deleteThumbFile(Context context, NoteAttribute.PictureAttribute attribute) {
        FileUtil.deleteFile(getThumbFilePathInSD(attribute));
        FileUtil.deleteFile(getThumbFilePathInData(context, attribute));
    }

    private static void discard(Context context, NoteAttribute.PictureAttribute attr) {
        Logger2 logger2 = NoteLoggers.notesLogger;
        logger2.log(Log.DEBUG, TAG, "[NoteAttribute] discard:" + attr.getNoteGuid() + ", " + attr.getAttrGuid());
        int type = attr.getType();
        // Thumbnails are deleted first, so they go even when no original path resolves.
        deleteThumbFile(context, attr);
        String path = getOriginalFilePathInSD(attr);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        logger2.log(Log.DEBUG, TAG, "[NoteAttribute] discard[" + type + "]");
        // Type 4 originals go through FileUtil's album-aware delete, types 0, 1 and 3 are deleted
        // as plain files, and any other type keeps its original.
        if (type == 4) {
            FileUtil.deleteNoteFilesAssociateAlbum(context, new String[]{path});
        } else if (type == 1 || type == 0 || type == 3) {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * Only picture attributes have files to delete; other attributes are logged and left alone.
     */
    public static void discard(Context context, NoteAttribute noteAttribute) {
        if (noteAttribute instanceof NoteAttribute.PictureAttribute) {
            discard(context, (NoteAttribute.PictureAttribute) noteAttribute);
        } else {
            NoteLoggers.notesLogger.log(Log.WARN, TAG, "[NoteAttribute] discard failed:" + noteAttribute.getNoteGuid());
        }
    }

    public static void ensureNoteFolderExist(String noteGuid) {
        String noteFolderPathInSD = getFolderPathInSD(noteGuid);
        if (!isDirExist(noteFolderPathInSD)) {
            FileUtil.mkdirs(noteFolderPathInSD);
        }
    }

    /**
     * Unlike ensureNoteFolderExist, this targets the data-side note folder from
     * getFolderPathInData.
     */
    public static void ensureRichNoteFolderExist(String noteGuid) {
        String folderPath = getFolderPathInData(noteGuid);
        if (!isDirExist(folderPath)) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "mkdirs: " + folderPath);
            FileUtil.mkdirs(folderPath);
        }
    }

    public static boolean generateThumbFile(final Context context, NoteAttribute.PictureAttribute picAttribute, final boolean forceUpdate, int[] size) {
        return generateThumbFile(context, picAttribute, forceUpdate, size, null);
    }

    public static boolean generateThumbFile(final Context context, Attachment attachment, final boolean forceUpdate, int[] size) {
        return generateThumbFile(context, attachment, forceUpdate, size, null);
    }

    /**
     * Returns true once the thumbnail bitmap is built and a background write has started, not when
     * the file is on disk; it returns false when a thumbnail already exists and forceUpdate is
     * false, when no bitmap decodes, when storage is short or on OutOfMemoryError.
     */
    public static boolean generateThumbFile(final Context context, Attachment attachment, final boolean forceUpdate, int[] size, Bitmap[] bitmapRef) {
        final String noteGuid = attachment.getRichNoteId();
        final String attrGuid = attachment.getAttachmentId();
        final String thumbFilePath = getThumbFilePathInData(context, attachment.getRichNoteId(), attachment.getAttachmentId());
        int type = attachment.getType();
        String thumbFilePathInData = getThumbFilePathInData(context, noteGuid, attrGuid);
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteAttribute] getThumbFilePathInData: " + attrGuid);
        if (!FileUtil.isFileExist(thumbFilePathInData) || forceUpdate) {
            String originalFilePathInSD = getOriginalFilePathInSD(type, noteGuid, attrGuid, thumbFilePath);
            if (originalFilePathInSD == null) {
                return false;
            }
            try {
                final Bitmap bitmap = createBitmap(context, originalFilePathInSD);
                if (bitmap == null) {
                    return false;
                }
                // The copy is made before the storage check, so bitmapRef[0] can be filled even
                // when false is returned; only a one-element array receives it.
                if (bitmapRef != null && bitmapRef.length == 1) {
                    bitmapRef[0] = copy(bitmap);
                }
                // The needed space is estimated from the bitmap's byte size; on shortage the
                // bitmap is freed here since no writer thread will own it.
                if (FileUtil.isStorageNotEnough(FileUtil.getFileSizeOfBitmap(bitmap))) {
                    bitmap.recycle();
                    return false;
                }
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteAttribute] generateThumbFile ok:" + bitmap.getWidth() + "," + bitmap.getHeight());
                // The size array needs at least two slots and receives width then height.
                if (size != null && size.length > 1) {
                    size[0] = bitmap.getWidth();
                    size[1] = bitmap.getHeight();
                }
                // Ownership of the bitmap passes to the writer thread, which recycles it after
                // saving, so nothing here may touch it afterwards.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ThumbFileManager.saveBitmap(context, bitmap, thumbFilePath);
                    }
                }).start();
                return true;
            } catch (OutOfMemoryError e) {
                NoteLoggers.notesLogger.error(TAG, "generateThumbFile OutOfMemoryError");
            }
        }
        return false;
    }

    /**
     * Data-side paths are FileUtil's folder for the note plus the attachment id, with no
     * extension.
     */
    private static String getFilePathInData(Context context, String noteGuid, String attrGuid) {
        return FileUtil.getFolderPathInData(context, noteGuid) + attrGuid;
    }

    public static String getFilePathInSD(String noteGuid, String attrGuid) {
        return getFolderPathInSD(noteGuid) + attrGuid;
    }

    public static String getFolderPathInData(String noteGuid) {
        // Ends in a separator so ids can be appended directly; built from FileUtil.getNotePath.
        return FileUtil.getNotePath() + File.separator + noteGuid + File.separator;
    }

    public static String getFolderPathInSD(String noteGuid) {
        return getNoteRootFolderPath() + noteGuid + File.separator;
    }

    @NonNull
    public static String getHandlePaintTempPictureFullName(Context context) {
        return context.getCacheDir() + File.separator + "temp_name_for.jpg";
    }

    /**
     * Root of every SD-side note folder; the static initializer creates it.
     */
    public static String getNoteRootFolderPath() {
        return FileUtil.getProjectFolderPath() + "default" + File.separator;
    }

    @NonNull
    public static String getOrigPhotoFileFullName(String noteGuid, String attrGuid) {
        return getFolderPathInSD(noteGuid) + attrGuid + ".jpg";
    }

    /**
     * Type 3 stores its full path in the attribute's param; type 4 prefers an existing .jpg and
     * otherwise returns the .png name without checking it exists; other types use the bare id
     * without extension.
     */
    public static String getOriginalFilePathInData(Context context, NoteAttribute.PictureAttribute picAttribute) {
        int type = picAttribute.getType();
        String noteGuid = picAttribute.getNoteGuid();
        String attrGuid = picAttribute.getAttrGuid();
        if (type == 3) {
            return picAttribute.getParam();
        }
        if (type != 4) {
            return getFilePathInData(context, noteGuid, attrGuid);
        }
        String path = getFilePathInData(context, noteGuid, attrGuid) + ".jpg";
        if (FileUtil.isFileExist(path)) {
            return path;
        }
        return getFilePathInData(context, noteGuid, attrGuid) + ".png";
    }

    public static String getOriginalFilePathInSD(NoteAttribute.PictureAttribute picAttribute) {
        String noteGuid = picAttribute.getNoteGuid();
        String attrGuid = picAttribute.getAttrGuid();
        return getOriginalFilePathInSD(picAttribute.getType(), noteGuid, attrGuid, picAttribute.getParam());
    }

    @NonNull
    public static String getTempPhotoFileFullName(String noteGuid) {
        // Each note has one fixed temporary photo name, so repeated calls for a note return the
        // same path.
        return getFolderPathInSD(noteGuid) + "temp_name_for.jpg";
    }

    @NonNull
    public static String getTempPictureFullName(String noteGuid) {
        return getFolderPathInData(noteGuid) + "temp_name_for.jpg";
    }

    @NonNull
    public static String getTempVideoFullName(String noteGuid) {
        // The name carries a timestamp to the second, so two calls within one second return the
        // same path.
        return getFolderPathInData(noteGuid) + "VID" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".mp4";
    }

    /**
     * Ensures a data-side thumbnail: copies the SD one when only that exists, otherwise generates
     * it, then decodes the file to confirm it reads; a failed decode forces regeneration and a
     * second decode. Returns null if both decodes fail.
     */
    public static String getThumbFilePath(Context context, NoteAttribute.PictureAttribute picAttribute) {
        String noteGuid = picAttribute.getNoteGuid();
        String attrGuid = picAttribute.getAttrGuid();
        final String thumbFilePathInData = getThumbFilePathInData(context, noteGuid, attrGuid);
        final String thumbFilePathInSD = getThumbFilePathInSD(noteGuid, attrGuid);
        if (!FileUtil.isFileExist(thumbFilePathInData)) {
            if (!FileUtil.isFileExist(thumbFilePathInSD)) {
                generateThumbFile(context, picAttribute, false, null);
            } else {
                FileUtil.copyThumbToDataDir(context, thumbFilePathInSD, false);
            }
        }
        Bitmap bitmap = ThumbnailUtils.decodeFile(thumbFilePathInData);
        if (bitmap == null) {
            generateThumbFile(context, picAttribute, true, null);
            bitmap = ThumbnailUtils.decodeFile(thumbFilePathInData);
        }
        if (bitmap == null) {
            return null;
        }
        // The decoded bitmap only proved the file is readable and is freed before returning the
        // path.
        bitmap.recycle();
        return thumbFilePathInData;
    }

    public static String getThumbFilePathInData(Context context, NoteAttribute.PictureAttribute picAttribute) {
        return getThumbFilePathInData(context, picAttribute.getNoteGuid(), picAttribute.getAttrGuid());
    }

    public static String getThumbFilePathInSD(String noteGuid, String attrGuid) {
        return getFolderPathInSD(noteGuid) + attrGuid + "_thumb.png";
    }

    public static String getThumbFilePathInSD(NoteAttribute.PictureAttribute picAttribute) {
        return getThumbFilePathInSD(picAttribute.getNoteGuid(), picAttribute.getAttrGuid());
    }

    /**
     * True when a thumbnail exists in either folder; no decode checks its content.
     */
    public static boolean hasThumbFile(Context context, NoteAttribute.PictureAttribute picAttribute) {
        String noteGuid = picAttribute.getNoteGuid();
        String attrGuid = picAttribute.getAttrGuid();
        return FileUtil.isFileExist(getThumbFilePathInData(context, noteGuid, attrGuid)) || FileUtil.isFileExist(getThumbFilePathInSD(noteGuid, attrGuid));
    }

    /**
     * Empty or null paths count as absent; an existing plain file is not a directory.
     */
    private static boolean isDirExist(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        return new File(folderPath).isDirectory();
    }

    private static void saveBitmapLocal(final Context context, Bitmap bitmap, final String thumbFilePath) {
        // The bitmap is recycled whether or not the write succeeded.
        boolean saveNoteToExternalStorage = FileUtil.saveBmpToFile(bitmap, thumbFilePath);
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (!saveNoteToExternalStorage) {
            // Failure is reported by a toast posted to the main looper, because this runs on a
            // worker thread and toasts need the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ToastUtils2.showToastWithRes(context, 0, R.string.toast_save_img_to_storage_fail);
                    }
                }
            });
        }
    }

    @Deprecated
    public static String getThumbFilePathInData(Context context, String noteGuid, String attrGuid) {
        return FileUtil.getFolderPathInData(context, noteGuid) + attrGuid + "_thumb.png";
    }

    /**
     * Shared by the picture and attachment overloads; applies the same per-type rule as
     * getOriginalFilePathInData to SD-side paths.
     */
    private static String getOriginalFilePathInSD(int type, String noteGuid, String attrGuid, String imagePath) {
        if (type == 3) {
            return imagePath;
        }
        if (type != 4) {
            return getFilePathInSD(noteGuid, attrGuid);
        }
        String path = getFilePathInSD(noteGuid, attrGuid) + ".jpg";
        if (FileUtil.isFileExist(path)) {
            return path;
        }
        return getFilePathInSD(noteGuid, attrGuid) + ".png";
    }

    /**
     * Same steps and return rules as the Attachment overload, but ids, type and the type 3 source
     * path come from the picture attribute.
     */
    public static boolean generateThumbFile(final Context context, NoteAttribute.PictureAttribute picAttribute, final boolean forceUpdate, int[] size, Bitmap[] bitmapRef) {
        String noteGuid = picAttribute.getNoteGuid();
        String attrGuid = picAttribute.getAttrGuid();
        String imagePath = picAttribute.getParam();
        int type = picAttribute.getType();
        final String thumbFilePath = getThumbFilePathInData(context, noteGuid, attrGuid);
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteAttribute] getThumbFilePathInData: " + attrGuid);
        if (!FileUtil.isFileExist(thumbFilePath) || forceUpdate) {
            String originalFilePath = getOriginalFilePathInSD(type, noteGuid, attrGuid, imagePath);
            if (originalFilePath == null) {
                return false;
            }
            try {
                final Bitmap bitmap = createBitmap(context, originalFilePath);
                if (bitmap == null) {
                    return false;
                }
                if (bitmapRef != null && bitmapRef.length == 1) {
                    bitmapRef[0] = copy(bitmap);
                }
                if (FileUtil.isStorageNotEnough(FileUtil.getFileSizeOfBitmap(bitmap))) {
                    bitmap.recycle();
                    return false;
                }
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteAttribute] generateThumbFile ok:" + bitmap.getWidth() + "," + bitmap.getHeight());
                if (size != null && size.length > 1) {
                    size[0] = bitmap.getWidth();
                    size[1] = bitmap.getHeight();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ThumbFileManager.saveBitmap(context, bitmap, thumbFilePath);
                    }
                }).start();
                return true;
            } catch (OutOfMemoryError e) {
                NoteLoggers.notesLogger.error(TAG, "generateThumbFile OutOfMemoryError");
            }
        }
        return false;
    }

    /**
     * Attachment counterpart of the picture lookup, with the same copy, generate and re-decode
     * steps.
     */
    public static String getThumbFilePath(Context context, Attachment attachment) {
        String noteGuid = attachment.getRichNoteId();
        String attrGuid = attachment.getAttachmentId();
        final String thumbFilePathInData = getThumbFilePathInData(context, noteGuid, attrGuid);
        final String thumbFilePathInSD = getThumbFilePathInSD(noteGuid, attrGuid);
        if (!FileUtil.isFileExist(thumbFilePathInData)) {
            if (!FileUtil.isFileExist(thumbFilePathInSD)) {
                generateThumbFile(context, attachment, false, null);
            } else {
                FileUtil.copyThumbToDataDir(context, thumbFilePathInSD, false);
            }
        }
        Bitmap bitmap = ThumbnailUtils.decodeFile(thumbFilePathInData);
        if (bitmap == null) {
            generateThumbFile(context, attachment, true, null);
            bitmap = ThumbnailUtils.decodeFile(thumbFilePathInData);
        }
        if (bitmap == null) {
            return null;
        }
        bitmap.recycle();
        return thumbFilePathInData;
    }

    /**
     * With needCheck the full check runs; otherwise an SD thumbnail wins, else the data path is
     * returned after at most an unforced generation, whether or not a file was written.
     */
    public static String getThumbFilePath(Context context, NoteAttribute.PictureAttribute picAttribute, boolean needCheck) {
        if (needCheck) {
            return getThumbFilePath(context, picAttribute);
        }
        String noteGuid = picAttribute.getNoteGuid();
        String attrGuid = picAttribute.getAttrGuid();
        String thumbFilePathInSD = getThumbFilePathInSD(noteGuid, attrGuid);
        if (FileUtil.isFileExist(thumbFilePathInSD)) {
            return thumbFilePathInSD;
        }
        String thumbFilePathInData = getThumbFilePathInData(context, noteGuid, attrGuid);
        if (!FileUtil.isFileExist(thumbFilePathInData)) {
            generateThumbFile(context, picAttribute, false, null);
        }
        return thumbFilePathInData;
    }

    @Nullable
    public static String generateThumbFile(final Context context, String originalFilePath, String noteId, String attachId, boolean forceUpdate, int[] size, Bitmap[] bitmapRef) {
        final String imagePath = originalFilePath;
        final String thumbFilePath = getThumbFilePathInData(context, noteId, attachId);
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteAttribute] getThumbFilePathInData: " + attachId);
        if (FileUtil.isFileExist(thumbFilePath) && !forceUpdate) {
            return null;
        }
        try {
            final Bitmap bitmap = createBitmap(context, imagePath);
            if (bitmap == null) {
                return null;
            }
            if (bitmapRef != null && bitmapRef.length == 1) {
                bitmapRef[0] = copy(bitmap);
            }
            if (FileUtil.isStorageNotEnough(FileUtil.getFileSizeOfBitmap(bitmap))) {
                bitmap.recycle();
                return null;
            }
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteAttribute] generateThumbFile ok:" + bitmap.getWidth() + "," + bitmap.getHeight());
            if (size != null && size.length > 1) {
                size[0] = bitmap.getWidth();
                size[1] = bitmap.getHeight();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ThumbFileManager.saveBitmap(context, bitmap, thumbFilePath);
                }
            }).start();
            return thumbFilePath;
        } catch (OutOfMemoryError e) {
            NoteLoggers.notesLogger.error(TAG, "generateThumbFile OutOfMemoryError");
            return null;
        }
    }
}
