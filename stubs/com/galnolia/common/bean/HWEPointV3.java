// Stand-in for the class HWEPointV3 of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke of a point file of version 3.
 */
public class HWEPointV3 {
    private final List<Point> pointRecords = new ArrayList<>();

    public List<Point> getPointRecords() {
        return pointRecords;
    }

    /**
     * One point of the stroke.
     */
    public static class Point {
        private float x;
        private float y;
        private int action;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getAction() {
            return action;
        }
    }
}
