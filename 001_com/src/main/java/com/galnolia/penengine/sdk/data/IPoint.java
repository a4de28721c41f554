/*
 * One saved point: position, time, pressure, speed, size factor, orientation and tilt.
 */
package com.galnolia.penengine.sdk.data;

public interface IPoint {
    float getX();

    float getY();

    long getTime();

    float getPressure();

    float getSpeed();

    float getSizeFactor();

    float getOrientation();

    float getTilt();
}
