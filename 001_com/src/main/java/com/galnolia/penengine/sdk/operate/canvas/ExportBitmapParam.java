/*
 * Parameters for exporting canvas content to a bitmap: the target bitmap, the area, layer bit
 * flags and the blend mode.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ExportBitmapParam {

     public static native void initId();

     public Bitmap bitmap;

     //需要导出的层级
     public int exportLayer = NORMAL_LAYER | HIGHLIGHT_LAYER;
     /**
      * Each flag is a distinct bit meant to be ORed. The default NORMAL_LAYER | HIGHLIGHT_LAYER is
      * 0x3, and adding BACKGROUND_LAYER gives 0x7.
      */
     public static final int NORMAL_LAYER    = 0x00000001;
     public static final int HIGHLIGHT_LAYER = 0x00000002;
     public static final int BACKGROUND_LAYER= 0x00000004;

     //导出画布范围
     public Rect areaRect;

     //多层之间的混合方式
     public MixedMode mixedMode = MixedMode.Overlying;

     //混合方式的参数值
     public int getMixedModeValue() {
          return mixedMode.value;
     }
}
