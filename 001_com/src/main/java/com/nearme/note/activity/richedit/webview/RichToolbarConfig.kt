/*
 * Builds the rich-text toolbar's item views from device feature checks and a stored quick-input
 * switch, and reapplies toolbar state after a configuration change. initItemViews reads the switch
 * and adds at most one AI item. It then adds the other items in a set order, with quick input and
 * doodle visible in turn, so only one of them shows. onConfigurationChanged pushes two special
 * states into the given toolbar, refreshes it, and may then switch its mode based on the layout
 * and the current mode.
 */
package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.ixlalor.note.R
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.utils.LanguageUtils2
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbar
import com.oplus.richtext.editor.view.toolbar.itemview.AIItem
import com.oplus.richtext.editor.view.toolbar.itemview.DoodleItem
import com.oplus.richtext.editor.view.toolbar.itemview.EditItem
import com.oplus.richtext.editor.view.toolbar.itemview.ExtraItem
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.itemview.QuickInputItem
import com.oplus.richtext.editor.view.toolbar.itemview.TableItem
import com.oplus.richtext.editor.view.toolbar.itemview.TodoItem
import com.oplus.richtext.editor.view.toolbar.itemview.VoiceItem

class RichToolbarConfig {

    /**
     * Set only when initItemViews creates an AI item; here it is read only for the visibility log.
     */
    private var aiItem: ItemView? = null

    companion object {
        private const val TAG = "RichToolbarConfig"
        /** An e-mail address. */
        const val REGEX_MAIL = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"
    }

    /**
     * Returns the toolbar items in display order: optional AI, quick input, to-do, edit, optional
     * voice, doodle, optional table, then extra. A null context gives an empty list.
     */
    fun initItemViews(context: Context?): List<ItemView> {
        NoteLoggers.generalLogger.log(Log.DEBUG, TAG, "initItemViews")
        if (context == null) {
            NoteLoggers.generalLogger.error(TAG, "generate rich toolbar item error.")
            return emptyList()
        }
        val cachedConfigs = context.getSharedPreferences(
            "quick_input_switch_status", Context.MODE_PRIVATE
        )
        // A stored switch value always wins; the default is off when the second feature is enabled
        // and the OSDK version is 36 or above, and on otherwise.
        val switchStatus = if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && NoteOsdkProxyS.getOsdkVersion() >= 36) {
            cachedConfigs.getBoolean("quick_input_switch_key", false)
        } else {
            cachedConfigs.getBoolean("quick_input_switch_key", true)
        }

        val isAiSummarySupport = AIGCSupportManager.getAiSummarySupport()
        NoteLoggers.featureLogger.log(
            3, TAG,
            "50020201,switchIsOpen:$switchStatus,isAiSummarySupport:$isAiSummarySupport"
        )
        val items = ArrayList<ItemView>()
        val isSupportAIKit = AiKitSupportManager.isAiKitSupported()
        val isSupportAIGC = AIGCSupportManager.getAiRewriteSupport() == 1

        NoteLoggers.featureLogger.log(Log.DEBUG, TAG, "50020201_AIKIT, isSupportAIKit= $isSupportAIKit")
        // AIKit takes priority: when both AIKit and AIGC are supported, only the AIKit item is
        // added. Either item starts disabled.
        when {
            // 先判断AIKIT
            isSupportAIKit -> {
                AIItem(context, null, AiKitSupportManager.isAiKitSupported()).apply {
                    setIconResource(R.drawable.color_menu_tab_ic_ai_selector)
                    isEnabled = false
                }.also { ai -> aiItem = ai }.let(items::add)
            }

            isSupportAIGC -> {
                AIItem(context, null).apply {
                    setIconResource(R.drawable.color_menu_tab_ic_aigc_selector)
                    isEnabled = false
                }.also { ai -> aiItem = ai }.let(items::add)
            }

            else -> NoteLoggers.generalLogger.log(Log.DEBUG, TAG, "Neither AIGC nor AIKIT supports it")
        }
        // Logs null when no AI item was created this call or before, since aiItem is then unset.
        NoteLoggers.generalLogger.error(
            TAG,
            "50020201,aiItemIsVisible:" + aiItem?.let { it.visibility == View.VISIBLE }
        )

        QuickInputItem(context, null).apply {
            setIconResource(R.drawable.color_menu_ic_quick_input_selector)
            setMaxWidth(context.resources.getDimensionPixelSize(R.dimen.dp_31))
        }.also(items::add).visibility = if (switchStatus) View.VISIBLE else View.GONE

        TodoItem(context, null).apply {
            setIconResource(R.drawable.color_menu_tab_ic_to_do_selector)
        }.also(items::add)

        // The edit icon and its width cap depend on the locale: simplified Chinese gets its own
        // icon and a 31 dp maximum width.
        if (LanguageUtils2.isSimpleChinese(context)) {
            EditItem(context, null).apply {
                setIconResource(R.drawable.color_menu_ic_richtext_cn)
                setMaxWidth(context.resources.getDimensionPixelSize(R.dimen.dp_31))
            }.also(items::add)
        } else {
            EditItem(context, null).apply {
                setIconResource(R.drawable.color_menu_ic_richtext)
            }.also(items::add)
        }
        // The voice item exists only when speech is enabled; Chinese locales, simplified or
        // traditional, get a different icon.
        val isSpeechEnabled = SpeechAgentFactory.isEnabled(context)
        if (isSpeechEnabled) {
            if (ToolbarMenuItemHelper.isSimplifiedOrTraditionalChinese()) {
                VoiceItem(context, null).apply {
                    setIconResource(R.drawable.color_menu_ic_voice_word_selector)
                }.also(items::add)
            } else {
                VoiceItem(context, null).apply {
                    setIconResource(R.drawable.color_menu_ic_voice_selector)
                }.also(items::add)
            }
        }
        DoodleItem(context, null).apply {
            setIconResource(R.drawable.color_menu_ic_paint_selector)
        }.also(items::add).visibility = if (switchStatus) View.GONE else View.VISIBLE
        // The table item is added only when no AI item and no voice item were added. For example,
        // with AIGC support but speech off, it is left out.
        if (isSupportAIKit.not() && isSupportAIGC.not() && isSpeechEnabled.not()) {
            TableItem(context, null).apply {
                setIconResource(R.drawable.color_menu_ic_table_selector)
            }.also(items::add)
        }

        // Extra is always the last item.
        ExtraItem(context, null).apply {
            setIconResource(R.drawable.menu_ic_extra_selector)
        }.also(items::add)

        return items
    }

    /**
     * Does nothing but log when the activity or toolbar is null.
     */
    fun onConfigurationChanged(
        activity: Activity?, toolbar: TraditionToolbar?,
        mIsHorizontalLayout: Boolean, mIsInMobileWindowingMode: Boolean,
        mIsNightMode: Boolean, mEditMode: Int
    ) {
        if (toolbar == null || activity == null) {
            NoteLoggers.generalLogger.error(TAG, "rich toolbar onConfigurationChanged failed.")
            return
        }
        NoteLoggers.generalLogger.log(Log.DEBUG, TAG, "onConfigurationChanged")
        // The top-toolbar flag is always false inside QuickNoteViewRichEditActivity, whatever
        // ToolbarShowHelper returns.
        val mIsShouldShowTopToolbar = ToolbarShowHelper.shouldShowTopToolbar(
            activity,
            mIsInMobileWindowingMode,
            mEditMode
        ) && activity !is QuickNoteViewRichEditActivity
        toolbar.updateSpecialState(
            ToolbarState(
                4,
                mIsShouldShowTopToolbar,
                null
            )
        )
        // Both special states are set before refreshToolbarState, so the refresh sees the new
        // top-toolbar and night-mode values.
        toolbar.updateSpecialState(ToolbarState(2, mIsNightMode, null))
        toolbar.refreshToolbarState()
        // The first matching branch wins. A horizontal layout always switches to mode 6. Otherwise
        // mode 3 is applied again, and mode 7 changes to mode 1 only when the top toolbar should
        // show. Any other mode is left unchanged.
        when {
            mIsHorizontalLayout -> toolbar.onModeChanged(6)
            toolbar.getCurrentMode() == 3 -> {
                toolbar.onModeChanged(3)
            }

            toolbar.getCurrentMode() == 7 && mIsShouldShowTopToolbar -> {
                toolbar.onModeChanged(1)
            }
        }
    }
}
