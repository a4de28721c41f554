/*
 * One-shot layout listener: on the first layout change of the view it is attached to, it detaches
 * itself. It then redraws the skin view's pattern at the skin view's current size, using the
 * stored scale, animation flag, mode and force flag.
 */
package com.oplus.richtext.editor.factory

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.oplus.richtext.editor.view.skin.AbsManualSkinView

class SkinLayoutListener(
    val skinView: AbsManualSkinView,
    val owner: LifecycleOwner,
    val scale: Float,
    val animated: Boolean,
    val mode: Int,
    val force: Boolean,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // It is removed first so the pattern is updated only once, not on every later layout pass.
        v.removeOnLayoutChangeListener(this)
        // Width and height come from skinView, not from the view that fired the callback.
        val width = this.skinView.width
        val height = this.skinView.height
        this.skinView.skinDrawer.updatePattern(this.owner, this.scale, width, height, this.animated, this.mode, this.force)
        this.skinView.invalidate()
    }
}
