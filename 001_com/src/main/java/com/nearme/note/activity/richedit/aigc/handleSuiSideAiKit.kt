/*
 * Exits the kit and marks the panel gone when the bundle names a package other than this app's.
 */
package com.nearme.note.activity.richedit.aigc

import android.os.Bundle
import android.util.Log
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.util.Injector
import com.oplus.note.logger.NoteLoggers

internal fun handleSuiSideAiKit(
    bundle: Bundle?,
    callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl,
    kitName: String,
    helper: NoteViewEditAigcTextHelper
) {
    val packageName = bundle?.getString("package_name")
    NoteLoggers.untitledInstance.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "suiSideAiKit packageName ${packageName} ${Injector.context.packageName}")
    // A null bundle or a missing package_name gives null, which differs from this app's name, so
    // that case also exits the kit.
    if (packageName != Injector.context.packageName) {
        callbackImpl.onKitExit(kitName)
        helper.notHandleKitStateChange = true
        KitPanelStateManager.isKitPanelAlive().value = false
    }
}
