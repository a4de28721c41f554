// Stand-in for com.oplus.app.OplusScreenShotOptions: the options of a system screenshot request.
package com.oplus.app;

import android.graphics.Rect;
import android.view.SurfaceControl;

public class OplusScreenShotOptions {
    public SurfaceControl[] mExcludeLayers;
    public boolean mFullDisplay;
    public SurfaceControl mLayer;
    public Rect mSourceCrop;
    public int[] mTasks;
}
