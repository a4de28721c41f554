/*
 * Holds skin views keyed by their owner's hash code, plus the current manual skin type, which
 * starts as TYPE_NONE. getSkinView returns null for an owner with no entry.
 */
package com.oplus.richtext.editor.factory

import androidx.lifecycle.LifecycleOwner
import com.oplus.richtext.editor.view.skin.AbsManualSkinView
import java.util.HashMap

class SkinViewRegistry {
    val skinViews: HashMap<Int, AbsManualSkinView> = HashMap()
    var skinType: ManualSkinType = ManualSkinType.TYPE_NONE

    fun getSkinView(owner: LifecycleOwner): AbsManualSkinView? = this.skinViews[owner.hashCode()]
}
