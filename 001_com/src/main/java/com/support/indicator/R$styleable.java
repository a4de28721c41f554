/*
 * Attribute-id arrays plus index constants that locate each attribute inside them; the arrays are
 * filled in the static initializer from R$attr identifiers.
 */
package com.support.indicator;

public final class R$styleable {
    public static final int[] COUIPageIndicator;
    /**
     * Each constant is a position in the COUIPageIndicator2 array: dotSize = 4 selects the fifth
     * entry, R$attr.dotSize, and traceDotColor = 9 selects the last.
     */
    public static final int COUIPageIndicator2_dotClickable = 0;
    public static final int COUIPageIndicator2_dotColor = 1;
    public static final int COUIPageIndicator2_dotCornerRadius = 2;
    public static final int COUIPageIndicator2_dotIsStrokeStyle = 3;
    public static final int COUIPageIndicator2_dotSize = 4;
    public static final int COUIPageIndicator2_dotSizeMedium = 5;
    public static final int COUIPageIndicator2_dotSizeSmall = 6;
    public static final int COUIPageIndicator2_dotSpacing = 7;
    public static final int COUIPageIndicator2_dotStrokeWidth = 8;
    public static final int COUIPageIndicator2_traceDotColor = 9;
    public static final int[] COUIPageIndicator2;
    /**
     * Positions in COUIPageIndicator; both arrays hold the same ten attributes in the same order,
     * so these equal the COUIPageIndicator2_ indexes.
     */
    public static final int COUIPageIndicator_dotClickable = 0;
    public static final int COUIPageIndicator_dotColor = 1;
    public static final int COUIPageIndicator_dotCornerRadius = 2;
    public static final int COUIPageIndicator_dotIsStrokeStyle = 3;
    public static final int COUIPageIndicator_dotSize = 4;
    public static final int COUIPageIndicator_dotSizeMedium = 5;
    public static final int COUIPageIndicator_dotSizeSmall = 6;
    public static final int COUIPageIndicator_dotSpacing = 7;
    public static final int COUIPageIndicator_dotStrokeWidth = 8;
    public static final int COUIPageIndicator_traceDotColor = 9;

    static {
        // Entry order must match the index constants above, or index lookups would read a
        // different attribute.
        COUIPageIndicator = new int[]{R$attr.dotClickable, R$attr.dotColor, R$attr.dotCornerRadius, R$attr.dotIsStrokeStyle, R$attr.dotSize, R$attr.dotSizeMedium, R$attr.dotSizeSmall, R$attr.dotSpacing, R$attr.dotStrokeWidth, R$attr.traceDotColor};
        COUIPageIndicator2 = new int[]{R$attr.dotClickable, R$attr.dotColor, R$attr.dotCornerRadius, R$attr.dotIsStrokeStyle, R$attr.dotSize, R$attr.dotSizeMedium, R$attr.dotSizeSmall, R$attr.dotSpacing, R$attr.dotStrokeWidth, R$attr.traceDotColor};
    }

    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    private R$styleable() {
    }
}
