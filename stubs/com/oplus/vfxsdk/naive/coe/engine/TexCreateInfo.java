// Stand-in for the effect SDK's texture description (com.oplus.vfxsdk.naive.coe.engine), written from its caller
// com.oplus.note.ai_extract.manager.AIEnhancePicCoreViewManager: the picture, whether it is turned upside down for
// the renderer's bottom-up rows, and how the texture repeats past its edges.
package com.oplus.vfxsdk.naive.coe.engine;

import android.graphics.Bitmap;

public class TexCreateInfo {
    /** Past its edges a texture repeats (the GL default) or shows its border colour. */
    public enum WrapMode { REPEAT, BORDER }

    public Bitmap bitmap;
    public boolean flipY;
    public WrapMode wrapMode = WrapMode.REPEAT;
}
