// Stand-in for the AI unit SDK's com.oplus.rensalia.core.protocol.common.ImageFormat: the pixel layouts of a frame.
package com.oplus.rensalia.core.protocol.common;

public enum ImageFormat {
    RGBA(1),
    RGB(2),
    YUV_NV21(3);

    private final int value;

    ImageFormat(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ImageFormat find(int value) {
        for (ImageFormat format : values()) {
            if (format.value == value) {
                return format;
            }
        }
        return RGBA;
    }
}
