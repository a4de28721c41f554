/*
 * Acts as one zero-argument function whose result is picked by the integer type fixed at
 * construction. Each call to invoke runs the chosen branch again, with no caching. Some branches
 * forward to another class's provider, some build new objects, one computes a boolean, and one
 * runs a fragment transaction only for its side effect. The rest return fixed strings.
 */
package com.nearme.note.activity.richedit.aigc

import com.nearme.note.activity.richedit.h5Share.utils.HandlerUtil
import com.nearme.note.activity.richedit.webview.WVRichEditor
import com.nearme.note.paint.HandPaintDragHelper
import com.nearme.note.speech.notification.NotificationForegroundService
import com.nearme.note.thirdlog.ui.SummaryStateUiHelper
import com.nearme.note.util.getCacheDir
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteConditionJudgeStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteConflictStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteEncryptJudgeStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteNewStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteSameContentStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteUpdateStrategy
import com.oplus.note.os.OsConfigurations
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import com.oplus.note.scenecard.todo.ui.fragment.TodoNoPermissionFragment
import com.oplus.richtext.editor.view.PaintViewHelper

class AigcDefaultsProvider(@JvmField val type: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Any type outside 0..11 falls through to else and returns the fixed string, so an
        // unexpected code never throws here.
        return when (type) {
            0 -> AIGCTextResultParser.defaultValueProvider()
            1 -> HandlerUtil.lazyValueProvider()
            2 -> WVRichEditor.lazyValueProvider()
            3 -> HandPaintDragHelper.lazyValueProvider()
            4 -> NotificationForegroundService.lazyValueProvider()
            5 -> SummaryStateUiHelper.lazyValueProvider()
            6 -> getCacheDir()
            // Builds a new mutable list on every call. The six strategies keep the order written
            // here, so code that walks the list meets condition judging first and update last.
            7 -> mutableListOf<RichNoteStrategy>(
                RichNoteConditionJudgeStrategy(),
                RichNoteEncryptJudgeStrategy(), RichNoteNewStrategy(),
                RichNoteSameContentStrategy(), RichNoteConflictStrategy(), RichNoteUpdateStrategy()
            )
            // True only when the region equals exactly "gdpr"; the comparison is case-sensitive.
            8 -> OsConfigurations.region == "gdpr"
            9 -> {
                val fragment = TodoNoPermissionFragment()
                // Every step is null-safe, so with no activity held no transaction starts and the
                // branch still returns Unit. The fragment goes on the back stack under the same
                // tag it is added with. commitAllowingStateLoss lets the commit go through even
                // after state has been saved.
                TodoFragmentsManager.activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.addToBackStack("TodoNoPermissionFragment")
                    ?.add(R.id.container, fragment, "TodoNoPermissionFragment")
                    ?.commitAllowingStateLoss()
                Unit
            }
            10 -> "replaceAndAppendInner,addPart empty"
            11 -> PaintViewHelper()
            else -> "onScale:"
        }
    }
}
