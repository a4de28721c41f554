// Stand-in for the magic-edit effect SDK's layer bitmap (com.oplus.vfxsdk.magicediteffect), written from its callers
// VFXInstance and VFXTextureView: a layer id and its bitmap.
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;

public class BitmapInfo {
    private final int id;
    private final Bitmap bitmap;

    public BitmapInfo(int id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public int getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
