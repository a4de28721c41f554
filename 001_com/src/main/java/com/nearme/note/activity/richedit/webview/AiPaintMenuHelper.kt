/*
 * Builds AI menu entries (id, label, icon) from the capability flags reported by AiPaintManager
 * and AIExtractManager at call time. createPrimaryAiMenuItems returns a MenuItemData list
 * synchronously, filled by private add helpers in a fixed order. createSecondaryAiMenuItems fills
 * a separate AiMenuItemData list and hands it to a callback before returning. Each entry carries
 * an integer id from the private constants, and the public getters expose those ids so click
 * handling can compare against them. Nothing is cached, so each call queries support again and
 * decodes its icons again.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData

object AiPaintMenuHelper {
    /**
     * Ids 1 to 11 are each distinct. In the secondary list, matting uses 10 and clarity uses 11,
     * while the chart and sketch entries carry the primary ids 5 and 6.
     */
    private const val MENU_ID_AI_CLARITY = 2
    private const val MENU_ID_AI_MATTING = 3
    private const val MENU_ID_AI_MATTING_SECOND = 10
    private const val MENU_ID_AI_PAINT = 4
    private const val MENU_ID_AI_PAINT_CHART = 5
    private const val MENU_ID_AI_PAINT_CHART_SECOND = 8
    private const val MENU_ID_AI_PAINT_IMAGE = 7
    private const val MENU_ID_AI_PAINT_SECOND = 11
    private const val MENU_ID_AI_PAINT_SKETCH = 6
    private const val MENU_ID_AI_PAINT_SKETCH_SECOND = 9
    private const val MENU_ID_DISTINGUISH_TEXT = 1
    private const val TAG = "AiPaintMenuHelper"

    /**
     * Adds the chart entry (id 5, coloured icon, flag false) only when chart support is reported
     * and a chart name exists; a null name adds nothing.
     */
    private fun addAiPaintChartMenuItem(list: ArrayList<MenuItemData>, resources: Resources) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "addAiPaintChartMenuItem: checking chart support...")
        val supported = AiPaintManager.isChartSupport()
        logger.log(Log.DEBUG, TAG, "addAiPaintChartMenuItem: support=$supported")
        if (supported) {
            val chartName = AiPaintManager.chartName
            logger.log(Log.DEBUG, TAG, "addAiPaintChartMenuItem: chartName=$chartName")
            if (chartName != null) {
                list.add(MenuItemData(MENU_ID_AI_PAINT_CHART, chartName, BitmapFactory.decodeResource(resources, R.drawable.ic_ai_paint_chart_color), false))
            }
            logger.log(Log.DEBUG, TAG, "AI Paint Chart menu item added: $chartName")
        }
        else {
            logger.log(Log.DEBUG, TAG, "AI Paint Chart is not supported")
        }
    }

    /**
     * Applies the same checks as the primary chart helper, but builds an AiMenuItemData with the
     * plain chart icon through decodeBitmap, so a vector resource still yields a bitmap.
     */
    private fun addAiPaintChartSecondaryMenuItem(context: Context, list: ArrayList<AiMenuItemData>) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "addAiPaintChartSecondaryMenuItem: checking chart support...")
        val supported = AiPaintManager.isChartSupport()
        logger.log(Log.DEBUG, TAG, "addAiPaintChartSecondaryMenuItem: support=$supported")
        if (supported) {
            val chartName = AiPaintManager.chartName
            logger.log(Log.DEBUG, TAG, "addAiPaintChartSecondaryMenuItem: chartName=$chartName")
            if (chartName != null) {
                list.add(AiMenuItemData(MENU_ID_AI_PAINT_CHART, chartName, decodeBitmap(context, R.drawable.ic_ai_paint_chart)))
            }
            logger.log(Log.DEBUG, TAG, "AI Paint Chart Secondary menu item added: $chartName")
        }
        else {
            logger.log(Log.DEBUG, TAG, "AI Paint Chart is not supported")
        }
    }

    private fun addAiPaintImageMenuItem(list: ArrayList<MenuItemData>, resources: Resources) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "addAiPaintImageMenuItem: checking image support...")
        val imgEnhanceSupport = AIExtractManager.isImgEnhanceSupport()
        val mattingSupport = AIExtractManager.isMattingSupport()
        // Counts as supported unless all three capabilities are off. For example, with paint and
        // enhancement off but matting on, the entry is still added.
        var supported = true
        if (!AiPaintManager.isPaintSupported() && !imgEnhanceSupport && !mattingSupport) {
            supported = false
        }
        logger.log(Log.DEBUG, TAG, "addAiPaintImageMenuItem: support=$supported enhanceSupport $imgEnhanceSupport mattingSupport $mattingSupport  ")
        if (supported) {
            val string = resources.getString(R.string.ai_image)
            // The label comes from resources, so unlike chart and sketch it never depends on a
            // name supplied by AiPaintManager.
            list.add(MenuItemData(MENU_ID_AI_PAINT_IMAGE, string, BitmapFactory.decodeResource(resources, R.drawable.ai_pic), true))
            logger.log(Log.DEBUG, TAG, "AI Paint Image menu item added")
        }
        else {
            logger.log(Log.DEBUG, TAG, "AI Paint Image is not supported")
        }
    }

    private fun addAiPaintSketchMenuItem(list: ArrayList<MenuItemData>, resources: Resources) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "addAiPaintSketchMenuItem: checking sketch support...")
        val supported = AiPaintManager.isStyleSupport()
        logger.log(Log.DEBUG, TAG, "addAiPaintSketchMenuItem: support=$supported")
        if (supported) {
            // A missing style name falls back to the clarity string, so once style support is
            // reported the primary sketch entry is always added.
            val styleName: String = AiPaintManager.styleName ?: resources.getString(R.string.ai_clarity)
            logger.log(Log.DEBUG, TAG, "addAiPaintSketchMenuItem: sketchName=$styleName")
            list.add(MenuItemData(MENU_ID_AI_PAINT_SKETCH, styleName, BitmapFactory.decodeResource(resources, R.drawable.ic_ai_paint_style_color), true))
            logger.log(Log.DEBUG, TAG, "AI Paint Sketch menu item added: $styleName")
        }
        else {
            logger.log(Log.DEBUG, TAG, "AI Paint Sketch is not supported")
        }
    }

    private fun addAiPaintSketchSecondaryMenuItem(context: Context, list: ArrayList<AiMenuItemData>) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "addAiPaintSketchSecondaryMenuItem: checking sketch support...")
        val supported = AiPaintManager.isStyleSupport()
        logger.log(Log.DEBUG, TAG, "addAiPaintSketchSecondaryMenuItem: support=$supported")
        if (supported) {
            val styleName = AiPaintManager.styleName
            logger.log(Log.DEBUG, TAG, "addAiPaintSketchSecondaryMenuItem: sketchName=$styleName")
            // The secondary variant has no fallback, so a null style name leaves the list
            // unchanged.
            if (styleName != null) {
                list.add(AiMenuItemData(MENU_ID_AI_PAINT_SKETCH, styleName, decodeBitmap(context, R.drawable.ic_ai_paint_style)))
            }
            logger.log(Log.DEBUG, TAG, "AI Paint Sketch Secondary menu item added: $styleName")
        }
        else {
            logger.log(Log.DEBUG, TAG, "AI Paint Sketch is not supported")
        }
    }

    /**
     * Leaves the list unchanged on every path; when image enhancement is supported, it only has
     * the OCR support status logged.
     */
    private fun addAiRecognizeMenuItem(list: ArrayList<MenuItemData>, resources: Resources) {
        if (AIExtractManager.isImgEnhanceSupport()) {
            AIExtractManager.logOcrSupportStatus(MyApplication.appContext)
        }
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "addAiRecognizeMenuItem support false")
        logger.log(Log.DEBUG, TAG, "AI Paint addAiRecognizeMenuItem not supported")
    }

    /** Decodes the resource as a bitmap, falling back to rendering it as a drawable (e.g. vectors). */
    private fun decodeBitmap(context: Context, drawableId: Int): Bitmap? {
        var bitmap: Bitmap? = BitmapFactory.decodeResource(context.resources, drawableId)
        if (bitmap == null) {
            val drawable = AppCompatResources.getDrawable(context, drawableId)
            bitmap = drawable?.toBitmap()
        }
        // Null when both the decode and the drawable lookup fail; callers pass that null straight
        // into the menu item.
        return bitmap
    }

    /**
     * Entries appear in the order chart, sketch, image. For example, chart supported with a name,
     * style unsupported and only matting available gives two entries, ids 5 then 7. With nothing
     * supported the list is empty.
     */
    fun createPrimaryAiMenuItems(resources: Resources): ArrayList<MenuItemData> {
        val list = ArrayList<MenuItemData>()
        addAiPaintChartMenuItem(list, resources)
        addAiPaintSketchMenuItem(list, resources)
        addAiPaintImageMenuItem(list, resources)
        addAiRecognizeMenuItem(list, resources)
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "Primary menu items ${list.size}")
        return list
    }

    fun createSecondaryAiMenuItems(context: Context, callback: (ArrayList<AiMenuItemData>) -> Unit) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "createSecondaryAiMenuItems: start checking AI Paint support...")
        val resources = context.resources
        val list = ArrayList<AiMenuItemData>()
        val paintSupported = AiPaintManager.isPaintSupported()
        logger.log(Log.DEBUG, TAG, "createSecondaryAiMenuItems: support=$paintSupported")
        // Here chart and sketch entries need paint support as well as their own checks, so chart
        // support alone does not add the chart entry.
        if (paintSupported) {
            addAiPaintChartSecondaryMenuItem(context, list)
            addAiPaintSketchSecondaryMenuItem(context, list)
            logger.log(Log.DEBUG, TAG, "Secondary AI menu items created: ${list.size}")
        }
        else {
            logger.log(Log.DEBUG, "AiPaintMenuHelperAiPaint", "AiPaintPanelSdk is not support")
        }
        // Matting and enhancement are checked independently of paint support and appended after
        // any paint entries. For example, paint off with matting and enhancement on gives ids 10
        // then 11.
        val mattingSupport = AIExtractManager.isMattingSupport()
        logger.log(Log.DEBUG, TAG, "createSecondaryAiMenuItems: mattingSupport=$mattingSupport")
        if (mattingSupport) {
            val string = resources.getString(R.string.ai_matting_new)
            list.add(AiMenuItemData(MENU_ID_AI_MATTING_SECOND, string, BitmapFactory.decodeResource(resources, R.drawable.recognize_pic_new)))
            logger.log(Log.DEBUG, TAG, "AI Matting Secondary menu item added")
        }
        val imgEnhanceSupport = AIExtractManager.isImgEnhanceSupport()
        logger.log(Log.DEBUG, TAG, "createSecondaryAiMenuItems: enhanceSupport=$imgEnhanceSupport")
        if (imgEnhanceSupport) {
            val string2 = resources.getString(R.string.ai_clarity_new)
            list.add(AiMenuItemData(MENU_ID_AI_PAINT_SECOND, string2, BitmapFactory.decodeResource(resources, R.drawable.enhance_image)))
            logger.log(Log.DEBUG, TAG, "AI Clarity Secondary menu item added")
        }
        logger.log(Log.DEBUG, TAG, "createSecondaryAiMenuItems: invoking callback with ${list.size} items")
        // The callback runs synchronously on every path, possibly with an empty list.
        callback.invoke(list)
    }

    /**
     * Read-only views of the private ids, so callers can match a selected item's id without the
     * constants being public.
     */
    val menuIdAiClarity: Int
        get() = MENU_ID_AI_CLARITY

    val menuIdAiMatting: Int
        get() = MENU_ID_AI_MATTING

    val menuIdAiMattingSecond: Int
        get() = MENU_ID_AI_MATTING_SECOND

    val menuIdAiPaint: Int
        get() = MENU_ID_AI_PAINT

    val menuIdAiPaintChart: Int
        get() = MENU_ID_AI_PAINT_CHART

    val menuIdAiPaintChartSecond: Int
        get() = MENU_ID_AI_PAINT_CHART_SECOND

    val menuIdAiPaintImage: Int
        get() = MENU_ID_AI_PAINT_IMAGE

    val menuIdAiPaintSecond: Int
        get() = MENU_ID_AI_PAINT_SECOND

    val menuIdAiPaintSketch: Int
        get() = MENU_ID_AI_PAINT_SKETCH

    val menuIdAiPaintSketchSecond: Int
        get() = MENU_ID_AI_PAINT_SKETCH_SECOND

    val menuIdDistinguishText: Int
        get() = MENU_ID_DISTINGUISH_TEXT
}
