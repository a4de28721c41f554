package com.galnolia.penengine.sdk.operate.edit;

/**
 * Style for the selection layer effect. Defaults to an outline in an opaque color with width 16.
 */
public class LayerEffectStyle {
    public int color = 0xFFBDDAFF;
    public float outlineWidth = 16;
    public EffectStyleType styleType = EffectStyleType.OUTLINE;

    /**
     * Codes start at 1: SHADOW is 1 and OUTLINE is 2.
     */
    public enum EffectStyleType {
        SHADOW(1),//阴影
        OUTLINE(2);//描边
        public final int value;

        EffectStyleType(int mValue) {
            value = mValue;
        }
    }
}
