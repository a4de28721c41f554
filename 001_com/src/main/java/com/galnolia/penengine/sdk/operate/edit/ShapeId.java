/*
 * Shape identifiers, each tied to a fixed integer code that getValue returns. The codes are not
 * contiguous: 16, 28 and 29 have no constant, so RECTANGLE is 15 and PARALLELOGRAM is 17.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum ShapeId {
    NONE(0),
    /**
     * 直线
     */
    LINE(1),
    /**
     * 线箭头
     */
    LINE_START_ARROW(2),

    LINE_END_ARROW(3),

    LINE_DOUBLE_ARROW(4),
    /**
     * 椭圆
     */
    ELLIPSE(5),
    /**
     * 折线
     */
    POLYLINE(6),

    POLYLINE_START_ARROW(7),

    POLYLINE_END_ARROW(8),

    POLYLINE_DOUBLE_ARROW(9),
    /**
     * 三角形
     */
    TRIANGLE(10),
    /**
     * 等腰三角形
     */
    ISOSCELES_TRIANGLE(11),
    /**
     * 等边三角形
     */
    EQUILATERAL_TRIANGLE(12),
    /**
     * 直角三角形
     */
    RIGHT_ANGLE_TRIANGLE(13),
    /**
     * 四边形
     */
    QUADRILATERAL(14),
    /**
     * 矩形
     */
    RECTANGLE(15),
    /**
     * 平行四边形
     */
    PARALLELOGRAM(17),
    /**
     * 梯形
     */
    TRAPEZOID(18),
    /**
     * 菱形
     */
    DIAMOND(19),
    STAR(20),

    PENTAGON(21),

    PARABOLA(22),

    PARABOLA_START_ARROW(23),

    PARABOLA_END_ARROW(24),

    PARABOLA_DOUBLE_ARROW(25),

    HEART(26),

    CLOUD(27),

    /**
     * Do not use ordinal() as the code: from PARALLELOGRAM on they differ, and for WAVE_LINE
     * ordinal() is 27 while the code is 30.
     */
    WAVE_LINE(30);



    ShapeId(int value){
        this.value = value;
    }

    public int value;

    public int getValue() {
        return value;
    }
}
