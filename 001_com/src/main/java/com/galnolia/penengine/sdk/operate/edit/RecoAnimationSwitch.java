/*
 * Recognition animation switches. Each code is a distinct bit, so combined codes stay unique, e.g.
 * 1|4 = 5.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum RecoAnimationSwitch {
    Beautiful(1),  //手写公式美化动画
    Formula_Math(2),//ocr公式
    Formula_Chem(4),//ocr化学
    ;

    public int value;

    RecoAnimationSwitch(int mValue){
        value = mValue;
    }
}
