/*
 * Applies a skin change to the edit fragment. For the horizon-line skin id it first stores margin,
 * spacing and padding values. It then resolves the skin's edit-page styling and may wait briefly.
 * Finally it pushes CSS parameters, a debounced render and the skin's text color into the
 * rich-text tool panel.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.skin.SkinChange
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.richtext.editor.factory.SkinFloatStore
import kotlinx.coroutines.delay

internal suspend fun WVNoteViewEditFragment.applySkinChange(change: SkinChange) {
    if (change.skinId == "color_skin_horizon_line") {
        SkinFloatStore.setMargin(this, titleLineHeight)
        SkinFloatStore.setSpacing(this, contentLineHeight)
        SkinFloatStore.setPadding(this, firstContentPaddingTop)
    }
    val skin = SkinData.checkOfflineSkin(change.skinId)
    val isFoldPhone = ResponsiveUiHelper2.isUnfolded(requireContext())
    val editPage = SkinManager.getEditPage(lifecycleScope, skin!!, isFoldPhone)
    // The 200 ms pause happens only when the device is unfolded or is a pad and the fragment is
    // not in two-pane mode.
    if (isFoldPhone || isDevicePad) {
        if (!twoPane) {
            delay(200)
        }
    }
    editPage?.let { it ->
        setSkinCssParams(requireContext(), change.skinId, it)
        debounceRender(it, change.skinId, change.withAnim, change.withRichNoteLiveInvoke)

        val vm = richTextToolPanelViewModel
        val ctx = requireContext()
        val primary =
            SkinManager.getIntColor(it.content.textColor)
        val secondary =
            SkinManager.getIntColor(it.content.textColor)

        vm.updateSkinColors(ctx, primary, secondary)

        // 立即更新当前选中文字类型下的颜色
        vm.activeTextColorType(ctx, vm.textColorType, vm.textColorPickEnabled, false)
    }
}
