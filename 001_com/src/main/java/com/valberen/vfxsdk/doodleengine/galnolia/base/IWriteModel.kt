/*
 * Declares the writing-side contract of the doodle engine wrapper. It covers operator mode, pen
 * and eraser properties, drawing and screen creation, handwriting recognition, rulers, background
 * and viewport settings, and offscreen rendering to bitmaps. The mode and property setters come in
 * pairs, one without and one with a touchId, and onCancel does too. Several features are declared
 * as start/end pairs: preview bitmap, recognize mode and render to bitmap, with rendToBitmap
 * declared between startRendToBitmap and endRendToBitmap. No state is held here, so implementers
 * carry all of it.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import com.valberen.vfxsdk.doodleengine.galnolia.mode.WriteModeType
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.GridStyle
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo
import com.galnolia.penengine.sdk.operate.ruler.CustomRuler
import com.galnolia.penengine.sdk.operate.ruler.ICustomRulerListener
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType

interface IWriteModel {

    fun getOperatorMode(): OperatorMode

    fun setOperatorMode(operatorMode: OperatorMode)

    /**
     * This is nullable in both directions: a write mode type may be absent, and setWriteModeType
     * accepts null.
     */
    fun getWriteModeType(): WriteModeType?

    fun setWriteModeType(writeModeType: WriteModeType?)

    fun setDeleteProp(deleteProp: DeleteProp)

    fun setOperatorMode(operatorMode: OperatorMode, touchId: Int)

    fun setDeleteProp(deleteProp: DeleteProp, touchId: Int)

    fun setWriteListener(writeListener: IWriteListener?)

    fun setPenProp(prop: PenProp)

    fun setPenProp(prop: PenProp, touchId: Int)

    fun onCancel()

    fun onCancel(touchId: Int)

    fun onDraw(canvas: Canvas)

    fun forceRedraw()

    fun forceRedrawText()

    /**
     * The result is nullable, so callers must handle a missing screen; the overload below omits
     * width and height.
     */
    fun createScreen(
        surface: Surface,
        width: Int,
        height: Int,
        isSingleBuffer: Boolean
    ): IScreen?

    fun createScreen(surface: Surface, isSingleBuffer: Boolean): IScreen?

    fun rendToScreen(rectF: RectF, vararg info: ScreenInfo)

    /**
     * Takes any number of bitmaps; the returned array is nullable as a whole, while its elements
     * are typed as non-null IScreen.
     */
    fun createScreen(vararg bitmaps: Bitmap): Array<IScreen>?

    fun modifyPencilStyle(b: Boolean)

    fun initPreviewBitmap(
        prop: PenProp,
        sharderBmp: Bitmap
    )

    fun startPreviewBitmap()

    fun endPreviewBitmap()

    fun setScreenType(layoutMode: Int)

    fun enablePassivePenRecognitionModel(b: Boolean)

    fun getRecognizeData(): List<IData>

    fun startRecognizeMode()

    fun endRecognizeMode()

    fun enableHistoryPoint(b: Boolean)

    fun onRulerCancel(touchId: Int)

    fun openAcceleratePoint(v: View, n: MotionEvent): Boolean

    fun setTransformColor(list: IntArray, list2: IntArray)

    fun setTextTransformColor(list: IntArray, list2: IntArray)

    fun genRulerCursorLine(customRuler: CustomRuler)

    fun setCustomRuler(customRuler: CustomRuler)

    fun setOnCustomRulerListener(iCustomRulerListener: ICustomRulerListener)

    fun setWriteEffect(penType: PenType, effectType: TouchEffectType, f: Float)

    fun setBgColor(c: Int)

    fun setBgBitmap(bitmap: Bitmap)

    /**
     * Here the grid style is a raw Int, unlike setBgGridStyle, which takes the GridStyle type;
     * sizes and spacings are Float.
     */
    fun setBgNetGrid(
        gridStyle: Int,
        lineSize: Float,
        gridColor: Int,
        dotSize: Float,
        horizontalSpacing: Float,
        verticalSpacing: Float
    )

    fun setBgGridStyle(color: Int, lineSize: Float, gridStyle: GridStyle)

    fun setBgBlankSpaceColor(c: Int)

    fun setViewPort(viewPort: RectF)

    fun isEmpty(): Boolean

    fun isVisible(): Boolean

    fun setVisible(b: Boolean)

    fun startRendToBitmap()

    fun rendToBitmap(
        bitmap: Bitmap,
        canvasRect: RectF,
        selectRect: RectF,
        mode: MixedMode,
        isRendBlack: Boolean
    )

    fun endRendToBitmap()

    fun enableCanvasBlend(enable: Boolean)

    fun setIsPenOnly(b: Boolean)

    fun setDarkMode(darkModeMenu: DarkModeMenu?)

    fun setOffsetOrientation(f: Float)

    fun setVisibleOffset(f: Float, f2: Float)

    fun setVisibleSize(width: Float, height: Float)

    /**
     * Both color arrays are nullable, unlike the non-null IntArray pairs taken by
     * setTransformColor and setTextTransformColor.
     */
    fun setColorWheelTransformColor(
        enable: Boolean,
        list1: IntArray?,
        list: IntArray?
    )
}
