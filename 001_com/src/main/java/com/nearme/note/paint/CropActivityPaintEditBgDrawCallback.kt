/*
 * Draws the doodle editor's skin background for CropActivity whenever PaintEditBgView asks for it.
 * The callback reads the current skin id from the CoverPaintView and keeps a (skin id, helper)
 * pair cached on that view. It rebuilds the pair through PaintViewSkinDrawHelperFactory only when
 * the id changes. During a rebuild it also rewrites the activity's mSkinContentBgColor, which the
 * drawing step reads afterwards. Drawing runs in a fixed order on the cached helper: background
 * colour first, then a pattern sized from the activity's initRectF, then the bounds onto the
 * canvas.
 */
package com.nearme.note.paint

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.nearme.note.activity.richedit.PaintViewSkinDrawHelperFactory
import com.nearme.note.util.DarkModeUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView

/**
 * 涂鸦皮肤背景绘制回调
 */
internal class CropActivityPaintEditBgDrawCallback(
    // 涂鸦视图：用于获取当前选中的皮肤类型
    private val paintView: CoverPaintView,
    // CropActivity 实例：用于访问皮肤相关属性和方法
    private val activity: CropActivity
) : PaintEditBgView.OnPaintEditBgDrawCallback {

    /**
     * 皮肤背景绘制回调
     * 
     * 当涂鸦需要绘制皮肤背景时被调用。该回调负责：
     * - 根据皮肤类型创建或复用皮肤绘制助手
     * - 设置背景颜色和图案类型
     * - 绘制皮肤背景到画布上
     * 
     * [rect] 背景绘制的矩形区域
     * [scale] 当前缩放比例
     * [offsetX] X轴偏移量
     * [offsetY] Y轴偏移量
     * [canvas] 用于绘制的画布
     */
    override fun onPaintEditBgDraw(
        rect: RectF,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        canvas: Canvas
    ) {
        val editBgSkinId = paintView.paintEditBgType
        
        NoteLoggers.untitledLogger.apply {
            log(Log.DEBUG, "CropActivity", "paint_tag CropActivity onPaintEditBgDraw: editBgSkinId=$editBgSkinId, rect=$rect, scale=$scale, offsetX=$offsetX, offsetY=$offsetY")
        }
        NoteLoggers.untitledLogger.apply {
            log(Log.DEBUG, "CropActivity", "paint_tag CropActivity onPaintEditBgDraw 当前皮肤参数: mSkinContentBgColor=${activity.mSkinContentBgColor}, skinScale=${activity.skinScale}")
        }
        
        // The skin id stored as the first element of the pair is the cache key. A null cache gives
        // a null id, so the first draw builds a helper whenever the view's skin id is non-null.
        // Later draws reuse that helper until the view reports a different id.
        val cachedEditBgSkinId = paintView.paintEditBgDrawHelper?.first
        if (cachedEditBgSkinId != editBgSkinId) {
            NoteLoggers.untitledLogger.apply {
                log(Log.DEBUG, "CropActivity", "paint_tag CropActivity onPaintEditBgDraw old=${cachedEditBgSkinId}, new=${editBgSkinId}")
            }
            // The cache is cleared before the factory is called. If the factory returns null
            // below, the helper for the previous skin is not left in place, and nothing is drawn
            // for this frame.
            paintView.paintEditBgDrawHelper = null
            // 创建上下文：从 activity 获取应用上下文
            val context = activity.applicationContext
            // 获取内容背景颜色
            val mSkinContentBgColorLocal = activity.mSkinContentBgColor
            // 获取皮肤缩放比例
            val localSkinScale = activity.skinScale
            
            NoteLoggers.untitledLogger.apply {
                log(Log.DEBUG, "CropActivity", "paint_tag CropActivity 开始创建皮肤绘制助手: context=$context, editBgSkinId=$editBgSkinId, mSkinContentBgColor=$mSkinContentBgColorLocal, skinScale=$localSkinScale")
            }
            
            // The helper is built with the colour and scale the activity holds before the colour
            // is rewritten just below. The new colour reaches the helper only through
            // setBackgroundColor in the drawing step.
            val skinDrawHelper = PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
                context, 
                editBgSkinId,
                mSkinContentBgColorLocal, 
                localSkinScale
            )
            
            // Dark mode is checked before the skin, so in dark mode the colour is rgb(240, 240,
            // 240) even for the "empty" skin. Otherwise the "empty" skin gets white and every
            // other skin gets -3. This assignment runs even when the factory returned null.
            activity.mSkinContentBgColor = when {
                DarkModeUtil.isDarkMode(activity) -> Color.rgb(240, 240, 240)
                paintView.paintEditBgType == "empty" -> Color.WHITE
                else -> -3
            }
            
            if (skinDrawHelper != null) {
                paintView.paintEditBgDrawHelper = Pair(editBgSkinId, skinDrawHelper)
                NoteLoggers.untitledLogger.apply {
                    log(Log.DEBUG, "CropActivity", "paint_tag CropActivity 创建新的皮肤绘制助手成功: $editBgSkinId, helper=$skinDrawHelper")
                }
            } else {
                NoteLoggers.untitledLogger.apply {
                    log(Log.WARN, "CropActivity", "paint_tag CropActivity 创建皮肤绘制助手失败: $editBgSkinId")
                }
            }
        } else {
            NoteLoggers.untitledLogger.apply {
                log(Log.DEBUG, "CropActivity", "paint_tag CropActivity 皮肤绘制助手已存在，无需重新创建: $editBgSkinId")
            }
        }
        
        // The helper is read back from the view rather than taken from the local value above, so
        // the same path serves both a fresh build and the reuse branch.
        val paintEditBgDrawHelper = paintView.paintEditBgDrawHelper
        val skinDrawHelper = paintEditBgDrawHelper?.second
        
        if (skinDrawHelper != null) {
            NoteLoggers.untitledLogger.apply {
                log(Log.DEBUG, "CropActivity", "paint_tag CropActivity 开始执行皮肤绘制: helper=$skinDrawHelper")
            }
            // 获取内容背景颜色用于更新皮肤
            val contentBgColor = activity.mSkinContentBgColor
            
            // 取得 activity.lifecycleScope 后同步执行皮肤绘制
            activity.lifecycleScope.apply {
                // 更新皮肤背景颜色
                skinDrawHelper.setBackgroundColor(contentBgColor, editBgSkinId)
                NoteLoggers.untitledLogger.apply {
                    log(Log.DEBUG, "CropActivity", "paint_tag CropActivity updateBgColor完成: mSkinContentBgColor=${activity.mSkinContentBgColor}， initRectF：${activity.initRectF.toString()}")
                }
                
                // 更新皮肤图案，initRectF 为空时宽高取 0
                skinDrawHelper.updatePattern(
                    null,
                    offsetY,
                    activity.initRectF?.width()?.toInt() ?: 0, 
                    activity.initRectF?.height()?.toInt() ?: 0,
                    false,
                    0,
                    false
                )
                NoteLoggers.untitledLogger.apply {
                    log(Log.DEBUG, "CropActivity", "paint_tag CropActivity updateSkinType完成: offsetY=$offsetY, width=${rect.width().toInt()}, height=${rect.height().toInt()}")
                }
                
                // 绘制皮肤边界
                skinDrawHelper.drawBounds(rect, skinDrawHelper.zoom, offsetX, offsetY, canvas,activity.initRectF)
                NoteLoggers.untitledLogger.apply {
                    log(Log.DEBUG, "CropActivity", "paint_tag CropActivity 皮肤绘制完成")
                }
            }
        } else {
            NoteLoggers.untitledLogger.apply {
                log(Log.WARN, "CropActivity", "paint_tag CropActivity paintEditBgDrawHelper?.second 为空，无法绘制皮肤")
            }
        }
    }

    private fun invalidatePaintEditBg(activity: CropActivity) {
        val paintEditBgView = activity.mPaintView?.paintEditBgView
        if (paintEditBgView != null) {
            paintEditBgView.invalidate()
        }
    }

}
