/*
 * Six layer modes for the drawing area. Each int code equals its ordinal, and a static lookup
 * turns a code back into a mode.
 */
package com.galnolia.penengine.sdk.operate.edit;

/**
 * 绘制区图层模式
 */
public enum LayerMode {
    layerModel1(0), // 模式1
    layerModel2(1), // 模式2
    layerModel3(2), // 模式3
    layerModel4(3), // 模式4
    layerModel5(4), // 模式5
    layerModel6(5); // 模式6

    public int value;

    LayerMode(int mValue) {
        value = mValue;
    }

    /**
     * Codes 0 to 5 map to their modes; any other value gives layerModel1.
     */
    public static LayerMode getLayerModeByValue(int value){
        // Starting from layerModel1 lets code 0 and out-of-range codes both end at the default
        // branch. For example, 3 gives layerModel4, while -1 or 6 gives layerModel1.
        LayerMode layerMode = layerModel1;
        switch (value){
            case 1:
                layerMode = layerModel2;
                break;
            case 2:
                layerMode = layerModel3;
                break;
            case 3:
                layerMode = layerModel4;
                break;
            case 4:
                layerMode = layerModel5;
                break;
            case 5:
                layerMode = layerModel6;
                break;
            default:
                break;
        }
        return layerMode;
    }
}
