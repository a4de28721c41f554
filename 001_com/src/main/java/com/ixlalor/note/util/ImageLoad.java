/*
 * Loads thumbnails from C.THUMBNAIL_DIR_FILE into ImageViews off the main thread, through one
 * process-wide LRU cache shared by all instances. Each instance owns a single-thread executor, so
 * its loads run one at a time in request order. destroy shuts the executor down, and loadImage
 * after that only logs and returns. A result is shown only if the view's tag still equals the
 * image name.
 */
package com.ixlalor.note.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixlalor.note.C;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoad {
    /**
     * The budget is one eighth of the max heap, counted in bitmap bytes; for example, a 256 MB
     * heap gives 32 MB.
     */
    private static LruCache<String, Bitmap> sImageLrucache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private ExecutorService mImageExecutor = Executors.newSingleThreadExecutor();

    private class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String mImageName;
        private ImageView mImageView;

        public LoadImageAsyncTask(String path, ImageView imageView) {
            mImageName = path;
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap image = getBitmapFromLrucache(mImageName);
            if (image == null) {
                // A failed decode gives null, which is not cached, so the next request tries the
                // file again.
                image = BitmapFactory.decodeFile(new File(C.THUMBNAIL_DIR_FILE, mImageName).getAbsolutePath());
                addBitmapToLruCache(mImageName, image);
            }

            return image;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A view that was rebound to another image meanwhile keeps its new tag and is left
            // untouched.
            String mTag = (String) mImageView.getTag();
            if (mTag != null && mTag.equals(mImageName)) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }

    public void loadImage(String mImageName, ImageView mImageViewIcon) {
        if(mImageExecutor.isShutdown()){
            L.e("loadImage","mImageExecutor.isShutdown() is"+mImageExecutor.isShutdown());
            return;
        }
        LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(mImageName, mImageViewIcon);
        loadImageAsyncTask.executeOnExecutor(mImageExecutor);
    }

    private static Bitmap getBitmapFromLrucache(String imageName) {
        Bitmap bitmap = sImageLrucache.get(imageName);
        return bitmap;
    }

    private static void addBitmapToLruCache(String imageName, Bitmap bitmap) {
        // An existing entry for the name is never replaced.
        if (getBitmapFromLrucache(imageName) == null) {
            if (bitmap != null) {
                sImageLrucache.put(imageName, bitmap);
            }
        }
    }

    public void destroy() {
        if(mImageExecutor != null && !mImageExecutor.isShutdown()) {
            // Running loads are interrupted and queued ones never start.
            mImageExecutor.shutdownNow();
        }
    }
}
