package androidx.core.location

import android.content.Context
import android.graphics.RectF
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedEditViewModel
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.doodleengine.util.px2dp

/**
 * Runnable running one of several actions on [b] and [c]; [a] selects the action.
 */
class j(@JvmField val b: Any?, @JvmField val c: Any?, @JvmField val a: Int) : Runnable {

    override fun run() {
        when (a) {
            // Kinds 0 to 2 are library steps merged here, which only the libraries create: the
            // location listener transport's check (its private class LocationManagerCompat.f), the
            // end of a fragment transition on its operation (SpecialEffectsController's internal
            // Operation and Effect) and Room's query callback report (its internal
            // QueryInterceptorDatabase). Code outside the libraries cannot reach those classes;
            // the libraries' own copies run these steps.
            0, 1, 2 -> Unit
            3 -> {
                val toolbar = b as TraditionToolbarView
                var i2 = 0
                // The width is turned to dp before the screen-size check, because the helper works
                // in dp.
                if (ToolbarShowHelper.isMediumScreenWidth((c as Context).px2dp(toolbar.layout.width.toFloat()))) {
                    val context2 = toolbar.context
                    // Medium-width screens get 86 dp of horizontal padding on each side; others
                    // get none.
                    i2 = dp2px(context2, 86.0f)
                }
                // Vertical padding is always reset to 0.
                toolbar.layout.setPadding(i2, 0, i2, 0)
            }
            else -> SpannedEditViewModel.runOffsetToRectAction(b as SpannedEditViewModel, c as RectF)
        }
    }
}
