package com.galnolia.calculator.ink.graphics;

/**
 * 线条属性接口
 */
public interface StyleProperty {

    /**
     * 线宽、颜色等属性设置
     * @param paints paints
     */
    void applyTo(StyledPaints paints);

    /**
     * 获取样式属性类型
     * @return 属性类型
     */
    PropertyKind getStyleValue();
}
