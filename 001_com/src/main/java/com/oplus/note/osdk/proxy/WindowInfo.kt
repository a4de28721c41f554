package com.oplus.note.osdk.proxy

import android.content.ComponentName
import android.graphics.Rect
import android.view.SurfaceControl
import android.view.WindowManager

/**
 * <p>WindowInfo 类用于描述窗口的信息
 * */
class WindowInfo {

    /** ComponentName: package name + class name of the window 窗口组件名称：包名 + 类 */
    var componentName: ComponentName? = null

    /** windowName: title of the window 窗口名 - title*/
    var windowName: String? = null

    /** packageName: package name of the window 窗口包名*/
    var packageName: String? = null

    /**
     * Int fields stay 0 until toWindowInfoData fills them from OplusWindowInfo.
     */
    var taskId = 0

    /** 窗口类型*/
    var type = 0

    /** 窗口的Surface*/
    var surfaceControl: SurfaceControl? = null

    /** 窗口在屏幕中的位置*/
    var frame: Rect? = null

    /** windowAttributes: attributes of the window 窗口属性*/
    var windowAttributes: WindowManager.LayoutParams? = null

    /** 窗口模式*/
    var windowingMode = 0
}
