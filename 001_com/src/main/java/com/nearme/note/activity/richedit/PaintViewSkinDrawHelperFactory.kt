/*
 * Builds the paper skin view for a skin type name, passing the given color to its constructor and
 * setting the zoom on the result.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import com.oplus.richtext.editor.view.skin.BlankSkin
import com.oplus.richtext.editor.view.skin.GridDotSkin
import com.oplus.richtext.editor.view.skin.GridLineDarkSkinView
import com.oplus.richtext.editor.view.skin.GridLineSkinView
import com.oplus.richtext.editor.view.skin.HorizonLineDarkSkinView
import com.oplus.richtext.editor.view.skin.HorizonLineSkinView
import com.oplus.richtext.editor.view.skin.PaperLineSkin
import com.oplus.richtext.editor.view.skin.PaperSkin
import com.oplus.richtext.editor.view.skin.PlainSkin

object PaintViewSkinDrawHelperFactory {
    fun getSkinDrawHelper(context: Context, painSkinType: String?, color: Int, zoom: Float): PaperSkin {
        // Matching is by exact string, so a null, unknown or differently cased name falls back to
        // PlainSkin.
        return when (painSkinType) {
            "blackboard" -> BlankSkin(context, color).apply { setBackgroundColor(color, "") }
            "dot-matrix" -> PaperLineSkin(context, color)
            "horizontal-lines-dark" -> HorizonLineDarkSkinView(context, color)
            "grid" -> GridLineSkinView(context, color)
            "grid-dark" -> GridLineDarkSkinView(context, color)
            "dot-matrix-dark" -> GridDotSkin(context, color)
            "horizontal-lines" -> HorizonLineSkinView(context, color)
            else -> PlainSkin(context, color)
        }.apply {
            // Zoom is applied to whichever skin was built, the fallback included.
            this.zoom = zoom
        }
    }
}
