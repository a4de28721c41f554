/*
 * Line-hiding modes passed with setMaxPoints, valued 0 to 2.
 */
package com.galnolia.penengine.sdk.operate.touch;

public enum GlobalHideMode {
    HideSingleLine(0),
    HideAllLine(1),
    NoHideLine(2);

    public int value;

    GlobalHideMode(int _value) {
        value = _value;
    }
}
