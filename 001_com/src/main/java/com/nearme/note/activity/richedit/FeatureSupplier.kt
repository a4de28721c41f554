package com.nearme.note.activity.richedit

import androidx.fragment.app.FragmentManager

import com.garberex.appcompat.version.COUIVersionUtil
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.aigc.AIGCTextResultParser
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.util.WindowInsetsUtil
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.thirdlog.AIGCCollectManager
import com.oplus.cloudkit.FolderMerger
import com.oplus.note.logger.NoteLoggers
import com.oplus.compat.api.FeatureQuery
import com.oplus.compat.core.Registry2
import com.oplus.note.osdk.adapter.UserIdCompat
import com.oplus.note.osdk.proxy.MultiUserManagerProxy
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager

import kotlin.Unit

class FeatureSupplier(
    /** Index of the value that [invoke] supplies. */
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> ShareIntentInterceptor()
            1 -> AIGCTextResultParser.ATTACH_TAG_REGEX
            2 -> WVNoteViewEditFragmentCoverPaint.createDefaultValue()
            // Float division keeps the fraction: a default density of 480 yields 3.0f, and 240
            // yields 1.5f.
            3 -> WindowInsetsUtil.getDefaultDensity() / 160f
            4 -> WVNoteViewEditFragment.needKeepFocusAtStopMessage()
            5 -> AIGCCollectManager.urlPattern()
            6 -> FolderMerger(MyApplication.appContext)
            // Only the keys listed here are present, so a lookup for any other action type returns
            // null.
            7 -> {
                // Two limits per AIGC action type
                val map = HashMap<String, IntArray>()
                map["smooth"] = intArrayOf(10, 10000)
                map["polish"] = intArrayOf(10, 6000)
                map["composition"] = intArrayOf(10, 6000)
                map["extend_write"] = intArrayOf(10, 6000)
                map["formally"] = intArrayOf(10, 6000)
                map["colloquially"] = intArrayOf(10, 6000)
                map["extend_page"] = intArrayOf(10, 6000)
                map["reduce_page"] = intArrayOf(10, 6000)
                // graphical_summary uses the larger pair, while smooth differs from the 6000 group
                // only in its second value.
                map["graphical_summary"] = intArrayOf(100, 30000)
                map
            }
            8 -> {
                // An exception from the user-id calls is caught, logged through the error branch
                // below and turned into false, so a failed lookup reports a single-system user.
                val result = runCatching {
                    val userId = UserIdCompat.getCurrentUserId()
                    val isMultiSystem = MultiUserManagerProxy.isMultiSystemUserId(userId)
                    NoteLoggers.logger.log(
                        3,
                        "OsConfigurations",
                        "currentUserID: $userId ,isMultiSystem: $isMultiSystem"
                    )
                    isMultiSystem
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    NoteLoggers.logger.error("OsConfigurations", "isMultiSystem error :" + error.message)
                }
                result.getOrDefault(false)
            }
            9 -> {
                // Pops the todo create fragment when it is on top of the back stack
                val fragmentManager = TodoFragmentsManager.activity?.supportFragmentManager
                // isStateSaved is checked because FragmentManager rejects back-stack pops once
                // state has been saved. A missing activity or an empty stack leaves everything
                // untouched.
                if (fragmentManager != null && !fragmentManager.isStateSaved && fragmentManager.backStackEntryCount > 0) {
                    // The back stack is not empty here, so this index is the top entry.
                    val entry = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
                    // The match is exact and case-sensitive, and a null entry name compares as
                    // false.
                    if (entry.name.equals("TodoCreateFragment", ignoreCase = false)) {
                        // popBackStack is asynchronous, so the entry is still on the stack when
                        // this branch returns Unit.
                        fragmentManager.popBackStack(entry.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                }
                Unit
            }
            10 -> COUIVersionUtil.isColorOS()
            else -> {
                val invoker = Registry2.getInvoker(FeatureQuery::class.java)
                // Returns null when getInvoker yields no invoker; a result that is not a
                // FeatureQuery throws on the cast.
                invoker?.invoke() as FeatureQuery?
            }
        }
}
