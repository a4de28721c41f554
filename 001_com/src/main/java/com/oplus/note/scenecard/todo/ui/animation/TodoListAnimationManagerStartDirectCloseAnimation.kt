/*
 * Hides the shared left button at once, with no fade, and does nothing when AnimationState holds
 * no button.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.view.View

internal object TodoListAnimationManagerStartDirectCloseAnimation : Function0<Unit> {
    public override fun invoke() {
        val todoCheckedBtn = AnimationState.leftButton
        if (todoCheckedBtn != null) {
            todoCheckedBtn.setVisibility(View.GONE)
        }
    }
}
