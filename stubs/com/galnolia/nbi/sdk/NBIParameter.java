// Stand-in for the class NBIParameter of the handwriting SDK (com.galnolia.nbi), written from its callers in this tree.
package com.galnolia.nbi.sdk;

/**
 * Brush settings of the stroke beautify engine.
 */
public class NBIParameter {
    private final int continuity;
    private final int cursive;
    private final int lightBrush;
    private final int width;
    private final int feiBai;
    private final int brushTexture;
    private final int yiYang;
    private final int smooth;
    private final int autoSmooth;

    public NBIParameter(int continuity, int cursive, int lightBrush, int width, int feiBai, int brushTexture,
                        int yiYang, int smooth, int autoSmooth) {
        this.continuity = continuity;
        this.cursive = cursive;
        this.lightBrush = lightBrush;
        this.width = width;
        this.feiBai = feiBai;
        this.brushTexture = brushTexture;
        this.yiYang = yiYang;
        this.smooth = smooth;
        this.autoSmooth = autoSmooth;
    }

    public int getContinuity() {
        return continuity;
    }

    public int getCursive() {
        return cursive;
    }

    public int getLightBrush() {
        return lightBrush;
    }

    public int getWidth() {
        return width;
    }

    public int getFeiBai() {
        return feiBai;
    }

    public int getBrushTexture() {
        return brushTexture;
    }

    public int getYiYang() {
        return yiYang;
    }

    public int getSmooth() {
        return smooth;
    }

    public int getAutoSmooth() {
        return autoSmooth;
    }
}
