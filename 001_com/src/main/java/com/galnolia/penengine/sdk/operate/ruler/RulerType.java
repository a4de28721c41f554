/*
 * Numbered ruler kinds, valued 0 through 5, with a lookup from an int back to a constant.
 */
package com.galnolia.penengine.sdk.operate.ruler;

/**
 * 尺子类型：默认、波浪尺、圆圈尺、直角三角尺、等腰三角尺、无
 */
public enum RulerType {
    DEFAULT(0),
    WAVY_RULER(1),
    LOOP_RULER(2),
    RIGHT_TRIANGLE_RULER(3),
    ISOSCELES_TRIANGLE_RULER(4),
    NULL_RULER(5),
    ;

    public int value;

    RulerType(int value) {
        this.value = value;
    }


    /**
     * Only 1 and 2 map to their constants; any other input, including 3, 4 and 5, yields DEFAULT,
     * so a round trip through getValue returns DEFAULT for those kinds.
     */
    public static RulerType getRulerTypeForValue(int type) {
        switch (type) {
            case 1:
                return WAVY_RULER;
            case 2:
                return LOOP_RULER;
            default:
                return DEFAULT;
        }
    }

    public int getValue() {
        return value;
    }
}
