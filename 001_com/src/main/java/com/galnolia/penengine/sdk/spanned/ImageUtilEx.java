/*
 * Caches the raw bytes of image files with their EXIF rotation in process-wide static fields, and
 * decodes bitmaps from those cached bytes. cache, cacheKeys and cacheSize must change together.
 * Entries are evicted oldest first once the total cached bytes reach 20 MiB. checkBitmapInfo picks
 * a power-of-two sample size, and decodeImage decodes with a given size; both load through
 * loadImageData.
 */
package com.galnolia.penengine.sdk.spanned;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageUtilEx {
    public static Map<String, ImageData> cache = new HashMap<>();
    /**
     * Paths in first-load order, with the oldest at the head. A cache hit does not move its key,
     * so eviction follows load order, not last use.
     */
    public static List<String> cacheKeys = new LinkedList<>();
    /**
     * Running sum of bytes.length over the cached entries, compared with the 20 MiB limit.
     */
    public static long cacheSize = 0;

    public static class ImageData {
        public byte[] bytes;
        public int rotation;
    }
    /**
     * Returns the cached entry on a hit. A read failure returns null and caches nothing, so the
     * next call retries the file.
     */
    public static ImageData loadImageData(String path) {
        if(cache.containsKey(path)) {
            return cache.get(path);
        }

        FileInputStream ins = null;
        ImageData image = new ImageData();
        byte[] bytes = null;
        try {
            ins = new FileInputStream(path);
            // available() is taken as the file length, and a short read is treated as an error,
            // which leaves bytes null.
            int length = ins.available();
            bytes = new byte[length];
            int readLength = ins.read(bytes, 0, length);
            if(readLength != length) {
                throw new IOException("error:" + length + "!=" + readLength);
            }
        } catch (IOException e) {
            Log.e("ImageUtil", "readImageData read error:\n" + e.getMessage());
            bytes = null;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Log.e("ImageUtil", "readImageData close error:\n" + e.getMessage());
                }
            }
        }

        image.bytes = bytes;

        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            Log.e("ImageUtil", "getExif error:" + e.getMessage());
        }

        image.rotation = rotation;

        if (bytes != null) {
            cacheSize += bytes.length;
        } else {
            return null;
        }

        cacheKeys.add(path);
        cache.put(path, image);

        // Example: with 12 MiB cached and a new 9 MiB image, the total is 21 MiB, so the oldest 12
        // MiB entry goes and 9 MiB remains. A single image of 20 MiB or more is evicted at once
        // but is still returned.
        while (cacheSize >= 20 * 1024 * 1024 && !cacheKeys.isEmpty() && !cache.isEmpty()) {
            String key = cacheKeys.remove(0);
            ImageData data = cache.remove(key);
            if (data != null) {
                cacheSize -= data.bytes.length;
            }
        }

        return image;
    }

    public static int[] checkBitmapInfo(String path, int dw, int dh) {
        ImageData data = loadImageData(path);
        if (data == null) {
            return null;
        }

        // Swaps the request for 90 or 270 degree images so that it is compared with the stored,
        // unrotated dimensions.
        if (data.rotation == 90 || data.rotation == 270) {
            int tmp = dw;
            dw = dh;
            dh = tmp;
        }

        int reqWidth = dw;
        int reqHeight = dh;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int heightRatio = options.outHeight / 2;
        final int widthRatio = options.outWidth / 2;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int sampleSize = 1;
        // Doubles the sample while both half-dimensions divided by it still exceed the request.
        // Example: 4000x3000 requested as 500x400 gives halves 2000 and 1500, then 1000 and 750,
        // then 500 and 375 where 375 > 400 fails, so the sample is 4.
        while (true) {
            options.inSampleSize = sampleSize;
            // inJustDecodeBounds is still true, so this call only fills outWidth and outHeight for
            // the current sample size. The returned width and height therefore belong to the final
            // sample.
            BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length, options);
            if (heightRatio / sampleSize > reqHeight && widthRatio / sampleSize > reqWidth) {
                sampleSize *= 2;
            } else {
                break;
            }
        }

        LogUtil.d("ImageUtilEx", "checkBitmapInfo inSampleSize: " + sampleSize);
        // Returns {width, height, rotation, sampleSize}, with width and height unrotated, or null
        // when the file cannot be loaded.
        return new int[]{options.outWidth, options.outHeight, data.rotation, sampleSize};
    }

    /**
     * Decodes the cached bytes in full at the given sample size without applying rotation; the
     * rotation is reported only by checkBitmapInfo.
     */
    public static Bitmap decodeImage(String path, int sampleSize) {
        ImageData data = loadImageData(path);
        if (data == null) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length, options);
    }
}
