/*
 * Mutable holder grouping a gainmap, an HDR ratio, editor image info and bitmap width and height,
 * with no logic.
 */
package com.oplus.screenshot.editor.hdr;

import android.graphics.Gainmap;

import com.oplus.screenshot.editor.data.BaseEditorInfo;

public final class HdrBitmapInfo {
    public Gainmap gainmap;
    public float hdrRatio;
    public BaseEditorInfo editorImage;
    public int bitmapWidth;
    public int bitmapHeight;
}
