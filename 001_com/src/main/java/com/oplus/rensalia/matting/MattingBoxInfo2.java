/*
 * Immutable box with a float origin and integer width and height, compared by value over all four
 * fields, with hashCode folding them in the same order as equals checks them.
 */
package com.oplus.rensalia.matting;

public final class MattingBoxInfo2 {
    public final float x;

    public final float y;

    public final int width;

    public final int height;

    public MattingBoxInfo2() {
        // Delegates through the int constructor, so it also yields origin (0, 0) with zero size.
        this(0);
    }

    public MattingBoxInfo2(float x, float y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public MattingBoxInfo2(int mask) {
        // Produces a box at origin (0, 0) with zero width and height.
        this(0.0F, 0.0F, 0, 0);
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) return true;
        if (!(other instanceof MattingBoxInfo2)) return false;
        MattingBoxInfo2 theOther = (MattingBoxInfo2) other;
        // Float.compare treats two NaN coordinates as equal and 0.0f as different from -0.0f,
        // which matches Float.hashCode, so equal boxes always get equal hashes.
        if (java.lang.Float.compare(this.x, theOther.x) != 0) return false;
        if (java.lang.Float.compare(this.y, theOther.y) != 0) return false;
        if (this.width != theOther.width) return false;
        if (this.height != theOther.height) return false;
        return true;
    }

    @Override
    public final int hashCode() {
         int hash = 0;
        hash = 31 * hash + java.lang.Float.hashCode(x);
        hash = 31 * hash + java.lang.Float.hashCode(y);
        hash = 31 * hash + java.lang.Integer.hashCode(width);
        hash = 31 * hash + java.lang.Integer.hashCode(height);
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MattingBoxInfo");
        sb.append("(");
        sb.append("x=").append(x);
        sb.append("");
        sb.append(y);
        sb.append("");
        sb.append(width);
        sb.append("");
        sb.append(height);
        sb.append("");
        return sb.toString();
    }

}
