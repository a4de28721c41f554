package com.nearme.note.activity.richedit.aigc

import android.content.Context
import com.oplus.notes.aikit.manager.KitConnectManager

/**
 * Opens [kitName] for the helper: connects the kit SDK, registers the helper's request callback
 * with the fragment and starts the kit; a tool-bar start counts as started from the application.
 */
internal fun startAIKitCommonJob(
    context: Context,
    helper: NoteViewEditAigcTextHelper,
    kitName: String,
    isFromToolbar: Boolean
) {
    val manager = KitConnectManager.instance
    manager.init(context)
    helper.setAIKitRequestCallback(helper.fragment.lifecycle)
    helper.kitName = kitName
    manager.startAIKitEntrance(kitName, fromApplication = isFromToolbar)
}
