/*
 * Installs six default brushes in the doodle engine's Toolkit and can force one of them as the
 * current brush. Ballpen, pen, pencil and geometry share one colour at full alpha. The marker has
 * its own colour at 0.4 alpha, and the laser pointer has its own colour at full alpha. Every brush
 * gets the same size, and callers choose the forced brush by passing its type name as
 * checkPaintType.
 */
package com.nearme.note.paint

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit

object ToolKitHelper {
    private const val TAG = "ToolKitHelper"

    const val SET_DEFAULT_PAINT_FROM_PAINT = 1
    private const val SET_DEFAULT_PAINT_FROM_NOTE_VIEW = 0

    private const val PEN_RED = 0.10196f
    private const val PEN_GREEN = 0.10196f
    private const val PEN_BLUE = 0.10196f

    private const val PEN_COLOR_ALPHA = 1.0f

    private const val MARK_RED = 0.9686f
    private const val MARK_GREEN = 0.7765f
    private const val MARK_BLUE = 0.0f

    private const val MARK_COLOR_ALPHA = 0.4f

    private const val LASERPOINTER_RED = 0.8352941f
    private const val LASERPOINTER_GREEN = 0.2862745f
    private const val LASERPOINTER_BLUE = 0.2f

    private const val LASERPOINTER_COLOR_ALPHA = 1.0f

    private var initialized = false

    @JvmStatic
    fun setDefaultPaintAttrs(
        context: Context,
        from: Int = SET_DEFAULT_PAINT_FROM_NOTE_VIEW,
        checkPaintType: String = ""
    ) {
        // The size passed to each brush is this enum ordinal, so reordering Paint.Stroke would
        // change the default size of all six brushes.
        val threeSize = Paint.Stroke.TYPE3.ordinal
        val paints = arrayListOf(
            Paint(Paint.Type.BALLPEN, threeSize, PEN_RED, PEN_GREEN, PEN_BLUE, PEN_COLOR_ALPHA),
            Paint(Paint.Type.PEN, threeSize, PEN_RED, PEN_GREEN, PEN_BLUE, PEN_COLOR_ALPHA),
            Paint(Paint.Type.PENCIL, threeSize, PEN_RED, PEN_GREEN, PEN_BLUE, PEN_COLOR_ALPHA),
            Paint(Paint.Type.MARK, threeSize, MARK_RED, MARK_GREEN, MARK_BLUE, MARK_COLOR_ALPHA),
            Paint(
                Paint.Type.GEOMETRY,
                threeSize,
                PEN_RED,
                PEN_GREEN,
                PEN_BLUE,
                PEN_COLOR_ALPHA,
                Paint.GeometryType.LINE
            ),
            Paint(
                Paint.Type.LASERPOINTER,
                threeSize,
                LASERPOINTER_RED,
                LASERPOINTER_GREEN,
                LASERPOINTER_BLUE,
                LASERPOINTER_COLOR_ALPHA,
                Paint.GeometryType.LINE
            )
        )

        val defaultType = Paint.Type.BALLPEN
        // Any non-empty name not matched below leaves this as the ballpen, and the ballpen is then
        // forced as the current brush.
        var checkPaint: Paint = paints[0]

        // Matching is exact and case-sensitive. Only BALLPEN, PEN and PENCIL pick their own entry;
        // names like MARK or GEOMETRY fall back to the ballpen.
        if (TextUtils.equals(checkPaintType, "BALLPEN")) {
            checkPaint = paints[0]
        } else if (TextUtils.equals(checkPaintType, "PEN")) {
            checkPaint = paints[1]
        } else if (TextUtils.equals(checkPaintType, "PENCIL")) {
            checkPaint = paints[2]
        }

        // The defaults are installed with BALLPEN as the default type on every call, whatever
        // checkPaintType holds.
        Toolkit.setDefaultPaintAttrs(context, paints, defaultType)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "checkPaintType:$checkPaintType defaultType = $defaultType"
        )
        // With the default empty checkPaintType, this method does not force a brush. With any
        // other value, for example "PEN", the pen entry at index 1 is forced.
        if (!TextUtils.isEmpty(checkPaintType)) {
            Toolkit.setCurrentPaintByForce(context, checkPaint)
        }
    }
}
