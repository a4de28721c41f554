/*
 * Enumerates stroke effect kinds, each carrying a fixed int code from 0 (PRESSURE) to 5 (SMOOTH).
 */
package com.galnolia.penengine.sdk.operate.touch;

public enum TouchEffectType {

    //笔锋效果
    PRESSURE(0),

    //速度效果
    SPEED(1),

    //倾斜
    TILT(2),

    TIP_DOWN(3),
    TIP_UP(4),
    //平滑
    SMOOTH(5);

    public int value;

    TouchEffectType(int value) {
        this.value = value;
    }

}
