/*
 * Bundles a batch of touch points with a count, touch id, offset and tool type. The tool type is
 * reduced from Android's MotionEvent codes to two values: 0 for stylus and 1 for finger.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.view.MotionEvent;

public class TouchEvent {

    static {
        initId();
    }

    public native static void initId();

    public static final int TYPE_STYLUS = 0;//手写笔
    public static final int TYPE_FINGER = 1;//手指

    public int tooltype = TouchEvent.TYPE_STYLUS;//编辑器暂时只支持传输0，1

    public int offset = -1;//偏移量，默认为-1
    public TouchPoint[] touchPoints;//触摸点数组
    /**
     * The count is kept apart from the array. The constructors store it as passed, so it may
     * differ from touchPoints.length.
     */
    public int count;
    public int touchId;

    public TouchEvent(TouchPoint[] touchPoints, int count) {
        this.touchPoints = touchPoints;
        this.count = count;
        // This form leaves tooltype at TYPE_STYLUS and takes its id from TouchId.Id_0.
        touchId = TouchId.Id_0.getValue();
    }

    public TouchEvent(TouchPoint[] touchPoints, int count, int touchId, int tooltype) {
        this.touchPoints = touchPoints;
        this.count = count;
        this.touchId = touchId;
        setTooltype(tooltype);
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public int getTouchId() {
        return touchId;
    }

    public TouchPoint[] getTouchPoints() {
        return touchPoints;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int touchtype) {
        this.offset = touchtype;
    }

    /**
     * Any other MotionEvent tool type, such as TOOL_TYPE_MOUSE, leaves the field unchanged.
     * Through the four-argument constructor that means the default 0, stylus.
     */
    public void setTooltype(int tooltype) {
        if (tooltype == MotionEvent.TOOL_TYPE_STYLUS) {
            this.tooltype = TYPE_STYLUS;
        } else if (tooltype == MotionEvent.TOOL_TYPE_FINGER) {
            this.tooltype = TYPE_FINGER;
        }
    }

    public void setTouchId(int touchId) {
        this.touchId = touchId;
    }

    public void setTouchPoints(TouchPoint[] touchPoints) {
        this.touchPoints = touchPoints;
        // The count follows the new array: null gives 0, and three points give 3.
        this.count = touchPoints == null ? 0 : touchPoints.length;
    }

    @Override
    public String toString() {
        return "TouchEvent{" +
                "offset=" + offset +  " touchPoints len=" + (touchPoints == null ? 0 : touchPoints.length) +
                ", count=" + count +
                ", touchId=" + touchId +
                ", tooltype=" + tooltype +
                '}';
    }


}
