// Stand-in for com.oplus.app.OplusWindowInfo: one visible window as the system window manager describes it.
package com.oplus.app;

import android.content.ComponentName;
import android.graphics.Rect;
import android.view.SurfaceControl;
import android.view.WindowManager;

public class OplusWindowInfo {
    public ComponentName componentName;
    public Rect mFrame;
    public SurfaceControl mSurfaceControl;
    public String packageName;
    public int taskId;
    public int type;
    public WindowManager.LayoutParams windowAttributes;
    public String windowName;
    public int windowingMode;
}
