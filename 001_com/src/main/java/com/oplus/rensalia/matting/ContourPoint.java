/*
 * Immutable integer pixel coordinate compared by value: two points are equal exactly when both x
 * and y match, and hashCode mixes the same two fields, so equal points hash alike in sets and
 * maps.
 */
package com.oplus.rensalia.matting;

public final class ContourPoint {
    public final int x;

    public final int y;

    public ContourPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) return true;
        if (!(other instanceof ContourPoint)) return false;
        ContourPoint theOther = (ContourPoint) other;
        if (this.x != theOther.x) return false;
        if (this.y != theOther.y) return false;
        return true;
    }

    @Override
    public final int hashCode() {
         int hash = 0;
        // Seeded with 0, point (2, 3) hashes to 31*(31*0+2)+3 = 65.
        hash = 31 * hash + java.lang.Integer.hashCode(x);
        hash = 31 * hash + java.lang.Integer.hashCode(y);
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ContourPoint");
        sb.append("(");
        sb.append("x=").append(x);
        sb.append("");
        sb.append(y);
        sb.append("");
        return sb.toString();
    }

}
