/*
 * A single sample of a stroke: position, time, pressure, an id and an HWR action code (0 down, 1
 * move, 2 up). These codes differ from Android's, where ACTION_UP is 1 and ACTION_MOVE is 2.
 * Constructors chain down to the five-argument one, so a point built with fewer values gets
 * pressure 0, time 0 and ACTION_UP. motionEventToRecognizePoint and androidAction2HWRAction
 * convert Android touch events into this form.
 */
package com.galnolia.HTREngine.sdk;

import android.view.MotionEvent;

import java.io.Serializable;

public class RecognizePoint implements Cloneable, Serializable {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UP = 2;
    public float x;
    public float y;
    @Deprecated
    public float offsetX;
    @Deprecated
    public float offsetY;
    public long t;
    public int action;
    /**
     * No constructor sets this; it stays 0 until assigned.
     */
    public long id;
    public float p;

    public RecognizePoint() {
        this(0, 0);
    }

    public RecognizePoint(float x, float y) {
        this(x, y ,0L);
    }

    public RecognizePoint(float x, float y, long t) {
        this(x, y, t, ACTION_UP);
    }

    public RecognizePoint(float x, float y, long t, int action) {
        this(x, y, 0, t, action);
    }

    public RecognizePoint(float x, float y, float p, long t, int action) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.p = p;
        // The action is an HWR action (ACTION_DOWN/ACTION_MOVE/ACTION_UP) and is stored as given.
        this.action = action;
    }

    /**
     * android.view.MotionEvent 转换 RecognizePoint工具方法
     */
    public static RecognizePoint motionEventToRecognizePoint(MotionEvent motionEvent) {
        RecognizePoint recognizePoint = new RecognizePoint();
        recognizePoint.x = motionEvent.getX();
        recognizePoint.y = motionEvent.getY();
        recognizePoint.p = motionEvent.getPressure();
        // Event time in the uptime-milliseconds base used by MotionEvent.
        recognizePoint.t = motionEvent.getEventTime();
        // getAction still carries pointer-index bits for multi-touch actions, so
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP arrives as ACTION_MOVE.
        recognizePoint.action = androidAction2HWRAction(motionEvent.getAction());
        return recognizePoint;

    }

    /**
     * Android ACTION_DOWN (0) maps to 0 and ACTION_UP (1) maps to 2; every other value, including
     * ACTION_MOVE (2) and ACTION_CANCEL (3), maps to 1.
     */
    public static int androidAction2HWRAction(int androidAction){
        int action = ACTION_DOWN;
        if (androidAction == MotionEvent.ACTION_DOWN) {
            action = ACTION_DOWN;
        } else if (androidAction == MotionEvent.ACTION_UP) {
            action = ACTION_UP;
        } else {
            action = ACTION_MOVE;
        }
        return action;
    }

    /**
     * down, move and up each return this for chaining, as in new RecognizePoint(x, y, t).down().
     */
    public RecognizePoint down() {
        this.action = ACTION_DOWN;
        return this;
    }

    public RecognizePoint move() {
        this.action = ACTION_MOVE;
        return this;
    }
    public RecognizePoint up() {
        this.action = ACTION_UP;
        return this;
    }

    /**
     * 已经废弃
     */
    @Deprecated
    public void offset(float x, float y) {
        // Moves the point itself, unlike setOffset.
        this.x = this.x + x;
        this.y = this.y + y;
    }

    public void setOffset(float x, float y) {
        // Adds to the deprecated offsetX and offsetY only, leaving x and y where they were.
        this.offsetX = offsetX + x;
        this.offsetY = offsetY + y;
    }

    @Override
    public String toString() {
        // Leaves out pressure and the offset fields.
        return "RecognizePoint{" +
                "ACTION_DOWN=" + ACTION_DOWN +
                ", ACTION_MOVE=" + ACTION_MOVE +
                ", ACTION_UP=" + ACTION_UP +
                ", x=" + x +
                ", y=" + y +
                ", t=" + t +
                ", action=" + action +
                ", id=" + id +
                '}';
    }

    @Override
    public RecognizePoint clone() {
        RecognizePoint p = null;
        try {
            // super.clone already copies every field, and all of them are primitives, so the copy
            // is fully independent; the assignments that follow keep the same values.
            p = (RecognizePoint) super.clone();
            p.x = this.x;
            p.y = this.y;
            p.t = this.t;
            p.action = this.action;
            p.id = this.id;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return p;
    }
}
