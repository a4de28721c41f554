/*
 * Ruler callbacks: whether the engine draws the ruler, plus ruler view and operator data.
 */
package com.galnolia.penengine.sdk.operate.canvas;

public interface IGlobalRulerCustomCache {

    /**
     * 获取尺子是否显示
     */
    boolean isEngineDrawRuler();

    void onRulerViewData(RulerViewData data);

    void onRulerOperatorData(RulerOperatorData engineData);
}
