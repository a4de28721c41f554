/*
 * Reads the default display's pixel size and refresh rate through DisplayManager and keeps them in
 * public fields. getScreenResolution fills the screen fields and the rate, and getDisplaySize
 * calls it and then derives the device fields in portrait order. The fields stay zero until one of
 * these calls runs, so callers read them afterwards.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display

import com.valberen.vfxsdk.logger.AppLogger

class DisplayUtils(context: Context?) {
    var mScreenWidth = 0                    //屏幕宽度
    var mScreenHeight = 0                   //屏幕高度
    var mDeviceWidth = 0                    //设备宽度
    var mDeviceHeight = 0                   //设备高度
    private var mContext: Context? = null           //上下文
    /**
     * Frames per second of the default display, filled by getScreenResolution.
     */
    var mRefreshRate = 0f

    companion object{
        const val TAG = "PAINT:DisplayUtils"
    }

    init {
        this.mContext = context                     //赋值上下文
    }

    //获取屏幕/设备尺寸
    fun getDisplaySize() {
        getScreenResolution()
        //分别设置 屏幕、设备宽高
        if (mScreenWidth > mScreenHeight) {
            mDeviceWidth = mScreenHeight
            mDeviceHeight = mScreenWidth
        } else {
            mDeviceWidth = mScreenWidth
            mDeviceHeight = mScreenHeight
        }
    }

    //获取屏幕分辨率
    public fun getScreenResolution(){
        if(mContext == null){
            AppLogger.PAINT.e(TAG,"mContext is null")
        }
        val displayManager = mContext?.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display: Display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        val modes = display.supportedModes

        // The physical size of the first supported mode is used. Real metrics, which include
        // system decorations, are the fallback when the display lists no modes.
        if (modes.isNotEmpty()) {
            mScreenWidth = modes[0].physicalWidth
            mScreenHeight = modes[0].physicalHeight
        } else {
            val dm = DisplayMetrics()
            display.getRealMetrics(dm)
            mScreenWidth = dm.widthPixels
            mScreenHeight = dm.heightPixels
        }
        mRefreshRate = display.refreshRate
        AppLogger.PAINT.d(TAG,"surface resolution: ${mScreenWidth} ${mScreenHeight}")
    }
}
