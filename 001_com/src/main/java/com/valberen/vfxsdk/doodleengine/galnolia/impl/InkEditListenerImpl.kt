/*
 * Receives edit-stage callbacks from the pen engine and relays them to the GalnoliaStylusImplement
 * it was built with. Most callbacks forward drawing requests to the optional mEditDrawView, or
 * read and write implement's lasso, selection, menu and paste state. The blank-area paste check
 * and the formula toast are posted to implement.handler instead of running inside the engine call.
 * Hit tests fall back to false and the canvas scale falls back to 1f when the view or inkFunc is
 * absent, so the engine still gets a value.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.widget.Toast
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.global.GlobalVariable
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.edit.PasteInfo
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag

/**
 * Holds no state of its own; every callback works through the implement passed to the constructor.
 */
internal class InkEditListenerImpl(private val implement: GalnoliaStylusImplement) :
    IInkEditListener {
    /**
     * Stores the lasso bounds as given, null included, overwriting the previous value.
     */
    override fun onLassoChange(rectF: RectF?) {
        implement.lassoRect = rectF
        AppLogger.PAINT.d("onLassoChange", rectF.toString())
    }

    /**
     * The type is stored before the check, so recoDataType reflects every auto-selection, but only
     * the formula-math type also posts the toast.
     */
    override fun onAutoSelectByEngine(recoDataType: Int) {
        implement.recoDataType = recoDataType
        if (implement.recoDataType == RecoDataType.Formula_Math.value) {
            implement.handler.post { showUnableDisplayToastLambda(implement) }
        }
    }

    override fun onSelectedDraw(
        selectActionType: Int,
        selectRectF: SelectRectF,
        visibleRectF: RectF,
        showSelectMenu: Boolean
    ) {
        // An empty selection is ignored entirely, so neither the global last selection nor the
        // edit view is updated.
        if (!selectRectF.isEmpty) {
            // Builds a new SelectRectF from the coordinates and angle, so the global holds a
            // separate object from the one passed in.
            GlobalVariable.sLastSelectRect = SelectRectF(
                selectRectF.left,
                selectRectF.top,
                selectRectF.right,
                selectRectF.bottom,
                selectRectF.angle
            )
            implement.mEditDrawView?.onSelectedDraw(
                selectActionType,
                selectRectF,
                visibleRectF,
                showSelectMenu
            )
        }
    }

    override fun onSelectEditDraw(
        selectActionType: Int,
        path: Path?,
        rect: SelectRectF,
        rectF: RectF?,
        pointF: PointF?
    ) {
        implement.mEditDrawView?.onSelectEditDraw(selectActionType, path, rect, rectF, pointF)
    }

    override fun onEraserDraw(data: FloatArray, isCircle: Boolean) {
        implement.mEditDrawView?.onEraserDraw(data, isCircle)
    }

    override fun onInsertShapeDraw(path: Path) {
        implement.mEditDrawView?.onInsertShapeDraw(path)
    }

    override fun onOutLineDraw(path: Path) {
        // The bounds are computed only for the log line; the path goes to the edit view unchanged.
        var rectF = RectF()
        path?.computeBounds(rectF,false)
        AppLogger.PAINT.d("GalnoliaStylusImplement", "onOutLineDraw: rectF $rectF")
        implement.mEditDrawView?.onOutLineDraw(path)
    }

    override fun onSelectPathDraw(path: Path) {
        implement.mEditDrawView?.onSelectPathDraw(path)
    }

    override fun onDataCopied(type: Int, pasteInfo: PasteInfo) {
        // The rotated selection data and the paste info are stored before dataCopiedCallback runs,
        // so the callback sees the new copy state.
        implement.copyCurveData = implement.inkFunc?.selectEditFunc?.selectDataByRotate
        implement.pasteHelper?.setPasteInfo(pasteInfo)
        implement.dataCopiedCallback(type)
    }

    override fun onClickBlankArea(xPage: Float, yPage: Float) {
        // Runs on the handler. It returns early if there is no paste helper, or if no paste data
        // remains after the clipboard text is checked again.
        implement.handler.post(Runnable {
            if (null == implement.pasteHelper) return@Runnable
            implement.pasteHelper?.checkClipboardText()
            if (!implement.pasteHelper!!.hasPasteData()) return@Runnable

            // 1: 引擎数据, 2: 文本数据
            var pasteType = 0
            // The flags combine, so engine data plus text data gives pasteType 3; with neither,
            // the window is not shown.
            if (implement.pasteHelper?.hasEngineData() == true) {
                pasteType = pasteType or 1
            }
            if (implement.pasteHelper?.hasTextData() == true) {
                pasteType = pasteType or 2
            }
            if (pasteType > 0) {
                implement.mEditDrawView?.showPasteWindow(pasteType, xPage, yPage)
            }
        })
    }

    override fun showPasteWindow(pasteType: Int, xPage: Float, yPage: Float) {
        implement.mEditDrawView?.showPasteWindow(pasteType, xPage, yPage)
    }

    override fun reset(finish: Boolean) {
        // The edit view is reset first, then onMenuChanged lets implement refresh the menu against
        // the cleared view.
        implement.mEditDrawView?.reset(finish)
        implement.onMenuChanged()
    }

    override fun getLastSelectAction(): Int {
        return implement.lastMenuAction
    }

    override fun resetLastSelectAction() {
        // -1 marks that no menu action is pending; getLastSelectAction returns it until
        // lastMenuAction is set again.
        implement.lastMenuAction = -1
    }

    override fun setMoving() {
        // While the selection moves, the select-edit menu type becomes Cancel, and onMenuChanged
        // is called to apply it.
        implement.inkFunc?.selectEditFunc?.menuType = MenuType.Cancel
        implement.onMenuChanged()
    }

    override fun getShapeFlagByShapeId(shapeId: Int): ShapeFlag {
        // The shapeId is not consulted; every shape is reported as SHAPE_FLAG_NORMAL.
        return ShapeFlag.SHAPE_FLAG_NORMAL
    }

    override fun getCanvasScale(): Float {
        // Falls back to 1f, an unscaled canvas, when inkFunc is null.
        return implement.inkFunc?.contentScale ?: 1f
    }

    override fun isDownOnScaleRect(x: Float, y: Float): Boolean {
        // Each of these hit tests returns false when there is no edit view, so a touch is then
        // never treated as landing on a handle.
        return implement.mEditDrawView?.isDownOnScaleRect(x, y) ?: false
    }

    override fun isDownOnRotateRect(x: Float, y: Float): Boolean {
        return implement.mEditDrawView?.isDownOnRotateRect(x, y) ?: false
    }

    override fun isDownOnSpannedLeft(x: Float, y: Float): Boolean {
        return implement.mEditDrawView?.isDownOnSpannedLeft(x, y) ?: false
    }

    override fun isDownOnSpannedRight(x: Float, y: Float): Boolean {
        return implement.mEditDrawView?.isDownOnSpannedRight(x, y) ?: false
    }

    override fun checkSpannedEdit(selectRectF: SelectRectF?) {
        // The rectangle is not used; the call only sets the spanned-editing flag on inkView, which
        // finishSpannedEdit clears.
        implement.inkView?.isSpannedEditing = true
    }

    override fun finishSpannedEdit() {
        implement.inkView?.isSpannedEditing = false
    }

    override fun hasPasteData(): Boolean {
        return implement.pasteHelper?.hasPasteData() ?: false
    }

    companion object {
        internal fun showUnableDisplayToastLambda(implement: GalnoliaStylusImplement) {
            // toastStr is null when context is null. Lock-screen state chooses between implement's
            // own lock-screen toast and a standard short Toast.
            val toastStr = implement.context?.resources?.getString(R.string.de_unable_display_all_results)
            if (implement.inLockScreen) {
                implement.showToastInLockScreen(toastStr)
            } else {
                Toast.makeText(implement.context, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
