/*
 * Declares what a toolkit view must handle: refreshing pen and palette views from a Paint,
 * colour-picker updates, Bluetooth connection and click events, switching menus and brushes, audio
 * device changes, toasts and screenshot wiring. It holds only signatures, so each behaviour comes
 * from whatever class implements it.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.content.Context
import android.media.AudioDeviceInfo
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import com.valberen.vfxsdk.doodleengine.toolkit.internal.BrushType
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView

internal interface ToolkitViewInterface {
	fun refreshCheckedPenView()
	fun refreshAllPenViews()
	fun refreshPaletteBtn(currentPaint: Paint)
	fun setPaintInfoForPaintView(paint: Paint)
	fun removeColorExtractorView()
	fun updateSelectedColorByColorPicker(color: Int)
	fun setColorPickDarkTheme(isDark: Boolean)
	fun bluetoothConnected()
	fun bluetoothDisconnected()
	fun receiverSingleClick(mode: Int?)
	fun receiverDoubleClick(mode: Int?)
	fun changeMenu(type: MenuType)
	fun setBrushType(type: BrushType)
	fun setEraserView(child: EraserView)
	fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?)
	fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?)
	fun showToast(context: Context, resId: Int)
	/**
	 * The invoker is a function that receives a callback taking ScreenshotParams, and the type
	 * allows null.
	 */
	fun setScreenshotInvoker(invoker: (((ScreenshotParams) -> Unit) -> Unit)?)
}
