/*
 * Applies a background chosen in the note skin window to paint attachments, and restores the paint
 * view and toolbar when the window hides. With a known paint id, the background is saved, pushed
 * to the web view and applied to the rich data at once. Otherwise the web view is asked for its
 * selected paints, and runOnItemClick parses such a JSON result of ids and gives them the same
 * save and skin change.
 */
package com.nearme.note.activity.richedit.webview

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.newpaint.NewPaintSkinBgUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.PaintInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class SkinItemClickListener(private val fragment: WVNoteViewEditFragment) : NoteDetailSkinWindow.OnSkinWindowItemClickListener {

    override fun onItemClick(attachId: String?, webBgTypeStr: String, showForm: NoteDetailSkinWindow.SkinWindowShowForm?) {
        // An empty type leaves the editing paint info and the paint view untouched, yet it is
        // still passed to the save and update calls below.
        if (webBgTypeStr.isNotEmpty()) {
            fragment.editingPaintInfo?.backgroundType = webBgTypeStr
            fragment.mPaintView?.paintEditBgType = webBgTypeStr
        }
        // An explicit id wins; for example, null or "" falls back to the attach id of the paint
        // being edited, and if that is also missing the selected paints are used.
        val resolvedAttachId = if (!attachId.isNullOrEmpty()) attachId else fragment.editingPaintInfo?.attachId
        if (!resolvedAttachId.isNullOrEmpty()) {
            fragment.savePaintBackground(listOf(resolvedAttachId), webBgTypeStr)
            fragment.webViewContainer?.updatePaint(resolvedAttachId, PaintInfo(needRefresh = false, backgroundType = webBgTypeStr), null)
            fragment.mViewModel.mRichData?.let { NewPaintSkinBgUtils.handleChangeSkin(it, mutableListOf(resolvedAttachId), webBgTypeStr) }
        } else {
            // No single paint given: ask the web view for the selected paints and apply the background to them
            @Suppress("UNCHECKED_CAST")
            fragment.webViewContainer?.getSelectedPaintAttachIds(ZipFunctionCallback(this, 0, fragment, webBgTypeStr) as (String) -> Unit)
            fragment.webViewContainer?.setSelectedPaintBackground(webBgTypeStr, null)
        }
    }

    companion object {
        /** The selected paints' ids from the web view (ZipFunctionCallback kind 0): each gets the background [webBgTypeStr]. */
        @JvmStatic
        fun runOnItemClick(listener: SkinItemClickListener, fragment: WVNoteViewEditFragment, webBgTypeStr: String, result: String): Any {
            // A malformed top-level JSON string throws inside runCatching and is only logged in
            // onFailure, so nothing is saved.
            result.runCatching {
                if (!TextUtils.isEmpty(this)) {
                    val jsonObject = JSONObject(this)
                    // A missing or non-array attachIds field gives an empty list, so the launched
                    // save still runs, just with no ids.
                    val attachIdsJsonArray = try {
                        val jsonArray = jsonObject.getJSONArray("attachIds")
                        (0 until jsonArray.length()).map { jsonArray.getString(it) }
                    } catch (e: JSONException) {
                        NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "Failed to parse attachIds: " + e.message)
                        emptyList<String>()
                    }
                    // Saving and the skin change run on the Main dispatcher in the fragment's
                    // lifecycle scope, so they do not run if that scope is already cancelled.
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.savePaintBackground(attachIdsJsonArray, webBgTypeStr)
                        fragment.mViewModel.mRichData?.let { NewPaintSkinBgUtils.handleChangeSkin(it, attachIdsJsonArray.toMutableList(), webBgTypeStr) }
                    }
                }
            }.onFailure {
                NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "getSelectedPaintAttachIds " + it.message)
            }
            // Returns Unit whether or not parsing worked, so the caller gets no success signal.
            return Unit
        }
    }

    override fun onWindowHide(showForm: NoteDetailSkinWindow.SkinWindowShowForm?) {
        // Runs on every hide, whatever the show form.
        fragment.mPaintView?.zOrderTopChange(true)
        // The toolbar is shown again only when the window was opened in side-slip view mode.
        if (showForm == NoteDetailSkinWindow.SkinWindowShowForm.VIEW_MODE_SIDE_SLIP) {
            fragment.mRichEditor?.mToolbar?.showToolbar()
        }
    }
}
