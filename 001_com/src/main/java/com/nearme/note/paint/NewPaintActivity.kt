/*
 * Hosts the new paint editor in a single NewPaintFragment. createNewIntent builds the launch
 * intent with a fresh note id and an empty PaintInfo. onCreate reads those same extra keys back
 * and creates the fragment, or finishes when the note id is blank. Back presses, from the
 * back-invoked callback or invokeBackPressed, are forwarded to the fragment found by the tag
 * "NewPaintFragment", so that tag must match the one used when the fragment is added. Toolkit
 * modes are applied in both onCreate and onResume.
 */
package com.nearme.note.paint

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.nearme.note.util.IntentParamsUtil
import com.ixlalor.note.R
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import java.util.UUID

/**
 * 新画笔页面 Activity
 */
open class NewPaintActivity : EdgeToEdgeActivity() {

    companion object {
        private const val TAG = "NewPaintActivity"

        @JvmStatic
        fun invokeBackPressed(activity: NewPaintActivity) = activity.backPressed()

        /**
         * 创建空的 PaintInfo 对象，用于新建画笔
         */
        private fun createEmptyPaintInfo(noteId: String): PaintInfo {
            // Three independent UUIDs are generated. The data file is named after referenceId and
            // the thumbnail after attachmentGuid. For example, note "n" gives
            // "/n/<referenceId>.paint" and "/n/<attachmentGuid>_thumb.png".
            val attachmentGuid = UUID.randomUUID().toString()
            val referenceId = UUID.randomUUID().toString()
            val sttId = UUID.randomUUID().toString()

            return PaintInfo(
                isNewInserted = true,
                attachId = attachmentGuid,
                paintId = referenceId,
                textId = sttId,
                dataPath = "/$noteId/$referenceId.paint",
                imagePath = "/$noteId/${attachmentGuid}_thumb.png",
                backgroundType = "whiteboard"
            )
        }

        /**
         * 创建新画笔的 Intent
         */
        fun createNewIntent(context: Context, saveAsNewRichNote: Boolean, folderGuid: String): Intent {
            // These extra keys must match the ones onCreate reads. key_has_no_cut_top is not set
            // here, so onCreate falls back to true.
            return Intent(context, NewPaintActivity::class.java).apply {
                // 生成新的 noteId
                val newNoteId = UUID.randomUUID().toString()
                putExtra("extra_note_id", newNoteId)
                // 创建空的 PaintInfo 对象，确保不是 null
                val paintInfo = createEmptyPaintInfo(newNoteId)
                putExtra("extra_new_paint_info", paintInfo)
                putExtra("extra_save_as_new_rich_note", saveAsNewRichNote)
                putExtra("extra_folder_id", folderGuid)
            }
        }
    }

    private fun addOrReplaceFragment(
        noteId: String,
        paintInfo: PaintInfo?,
        saveAsNewRichNote: Boolean,
        folderGuid: String?,
        hasNoCutTop: Boolean
    ) {
        val fragment = NewPaintFragment.create(noteId, paintInfo, saveAsNewRichNote, folderGuid, hasNoCutTop)
        // replace rather than add keeps at most one fragment in the container under the tag that
        // backPressed looks up.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.new_paint_container, fragment, "NewPaintFragment")
            .commit()
    }

    /**
     * 处理返回按钮的通用方法
     * 调用 Fragment 的 onBackPressed
     */
    fun backPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("NewPaintFragment") as? NewPaintFragment
        // If no fragment with that tag exists, or it is not a NewPaintFragment, the cast yields
        // null and the back press does nothing.
        fragment?.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ResponsiveUiHelper2.updateRequestedOrientation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation request is made before super.onCreate and is repeated on every
        // configuration change.
        ResponsiveUiHelper2.updateRequestedOrientation(this)
        super.onCreate(savedInstanceState)

        Toolkit.setFixedMode()
        Toolkit.setOtherPenSpEnable(false)

        val layoutId = R.layout.activity_new_paint
        setContentView(layoutId)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // A restored activity keeps the fragment restored by the fragment manager, so a second one
        // is created only on a fresh start.
        if (savedInstanceState == null) {
            val noteId = IntentParamsUtil.getStringExtra(intent, "extra_note_id")
            val paintInfo = IntentParamsUtil.getParcelableExtra<PaintInfo>(intent, "extra_new_paint_info")
            val saveAsNewRichNote = IntentParamsUtil.getBooleanExtra(intent, "extra_save_as_new_rich_note", false)
            val folderGuid = IntentParamsUtil.getStringExtra(intent, "extra_folder_id")
            val hasNoCutTop = IntentParamsUtil.getBooleanExtra(intent, "key_has_no_cut_top", true)
            // Without a note id the fragment cannot be created, so the activity closes itself.
            if (!noteId.isNullOrBlank()) {
                addOrReplaceFragment(noteId, paintInfo, saveAsNewRichNote, folderGuid, hasNoCutTop)
            } else {
                finish()
            }
        }
        // Registered on every creation, including restores, so back handling always goes through
        // backPressed.
        setBackInvokedCallback({ backPressed() }, true)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied each time the activity returns to the foreground, not only when it is created.
        Toolkit.setFixedMode()
        Toolkit.setOtherPenSpEnable(false)
    }

    override fun onStop() {
        super.onStop()
    }

}
