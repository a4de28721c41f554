/*
 * Where a recognized shape is placed: left as is, at an anchor, top-left or center, valued 0 to 3.
 */
package com.galnolia.penengine.sdk.operate.touch;

public enum RecognizeShapeEditMode {

    /**
     * 无
     */
    NONE(0),

    /**
     * 识别后移动到锚点
     */
    ANCHOR(1),

    /**
     * 识别后位置设置到左上角
     */
    LEFT_TOP(2),
    /**
     * 识别后移动到中心点
     */
    CENTER(3),
    ;

    public int value;

    RecognizeShapeEditMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
