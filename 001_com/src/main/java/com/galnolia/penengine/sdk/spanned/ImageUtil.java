/*
 * Static helpers for image files: writing a bitmap as PNG, decoding a file with a size cap
 * followed by EXIF rotation and exact resizing, and reading dimensions in the displayed
 * orientation. getExifInterfaceRotate is shared by the decode and size methods, so both read the
 * same orientation. Only the 90, 180 and 270 degree orientations count; flip, transpose and
 * missing tags give 0.
 */
package com.galnolia.penengine.sdk.spanned;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Returns null only for a null or recycled bitmap; otherwise it returns the file path even
     * when the write threw, because the IOException is only printed.
     */
    public static String bitmapToPNG(Bitmap bitmap, String dirName, String fileName) {
        if(bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(dirName);
        dir.mkdirs();
        File imageFile = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            if(!bitmap.isRecycled()) {
                // PNG is lossless, so the quality value of 70 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.isRecycled();
        return imageFile.getAbsolutePath();
    }

    /**
     * Steps run in a fixed order: decode with a sample size, rotate by EXIF, then scale to dw x
     * dh. Because scaling comes after rotation, dw and dh apply to the upright image.
     */
    public static Bitmap decodeRotateAndScaleImage(String filePath, int dw, int dh) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Example: 20000x18000 gives halves 10000 and 9000. Both are at least 8000, so the sample
        // becomes 2; 4500 is then below 8000 and the loop stops. For 9000x20000 the halves are
        // 4500 and 10000, so the loop never runs and the sample stays 1.
        if(options.outHeight > 8000 || options.outWidth > 8000) {
            final int heightRatio = options.outHeight / 2;
            final int widthRatio = options.outWidth / 2;
            while(heightRatio / sampleSize >= 8000 && widthRatio / sampleSize >= 8000) {
                sampleSize *= 2;
            }
            if(sampleSize > 4) {
                sampleSize = 4;
            }
        }
        //sampleSize一定传入2的指数幂的值
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // The decode can return null for an unreadable file; every later step checks for null and
        // passes it through.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        //按图片的原始宽高进行旋转与缩放，图片旋转与缩放操作使用
        Matrix mat = null;
        int degree = 0;
        degree = getExifInterfaceRotate(filePath);
        if(degree != 0 && bitmap != null) {
            mat = new Matrix();
            mat.postRotate(degree);
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            // createBitmap may return the same instance when nothing changes, so recycling only a
            // different result keeps the returned bitmap usable.
            if(temp != bitmap) {
                bitmap.recycle();
            }
            bitmap = temp;
        }
        // A zero target dimension keeps the decoded, rotated size on that axis.
        if(dw == 0 && bitmap != null) {
            dw = bitmap.getWidth();
        }
        if(dh == 0 && bitmap != null) {
            dh = bitmap.getHeight();
        }
        if(bitmap != null && (bitmap.getWidth() != dw || bitmap.getHeight() != dh)) {
            Bitmap temp = Bitmap.createScaledBitmap(bitmap, dw, dh, true);
            if(temp != bitmap) {
                bitmap.recycle();
            }
            bitmap = temp;
        }
        return bitmap;
    }

    /**
     * Reads only the bounds, so no pixels are allocated. Returns {0, 0} for an empty path;
     * otherwise the result is {width, height} in the displayed orientation.
     */
    public static int[] getBitmapSize(String filePath) {
        int wh[] = new int[2];
        if(!TextUtils.isEmpty(filePath)) {
            int dw = 0;
            int dh = 0;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            //return a null Bitmap
            BitmapFactory.decodeFile(filePath, options);
            int sampleSize = 1;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            dw = options.outWidth;
            dh = options.outHeight;
            //是否旋转动作
            int degree = 0;
            degree = getExifInterfaceRotate(filePath);
            // A 90 or 270 degree orientation swaps the axes. For example, a stored 4000x3000 image
            // with 90 degrees gives {3000, 4000}.
            if(degree != 0) {
                switch(degree) {
                case 90:
                case 270:
                    int temp = dw;
                    dw = dh;
                    dh = temp;
                    break;
                case 180:
                default:
                    break;
                }
            }
            wh[0] = dw;
            wh[1] = dh;
        }
        return wh;
    }

    /**
     * Returns 0 when the file has no orientation tag or the EXIF read throws.
     */
    public static int getExifInterfaceRotate(String filePath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            default:
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Writes at PNG quality 100 and creates missing parent directories. The bitmap is not
     * recycled, so the caller keeps ownership of it.
     */
    public static void saveBitmapToFileNoRecycle(Bitmap bitmap, File imageFile) {
        if(bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            try {
                if(imageFile.getParentFile() != null) {
                    if(!imageFile.getParentFile().exists()) {
                        imageFile.getParentFile().mkdirs();
                    }
                }
                fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
