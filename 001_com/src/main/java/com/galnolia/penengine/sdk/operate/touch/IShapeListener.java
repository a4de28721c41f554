package com.galnolia.penengine.sdk.operate.touch;

/**
 * Called once a shape ends, with whether it was finished.
 */
public interface IShapeListener {
    /**
     * 形状完成回调
     *
     * @param isFinish 是否完成
     */
    void onShapeComplete(boolean isFinish);
}
