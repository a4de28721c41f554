/*
 * One touch sample with position, pressure, time, action and id, where action uses 0 for down, 1
 * for move and 2 for up. Static helpers turn Android MotionEvents into these codes and points, and
 * down, move and up overwrite a point's fields and return it for chaining.
 */
package com.galnolia.HTREngines.shape.sdk;

import android.view.MotionEvent;

import java.io.Serializable;

public class RecognizePoint implements Cloneable, Serializable {


    /**
     * These are instance fields, not static constants, so each point carries its own copies and
     * toString prints them.
     */
    public int ACTION_DOWN = 0;
    public int ACTION_MOVE = 1;
    public int ACTION_UP = 2;


    public float x = 0f;
    public float y = 0f;
    public float p;
    public long t;
    public int action;
    public long id;

    /**
     * Gives a point at (0,0) with the up action; time, pressure and id stay 0.
     */
    public RecognizePoint() {
        x = 0f;
        y = 0f;
        t = t;
        action = ACTION_UP;
    }


    /**
     * 将安卓的Action 类型转化为HWR Action类型
     *
     * @param actionEvent 安卓
     */
    public static int androidAction2HWRAction(int actionEvent) {
        // Only Android DOWN and UP map directly, to 0 and 2; every other action value, cancel
        // included, becomes move (1).
        if (actionEvent == MotionEvent.ACTION_DOWN) {
            return 0;
        }
        if (actionEvent == MotionEvent.ACTION_UP) {
            return 2;
        }
        return 1;
    }

    /**
     * Copies coordinates, pressure and event time from the event; id stays 0.
     */
    public static RecognizePoint motionEventToRecognizePoint(MotionEvent event) {
        RecognizePoint point = new RecognizePoint();
        point.x = event.getX();
        point.y = event.getY();
        point.p = event.getPressure();
        point.t = event.getEventTime();
        point.action = androidAction2HWRAction(event.getAction());
        return point;
    }

    /**
     * Overwrites this point and returns it, so a reused point can be set and added in one
     * expression.
     */
    public RecognizePoint down(float x, float y, long t) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = ACTION_DOWN;
        return this;
    }

    public RecognizePoint move(float x, float y, long t) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = ACTION_MOVE;
        return this;
    }


    public void offset(float dx, float dy){
        this.x += dx;
        this.y += dy;
    }

    @Override
    public String toString() {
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

    /**
     * The action defaults to up.
     */
    public RecognizePoint(float _x, float _y, long _time) {
        this.x = _x;
        this.y = _y;
        this.t = _time;
        this.action = ACTION_UP ;
    }

    /**
     * Takes an Android MotionEvent action code and maps it the same way as
     * androidAction2HWRAction: DOWN to 0, UP to 2, anything else to 1.
     */
    public RecognizePoint(float _x, float _y, long _time, int action) {
        this.x = _x;
        this.y = _y;
        this.t = _time;
        if (action == MotionEvent.ACTION_DOWN) {
            this.action = ACTION_DOWN ;
        } else if (action == MotionEvent.ACTION_UP) {
            this.action = ACTION_UP ;
        } else {
            this.action = ACTION_MOVE ;
        }
    }

    public RecognizePoint up(float x, float y, long t) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = ACTION_UP ;
        return this;
    }


    /**
     * Object.clone copies every field, pressure p and the per-instance action fields included; all
     * fields are primitives, so the copy is fully independent.
     */
    @Override
    public RecognizePoint clone() {
        try {
            RecognizePoint recognizePoint = (RecognizePoint) super.clone();
            recognizePoint.x = x;
            recognizePoint.y = y;
            recognizePoint.t = t;
            recognizePoint.action = action;
            recognizePoint.id = id;
            return recognizePoint;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; the exception is
            // wrapped as unchecked so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
