/*
 * Immutable width and height pair compared by value: equals checks both fields and hashCode
 * combines them in the same order, so shapes can serve as map or set keys.
 */
package com.oplus.rensalia.matting;

public final class ImageShape2 {
    public final int width;

    public final int height;

    public ImageShape2() {
        // Defaults both sides to -1, so a default shape never equals a 0x0 one.
        this(-1,-1);
    }

    public ImageShape2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageShape2)) return false;
        ImageShape2 theOther = (ImageShape2) other;
        if (this.width != theOther.width) return false;
        if (this.height != theOther.height) return false;
        return true;
    }

    @Override
    public final int hashCode() {
         int hash = 0;
        // For 640x480 the hash is 31*(31*0+640)+480 = 20320.
        hash = 31 * hash + java.lang.Integer.hashCode(width);
        hash = 31 * hash + java.lang.Integer.hashCode(height);
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ImageShape");
        sb.append("(");
        sb.append("width=").append(width);
        sb.append(", ");
        sb.append("height=").append(height);
        sb.append("");
        return sb.toString();
    }

}
