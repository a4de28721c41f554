// Stand-in for the handwriting calculator SDK's style property kinds, written from its callers
// com.galnolia.calculator.ink.graphics.Style and StyleProperty: one kind for each property a Style holds.
package com.galnolia.calculator.ink.graphics;

public enum PropertyKind {
    BACKGROUND_COLOR,
    FOREGROUND_COLOR,
    SCALE,
    STROKE_DASH,
    STYLE,
    BLEND_MODE
}
