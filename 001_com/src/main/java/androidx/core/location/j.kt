/*
 * Runs one of five actions chosen by a, casting b and c to the types that action needs, so a kind
 * paired with other objects throws ClassCastException. The actions are a check on a
 * location-manager object, completing a fragment transition effect, a database call, setting
 * toolbar padding for the screen width, and a span offset-to-rect action.
 */
package androidx.core.location

import android.content.Context
import android.graphics.RectF
import android.util.Log
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.SpecialEffectsController
import androidx.room.QueryInterceptorDatabase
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
            0 -> {
                // Throws when field a is set and otherwise does nothing; c is not read in this
                // case.
                if ((b as LocationManagerCompat.f).a != null) {
                    throw NullPointerException()
                }
            }
            1 -> {
                val operation = b as SpecialEffectsController.Operation
                val effect = c as DefaultSpecialEffectsController.TransitionEffect
                // Level 2 is Log.VERBOSE, matching the verbose log below; the effect is completed
                // whether or not logging is on.
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
                operation.completeEffect(effect)
            }
            2 -> QueryInterceptorDatabase.J(b as QueryInterceptorDatabase, c as String)
            3 -> {
                val toolbar = b as TraditionToolbarView
                var i2 = 0
                // The layout width is turned into dp before the medium-width test; on a medium
                // width each side gets 86 dp converted back to px, otherwise padding is set to 0
                // so an earlier side inset does not stay.
                if (ToolbarShowHelper.isMediumScreenWidth(px2dp(c as Context, toolbar.layout.width))) {
                    val context2 = toolbar.context
                    i2 = dp2px(context2, 86.0f)
                }
                toolbar.layout.setPadding(i2, 0, i2, 0)
            }
            else -> SpannedEditViewModel.runOffsetToRectAction(b as SpannedEditViewModel, c as RectF)
        }
    }
}
