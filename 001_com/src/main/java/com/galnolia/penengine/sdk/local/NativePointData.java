/*
 * A read-only view of one native point record. Each getter passes nativePointer to the matching
 * PointDataNativeImpl call and returns its result. No zero check is made here, so the pointer is
 * passed exactly as given to the constructor.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.data.PointDataNativeImpl;
import com.galnolia.penengine.sdk.data.IPoint;

public class NativePointData implements IPoint {
    /**
     * Public and mutable; every getter reads it on each call, so reassigning it changes what later
     * calls return.
     */
    public long nativePointer;

    public NativePointData(long pointer){
        this.nativePointer = pointer;
    }

    @Override
    public float getOrientation() {
        return PointDataNativeImpl.getOrientation(nativePointer);
    }

    @Override
    public float getPressure() {
        return PointDataNativeImpl.getPressure(nativePointer);
    }

    @Override
    public float getSizeFactor() {
        return PointDataNativeImpl.getSizeFactor(nativePointer);
    }

    @Override
    public float getSpeed() {
        return PointDataNativeImpl.getSpeed(nativePointer);
    }

    @Override
    public float getTilt() {
        return PointDataNativeImpl.getTilt(nativePointer);
    }

    @Override
    public long getTime() {
        return PointDataNativeImpl.getTime(nativePointer);
    }

    @Override
    public float getX() {
        return PointDataNativeImpl.getX(nativePointer);
    }

    @Override
    public float getY() {
        return PointDataNativeImpl.getY(nativePointer);
    }
}
