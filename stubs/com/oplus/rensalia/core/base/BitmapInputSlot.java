// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.BitmapInputSlot: an input slot of named bitmaps.
package com.oplus.rensalia.core.base;

import android.graphics.Bitmap;

import com.oplus.rensalia.core.FrameUnit;

public class BitmapInputSlot extends FrameInputSlot {
    public BitmapInputSlot(AiContext aiContext) {
        super(aiContext);
    }

    public BitmapInputSlot(AiContext aiContext, String name) {
        super(aiContext, name);
    }

    public int setValue(Bitmap bitmap, boolean forApi) {
        return setTargetBitmap(bitmap);
    }

    public int setValue(Bitmap bitmap, boolean forApi, boolean copy) {
        return setTargetBitmap(bitmap);
    }

    /** Adds the bitmap as a frame unit named [name]; its index, or -1 without a bitmap. */
    public int setBitmap(Bitmap bitmap, String name, boolean copy) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        FrameUnit unit = aiContext.applyFrameUnit(bitmap.getByteCount());
        unit.name = name;
        unit.putBitmap(bitmap);
        addFrameUnit(unit);
        int index = 0;
        while (getFrameUnit(index + 1) != null) {
            index++;
        }
        return index;
    }
}
