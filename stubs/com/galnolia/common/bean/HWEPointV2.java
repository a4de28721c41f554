// Stand-in for the class HWEPointV2 of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.bean;

import com.galnolia.HTREngine.sdk.RecognizePathExt;

import java.util.ArrayList;
import java.util.List;

/**
 * A point file of version 2: every point of every stroke in one list, a stroke starting at each down
 * point, with the extra data of each stroke.
 */
public class HWEPointV2 {
    private final List<PointRecord> pointRecords = new ArrayList<>();
    private final List<RecognizePathExt> recognizePathExtList = new ArrayList<>();

    public List<PointRecord> getPointRecords() {
        return pointRecords;
    }

    public List<RecognizePathExt> getRecognizePathExtList() {
        return recognizePathExtList;
    }

    /**
     * One point; action 0 is down, 1 is up and 2 is a move.
     */
    public static class PointRecord {
        private float x;
        private float y;
        private float pressure;
        private long eventTime;
        private int action;

        public boolean isDown() {
            return action == 0;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getPressure() {
            return pressure;
        }

        public void setPressure(float pressure) {
            this.pressure = pressure;
        }

        public long getEventTime() {
            return eventTime;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }
    }
}
