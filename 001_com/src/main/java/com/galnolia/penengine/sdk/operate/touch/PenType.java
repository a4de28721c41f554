/*
 * Pen kinds with non-contiguous int codes, 0 to 4 and then 10, 11, 13, 14, 15, 19, 21 and 22,
 * stored as ints in PenProp.penType.
 */
package com.galnolia.penengine.sdk.operate.touch;

/**
 * 笔类型
 */

public enum PenType {

    /**
     * 未选择状态
     */
    PEN_NONE(0),

    /**
     * ink pen
     */
    PEN_INK(1),

    /**
     * ballpoint笔
     */
    PEN_BALLPOINT(2),

    /**
     * 铅笔
     */
    PEN_PENCIL(3),

    /**
     * 标记笔
     */
    PEN_MARK(4),

    /**
     * 水彩笔
     */
    PEN_WATERCOLOR(10),
    /**
     * DASHED LINE
     */
    PEN_DASHEDLINE(11),

    /**
     * 钢笔
     */
    PEN_FOUNTAIN(13),

    /**
     * 书法笔
     */
    PEN_CALLIGRAPHIC(14),

    /**
     * DOTTED LINE
     */
    PEN_DOTTEDLINE(15),

    /**
     * 画笔
     */
    PEN_BRUSH(19),

    /**
     * 荧光笔/高亮笔
     */
    PEN_HIGHLIGHTER(21),


    /**
     * 激光笔
     */
    PEN_LASER(22);


    PenType(int value) {
        this.value = value;
    }

    public final int value;

    /**
     * Scans every constant in order and returns null for any unlisted code, such as 5 or 12, so
     * the result needs a null check.
     */
    public static PenType fromValue(int value) {
        for (PenType penType : PenType.values()) {
            if (penType.getValue() == value) {
                return penType;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
