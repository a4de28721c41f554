// Stand-in for the AI unit SDK's com.oplus.rensalia.core.FrameUnit: a buffer holding one frame's data in a slot.
package com.oplus.rensalia.core;

import android.graphics.Bitmap;

import com.oplus.rensalia.core.protocol.common.ImageFormat;

import java.nio.ByteBuffer;

public class FrameUnit {
    private final ByteBuffer buffer;
    public String name;
    public String slotName;
    public int width;
    public int height;
    public int channel;
    public ImageFormat format = ImageFormat.RGBA;
    private int type;
    private int frameType;
    private int mode;
    private int flag;

    public FrameUnit(int size) {
        buffer = ByteBuffer.allocate(Math.max(size, 0));
    }

    public int getSize() {
        return buffer.capacity();
    }

    public boolean isValid() {
        return buffer.capacity() > 0;
    }

    /** The key a frame is found under is its name. */
    public String getKey() {
        return name;
    }

    public void setKey(String key) {
        name = key;
    }

    /** The size of the frame's data in bytes. */
    public int getDataSize() {
        return buffer.capacity();
    }

    public int dataSize() {
        return getDataSize();
    }

    public boolean hasData() {
        return isValid();
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return type;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Marks the unit (1 for a unit copied from an input frame). */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImageFormat(ImageFormat format) {
        this.format = format;
    }

    /** Writes the bitmap's pixels into the buffer from its start. */
    public void putBitmap(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        channel = 4;
        buffer.clear();
        bitmap.copyPixelsToBuffer(buffer);
    }

    /** The frame's pixels as an ARGB bitmap, or null when they do not fill width x height. */
    public Bitmap toBitmap() {
        if (width <= 0 || height <= 0 || buffer.capacity() < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }
}
