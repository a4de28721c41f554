// Stand-in for the AI unit SDK's com.oplus.rensalia.vision.result.gesture.GestureType: the hand gesture label of a
// gesture result, kept as the number the gesture unit answers with (no service is on this host to answer).
package com.oplus.rensalia.vision.result.gesture;

public final class GestureType {
    private final int value;

    private GestureType(int value) {
        this.value = value;
    }

    public static GestureType find(int value) {
        return new GestureType(value);
    }

    public int value() {
        return value;
    }

    @Override
    public String toString() {
        return "GestureType(" + value + ")";
    }
}
