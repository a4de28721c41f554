/*
 * Full-screen paint editor that hosts a single PaintFragment. The fragment either edits an
 * existing note's picture and paint attachments, or starts a quick paint from inside the app.
 * onCreate binds the layout, applies system-bar insets as padding and, on first creation only,
 * reads the intent to build the fragment. The system back action is routed to the fragment's
 * onBackPressed, and startInternalQuickPaint builds the launching intent with a fresh note id.
 */
package com.nearme.note.paint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.NavigateUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.databinding.PaintActivityBinding
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.repo.note.entity.Attachment
import java.util.UUID

class PaintActivity : EdgeToEdgeActivity() {

    private lateinit var mBinding: PaintActivityBinding

    private fun addOrReplaceFragment(
        noteId: String?,
        pictureAttachment: Attachment?,
        paintAttachment: Attachment?,
        quickPaintFromInternal: Boolean,
        folderGuid: String?,
        isFromQuickInput: Boolean = false
    ) {
        // The internal quick-paint path ignores any attachments: it passes nulls and two true
        // flags along with the folder guid.
        val fragment = if (quickPaintFromInternal) {
            PaintFragment.create(
                noteId,
                null,
                null,
                true,
                true,
                folderGuid,
                isFromQuickInput = isFromQuickInput,
            )
        } else {
            PaintFragment.create(
                noteId,
                pictureAttachment = pictureAttachment,
                paintAttachment = paintAttachment,
                isFromQuickInput = isFromQuickInput,
            )
        }
        // Replaced under a fixed tag so backPressed can find the fragment again.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.paint_container,
                fragment,
                "PaintFragment"
            ).commit()
    }

    private fun backPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("PaintFragment")
        (fragment as? PaintFragment)?.onBackPressed()
    }

    private fun initiateWindowInsets() {
        val childView = mBinding.root
        // The listener hands each insets pass to the companion's onApplyInsets with this activity.
        ViewCompat.setOnApplyWindowInsetsListener(childView, InsetsListener { v: View, insets: WindowInsetsCompat ->
            onApplyInsets(this, v, insets)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ResponsiveUiHelper2.updateRequestedOrientation(this)
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.paint_activity)

        initiateWindowInsets()

        COUIThemeOverlay.getInstance().applyThemeOverlays(this)

        // On recreation the fragment manager restores the existing fragment, so the intent is read
        // only on first creation.
        if (null == savedInstanceState) {
            intent.extras?.let { data ->
                val quickPaintFromInternal = IntentParamsUtil.getBooleanExtra(
                    intent, EXTRA_QUICK_PAINT_FROM_INTERNAL, false)
                val noteId = data.getString("key_note_id")
                val fromQuickInput = data.getBoolean("key_from_quick_input")
                val pictureAttachment: Attachment? =
                    data.getParcelable("key_picture_attachment")
                val paintAttachment: Attachment? =
                    data.getParcelable("key_paint_attachment")
                // Becomes an empty string when the extra is absent.
                val folderGuid = data.getString("note_folder_guid", "")
                NoteLoggers.untitledLogger?.d(TAG," noteId:$noteId,pictureId:${pictureAttachment?.attachmentId},paintID:${paintAttachment?.attachmentId}")
                // A null or blank note id finishes the activity without adding a fragment.
                if (null == noteId || noteId.isBlank()) {
                    finish()
                } else {
                    addOrReplaceFragment(noteId, pictureAttachment, paintAttachment, quickPaintFromInternal, folderGuid, isFromQuickInput = fromQuickInput)
                    // The statistics event is recorded only on the internal quick-paint path,
                    // after the fragment transaction is committed.
                    if (quickPaintFromInternal) {
                        StatisticsUtils.setEventQuickPaintActivity()
                    }
                }
            }
        }

        // Sends the system back action to the fragment through backPressed.
        setBackInvokedCallback({ backPressed() }, true)
    }

    companion object {
        /** The root view's insets listener (PaintInsetsAndTodoCallback 0): system bars as padding. */
        @JvmStatic
        fun onApplyInsets(activity: PaintActivity, v: View, insets: WindowInsetsCompat) {
            // Insets are read ignoring visibility, so the padding stays even while the system bars
            // are hidden.
            val insetsIgnoringVisibility = insets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.systemBars()
            )
            // Under full-screen gesture navigation the bottom padding is dropped, so a bottom
            // inset of 120 becomes 0; other navigation modes keep it.
            val bottom = if (NavigateUtils.isFullScreenNavigationGesture(activity)) {
                0
            } else {
                insetsIgnoringVisibility.bottom
            }
            v.setPadding(insetsIgnoringVisibility.left, insetsIgnoringVisibility.top, insetsIgnoringVisibility.right, bottom)
        }

        private const val EXTRA_QUICK_PAINT_FROM_INTERNAL = "quick_paint_from_internal"
        const val TAG = "PaintActivity"
        fun startInternalQuickPaint(context: Context?, folderGuid: String) {
            val intent = context?.let { Intent(it, PaintActivity::class.java) }
            // A random UUID is used, so the note id is never blank and passes the check in
            // onCreate.
            intent?.putExtra("key_note_id", UUID.randomUUID().toString())
            intent?.putExtra("note_folder_guid", folderGuid)
            intent?.putExtra(EXTRA_QUICK_PAINT_FROM_INTERNAL, true)
            // With a null context no intent is built and nothing starts.
            context?.startActivity(intent)
        }
    }
}
