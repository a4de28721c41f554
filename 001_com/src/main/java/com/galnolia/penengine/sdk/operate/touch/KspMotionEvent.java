/*
 * Touch event model carrying an action code, the index of the pointer it concerns, flags, and one
 * TouchMotionEvent per pointer. Each of those holds a tool type, a pointer id, an offset and a
 * batch of TouchPoint samples. It is filled through setters or public fields and is the input type
 * of the touch and ruler operators' onTouchEvent methods.
 */
package com.galnolia.penengine.sdk.operate.touch;

import java.util.Arrays;

/**
 * 触控事件
 */
public class KspMotionEvent {

    public int flags;

    /**
     * 事件类型
     */
    public int action;

    /**
     * 事件索引
     */
    public int actionIndex;

    /**
     * 触控事件
     */
    public TouchMotionEvent[] touchMotionEvents;

    public KspMotionEvent() {
    }

    public int getAction() {
        return action;
    }

    /**
     * Returns action unchanged, with no masking, so any pointer-index bits stored in action stay
     * in the result.
     */
    public int getActionMasked() {
        return action;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    public TouchMotionEvent[] getTouchMotionEvents() {
        return touchMotionEvents;
    }

    /**
     * Counts array entries and treats a null array as zero pointers; for example, three
     * TouchMotionEvents give 3.
     */
    public int getPointerCount() {
        return touchMotionEvents == null ? 0 : touchMotionEvents.length;
    }

    public int getFlags() {
        return flags;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public void setTouchMotionEvents(TouchMotionEvent[] touchMotionEvents) {
        this.touchMotionEvents = touchMotionEvents;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString so each nested event prints its own fields; flags is not included.
        return "KspMotionEvent{" +
                "action=" + action +
                ", actionIndex=" + actionIndex +
                ", touchMotionEvents=" + Arrays.toString(touchMotionEvents) +
                '}';
    }

    /**
     * Per-pointer part of a KspMotionEvent.
     */
    public static class TouchMotionEvent {

        /**
         * 笔类型
         * <p>
         * 0 TOOL_TYPE_UNKNOWN,
         * 1 TOOL_TYPE_FINGER,
         * 2 TOOL_TYPE_STYLUS,
         * 3 TOOL_TYPE_MOUSE,
         * 4 TOOL_TYPE_ERASER.
         */
        public int toolType;


        /**
         * offset starts at -1 until setOffset assigns another value.
         */
        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * 偏移
         */
        public int offset = -1;

        /**
         * 触控点id
         */
        public int pointerId;

        /**
         * 触控点的坐标
         */
        public TouchPoint[] touchPoints;

        public int getToolType() {
            return toolType;
        }

        public int getPointerId() {
            return pointerId;
        }

        public TouchPoint[] getTouchPoints() {
            return touchPoints;
        }

        public void setToolType(int toolType) {
            this.toolType = toolType;
        }

        public void setPointerId(int pointerId) {
            this.pointerId = pointerId;
        }

        public void setTouchPoints(TouchPoint[] touchPoints) {
            this.touchPoints = touchPoints;
        }

        @Override
        public String toString() {
            // Arrays.toString prints null for a null touchPoints array rather than throwing.
            return "TouchMotionEvent{" +
                    "toolType=" + toolType +
                    ", pointerId=" + pointerId +
                    ", touchPoints=" + Arrays.toString(touchPoints) +
                    '}';
        }
    }
}
