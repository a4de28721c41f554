// Stand-in for the class NBIAxisPoint of the handwriting SDK (com.galnolia.nbi), written from its callers in this tree.
package com.galnolia.nbi.sdk;

import com.galnolia.HTREngine.sdk.RecognizePoint;

/**
 * A point of a beautified stroke's axis, with the stroke width there.
 */
public class NBIAxisPoint extends RecognizePoint {
    public float w;

    public NBIAxisPoint(float x, float y, float w, long t) {
        super(x, y, t);
        this.w = w;
    }

    public NBIAxisPoint(RecognizePoint point) {
        super(point.x, point.y, point.p, point.t, point.action);
        this.w = point.p;
    }
}
