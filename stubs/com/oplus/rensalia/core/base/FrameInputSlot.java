// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.FrameInputSlot: the input slot of a detector: bitmaps, JSON and named parameters.
package com.oplus.rensalia.core.base;

import android.graphics.Bitmap;

import com.oplus.rensalia.core.FrameUnit;
import com.oplus.rensalia.core.ParamPackage;
import com.oplus.rensalia.core.protocol.common.ImageFormat;
import com.oplus.rensalia.core.callback.IAIMessenger;
import com.oplus.rensalia.core.callback.IProcessCallback;

public class FrameInputSlot extends AiObject {
    private final ParamPackage customParams = new ParamPackage();
    private Bitmap targetBitmap;
    private String jsonSource;
    private IAIMessenger messenger;
    private IProcessCallback processCallback;

    public FrameInputSlot(AiContext aiContext) {
        super(aiContext);
    }

    public FrameInputSlot(AiContext aiContext, String name) {
        super(aiContext, name);
    }

    /** Puts the bitmap into a new frame unit of this slot; 0 on success, -1 without a bitmap. */
    public int setTargetBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        targetBitmap = bitmap;
        FrameUnit unit = aiContext.applyFrameUnit(bitmap.getByteCount());
        unit.putBitmap(bitmap);
        addFrameUnit(unit);
        return 0;
    }

    /** Puts the bitmap into a new frame unit; the copy flag asks the service to keep its own copy. */
    public int setTargetBitmap(Bitmap bitmap, boolean copy) {
        return setTargetBitmap(bitmap);
    }

    /** Puts the bitmap into a new frame unit named [name]; 0 on success, -1 without a bitmap. */
    public int setTargetBitmap(Bitmap bitmap, String name, boolean copy) {
        int result = setTargetBitmap(bitmap);
        if (result == 0) {
            getLastFrameUnit().name = name;
        }
        return result;
    }

    /** Puts a further bitmap into a new frame unit named [name]; 0 on success, -1 without a bitmap. */
    public int setBitmap(Bitmap bitmap, String name, boolean copy) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        FrameUnit unit = aiContext.applyFrameUnit(bitmap.getByteCount());
        unit.putBitmap(bitmap);
        unit.name = name;
        addFrameUnit(unit);
        return 0;
    }

    /** Puts raw image bytes of the given size and format into a new frame unit; 0 on success, -1 without data. */
    public int setTargetData(byte[] data, int width, int height, ImageFormat format) {
        if (data == null) {
            return -1;
        }
        FrameUnit unit = aiContext.applyFrameUnit(data.length);
        unit.width = width;
        unit.height = height;
        unit.setImageFormat(format);
        unit.getBuffer().put(data);
        addFrameUnit(unit);
        return 0;
    }

    public Bitmap getTargetBitmap() {
        return targetBitmap;
    }

    private FrameUnit getLastFrameUnit() {
        int index = 0;
        while (getFrameUnit(index + 1) != null) {
            index++;
        }
        return getFrameUnit(index);
    }

    public void setFragmentBitmap(FrameUnit frameUnit, Bitmap bitmap, String key) {
        setCustomParam(key, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void setJsonSource(String json) {
        jsonSource = json;
    }

    public String getJsonSource() {
        return jsonSource;
    }

    public void setCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    public void setParam(String key, Object value) {
        customParams.put(key, value);
    }

    public void setParamString(String key, String value) {
        customParams.put(key, value);
    }

    public void setParamInt(String key, int value) {
        customParams.put(key, String.valueOf(value));
    }

    public ParamPackage getCustomParam() {
        return customParams;
    }

    public void setMessenger(IAIMessenger messenger) {
        this.messenger = messenger;
    }

    public IAIMessenger getMessenger() {
        return messenger;
    }

    public void setProcessCallback(IProcessCallback processCallback) {
        this.processCallback = processCallback;
    }

    public IProcessCallback getProcessCallback() {
        return processCallback;
    }
}
