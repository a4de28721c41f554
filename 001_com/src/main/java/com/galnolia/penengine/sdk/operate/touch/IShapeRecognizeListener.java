package com.galnolia.penengine.sdk.operate.touch;

/**
 * 同步识别，同步返回结果
 */
public interface IShapeRecognizeListener {
    /**
     * 同步识别回调
     */
    String syncRecognize(final double[] jForX, final double[] jForY,
                         final double[] jForP);
}
