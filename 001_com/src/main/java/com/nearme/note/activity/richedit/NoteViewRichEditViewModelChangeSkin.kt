/*
 * Resolves the skin that is actually applied for a requested skin id and emits it, with the force,
 * animation and invoke flags, to _skinChange.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.activity.richedit.webview.skin.SkinChange
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2

suspend fun NoteViewRichEditViewModel.applySkinChange(
    skinId: String,
    forceChange: Boolean,
    withAnim: Boolean,
    withRichNoteLiveInvoke: Boolean,
) {
    // Falls back to the white skin on pad/export for non-color skins, or when the skin is not downloaded
    var realSkin: String? = "color_skin_white"
    if (!isPadOrExport || SkinData.isColorSkin(skinId)) {
        // Embedded skins resolve through checkOfflineSkin, while other skins are used only if
        // downloaded for the current folded or unfolded screen state.
        realSkin = if (SkinManager.isEmbedSkin(skinId) && skinId.isNotEmpty()) {
            SkinData.checkOfflineSkin(skinId)
        } else if (SkinManager.isSkinDownload(skinId, ResponsiveUiHelper2.isUnfolded(MyAppUtil.getContext()))) {
            skinId
        } else {
            NoteLoggers.untitledLogger.w("NoteViewRichEditViewModel") {
                "changeSkin skin=$skinId not download use white."
            }
            "color_skin_white"
        }
    }
    // emit is a suspending call, which is why this function must run inside a coroutine.
    _skinChange.emit(SkinChange(realSkin!!, forceChange, withAnim, withRichNoteLiveInvoke))
}
