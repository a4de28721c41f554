// Stand-in for the AWT colour of the Android port of the LaTeX formula renderer that the handwriting
// calculator SDK bundles, written from its callers com.galnolia.calculator.ink.model.MathElement,
// graphics.LatexSymbols and graphics.MathFormula: an opaque RGB or a packed ARGB colour, read back as an int.
package com.galnolia.ref.jlatexmath.awt;

public final class Color {
    public static final Color yellow = new Color(255, 255, 0);

    private final int colorInt;

    /** A packed 0xAARRGGBB colour. */
    public Color(int argb) {
        this.colorInt = argb;
    }

    /** An opaque colour from its red, green and blue parts (0 to 255 each). */
    public Color(int red, int green, int blue) {
        this(0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }

    public int getColorInt() {
        return colorInt;
    }
}
