package com.galnolia.bf.sdk;

import com.galnolia.common.global.HWREngineVariable;

/**
 * A plain value holder: all fields are ints that are set once in the constructor, and no setter
 * exists, so a shallow clone is enough.
 */
public class BeautifyParameter implements Cloneable {
    /**
     * 断笔（字的断开字距输出为间隙）
     * 0 -- 关闭
     * 1 -- 开启
     */
    private int continuity;
    /**
     * 草书参数
     * 0 -- 工整（不连笔）
     * 1 -- 默认（基本连笔）
     * 2 -- 美化（可以长距离连笔）
     */
    private int cursive;
    /**
     * 轻笔（字笔画前后之间的连笔）
     * 0 -- 关闭
     * 1 -- 开启
     */
    private int lightBrush;
    /**
     * 笔画宽度参数
     */
    private int width;
    /**
     * 飞白（飞白的连笔与普通连笔不同）
     * 0 -- 关闭
     * 1 -- 开启
     */
    private int feiBai;
    /**
     * 笔触纹理参数
     */
    private int brushTexture;
    /**
     * 意样参数
     */
    private int yiYang;
    /**
     * 形状参数
     */
    private int smooth;
    /**
     * 开启自动轨迹形状渲染
     * 0 -- 关闭
     * 1 -- 开启
     */
    private int autoSmooth;

    /**
     *
     * @param continuity 断笔（字的断开字距输出为间隙）
     * 0 -- 关闭
     * 1 -- 开启
     * @param cursive 草书参数
     * 0 -- 工整（不连笔）
     * 1 -- 默认（基本连笔）
     * 2 -- 美化（可以长距离连笔）
     * @param lightBrush 轻笔（字笔画前后之间的连笔）
     * 0 -- 关闭
     * 1 -- 开启
     * @param width 笔画宽度参数
     * @param feiBai 飞白（飞白的连笔与普通连笔不同）
     * @param brushTexture 笔触纹理参数
     * @param yiYang 意样参数
     * @param smooth 形状参数
     * @param autoSmooth 开启自动轨迹形状渲染
     * 0 -- 关闭
     * 1 -- 开启
     */
    public BeautifyParameter(int continuity, int cursive, int lightBrush, int width,
                             int feiBai, int brushTexture, int yiYang, int smooth, int autoSmooth) {
        // Values are stored as given with no range check, so out-of-range codes reach whatever
        // reads them.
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

    /**
     * buildEn and buildZh currently pass identical values; only the width depends on the demo
     * flag, 10 in the demo and 1 otherwise.
     */
    public static BeautifyParameter buildEn() {
        // In argument order: continuity 0, cursive 2, lightBrush 1, width, feiBai 1, brushTexture
        // 20, yiYang 0, smooth 20, autoSmooth 1.
        return new BeautifyParameter(0, 2, 1,
                HWREngineVariable.sIsHWRDemo ? 10 : 1,
                1,20, 0, 20, 1);
    }

    public static BeautifyParameter buildZh() {
        return new BeautifyParameter(0, 2, 1,
                HWREngineVariable.sIsHWRDemo ? 10 : 1,
                1,20, 0, 20, 1);
    }

    public int getAutoSmooth() {
        return autoSmooth;
    }

    public int getBrushTexture() {
        return brushTexture;
    }

    public int getContinuity() {
        return continuity;
    }

    public int getCursive() {
        return cursive;
    }

    public int getFeiBai() {
        return feiBai;
    }

    public int getLightBrush() {
        return lightBrush;
    }

    public int getSmooth() {
        return smooth;
    }

    public int getWidth() {
        return width;
    }

    public int getYiYang() {
        return yiYang;
    }

    @Override
    public BeautifyParameter clone() {
        try {
            return (BeautifyParameter) super.clone();
        } catch (CloneNotSupportedException e) {
            // 理论上不会发生，因为实现了 Cloneable 接口
            throw new AssertionError("克隆失败：" + e.getMessage(), e);
        }
    }
}
