/*
 * Settings for shape recognition: a time interval, a distance offset, an interaction mode kept as
 * an int, a post-recognition edit mode and a map of shape flags. The constructors fill only the
 * first three, so the edit mode stays NONE and the map stays null until the setters are called.
 * The copy constructor likewise copies just those three, so a copy always has edit mode NONE and
 * no map.
 */
package com.galnolia.penengine.sdk.operate.touch;

import com.galnolia.penengine.sdk.operate.edit.ShapeFlag;

import java.util.Map;

/**
 * 形状识别参数
 */
public class ShapeRecognizeParams {
    /**
     * 识别时间间隔
     */
    public int timeLot;
    /**
     * 距离偏移
     */
    public float distanceOffset;

    public int interactiveMode;

    /**
     * 识别后编辑模式
     */
    public RecognizeShapeEditMode recognizeShapeEditMode = RecognizeShapeEditMode.NONE;

    /**
     * 形状映射表
     */
    public Map<Integer, ShapeFlag> shapeFlagMap;

    /**
     * 构造
     */
    public ShapeRecognizeParams() {
    }

    /**
     * 构造
     *
     * @param timeLot        设置识别间隔
     * @param distanceOffset 距离偏移
     * @param interactiveMode 交互模式
     */
    public ShapeRecognizeParams(final int timeLot, final float distanceOffset,
                                final int interactiveMode) {
        this.timeLot = timeLot;
        this.distanceOffset = distanceOffset;
        this.interactiveMode = interactiveMode;
    }

    /**
     * 构造
     *
     * @param timeLot        设置识别间隔
     * @param distanceOffset 距离偏移
     */
    public ShapeRecognizeParams(final int timeLot, final float distanceOffset,
                                final InteractiveMode interactiveMode) {
        // interactiveMode.getValue() throws NullPointerException when a null mode is passed.
        this.timeLot = timeLot;
        this.distanceOffset = distanceOffset;
        this.interactiveMode = interactiveMode.getValue();
    }

    /**
     * 复制构造
     */
    public ShapeRecognizeParams(final ShapeRecognizeParams params) {
        // A null source leaves timeLot, distanceOffset and interactiveMode at zero instead of
        // failing.
        if (params != null) {
            this.timeLot = params.timeLot;
            this.distanceOffset = params.distanceOffset;
            this.interactiveMode = params.interactiveMode;
        }
    }

    /**
     * Declared native, so its body lives in a loaded native library; calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void initId();


    public float getDistanceOffset() {
        return distanceOffset;
    }

    public int getTimeLot() {
        return timeLot;
    }

    /**
     * 识别后编辑模式
     *
     * @see RecognizeShapeEditMode
     */
    public RecognizeShapeEditMode getRecognizeShapeEditMode() {
        return recognizeShapeEditMode;
    }

    /**
     * 设置识别间隔
     *
     * @param timeLot 设置时间间隔
     */
    public void setTimeLot(int timeLot) {
        this.timeLot = timeLot;
    }

    /**
     * 设置距离偏移
     *
     * @param distanceOffset 距离偏移
     */
    public void setDistanceOffset(float distanceOffset) {
        this.distanceOffset = distanceOffset;
    }

    public void setRecognizeShapeEditMode(RecognizeShapeEditMode recognizeShapeEditMode) {
        this.recognizeShapeEditMode = recognizeShapeEditMode;
    }

    public int getInteractiveMode() {
        return interactiveMode;
    }

    /**
     * Takes the raw int without going through InteractiveMode, as the int constructor also does.
     */
    public void setInteractiveMode(int interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    /**
     * 设置形状映射表
     */
    public void setShapeFlagMap(Map<Integer, ShapeFlag> shapeFlagMap) {
        // Keeps the caller's map reference, so edits made to that map after this call are seen
        // here.
        this.shapeFlagMap = shapeFlagMap;
    }

    public Map<Integer, ShapeFlag> getShapeFlagMap() {
        return shapeFlagMap;
    }
}
