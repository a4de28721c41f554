/*
 * Keeps one action object per ResultAction value for a note edit fragment and routes the do* calls
 * to them. The constructor registers a lifecycle observer, and the map is filled only on the
 * fragment's onCreate, so calls made before then do nothing. onResume forwards resume to every
 * action. onDestroy unregisters the observer and destroys every action. Paint results and
 * configuration changes go only to the NEW_PAINT entry.
 */
package com.nearme.note.external.action

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.action.impl.AiPaintAction
import com.nearme.note.external.action.impl.DistinguishTextAction
import com.nearme.note.external.action.impl.DocScanAction
import com.nearme.note.external.action.impl.ENHANCEAction
import com.nearme.note.external.action.impl.FileManagerAction
import com.nearme.note.external.action.impl.IndividualDoodleAction
import com.nearme.note.external.action.impl.MattingAction
import com.nearme.note.external.action.impl.NewPaintAction
import com.nearme.note.external.action.impl.PickGalleryAction
import com.nearme.note.external.action.impl.ScreenshotAction
import com.nearme.note.external.action.impl.SuperTextAction
import com.nearme.note.external.action.impl.TakePhotoAction
import com.nearme.note.external.action.impl.TakeVideoAction
import java.lang.ref.WeakReference

class ExternalActionHelper(private val fragment: WVNoteViewEditFragment) {
    /**
     * createAction maps each value to one action class. Adding a value needs a branch there, which
     * the exhaustive when enforces, and an entry in init; without that entry its do* call silently
     * does nothing.
     */
    enum class ResultAction {
        TAKE_PHOTO,
        PICK_PHOTO,
        FILE_MANAGER,
        DOC_SCAN,
        DISTINGUISH_TEXT,
        SCREENSHOT,
        INDIVIDUAL_PAINT,
        NEW_PAINT,
        TAKE_VIDEO,
        AI_ENHANCE,
        AI_SUPER_TEXT,
        AI_MATTING,
        AI_PAINT
    }

    /**
     * Empty until onCreate runs init, and never cleared, so after onDestroy it still holds the
     * destroyed actions.
     */
    private val actionList: MutableMap<ResultAction, IStartResultAction> = mutableMapOf()

    companion object {
        private const val TAG = "ExtraMenuActionHelper"
    }

    private fun createAction(
        action: ResultAction,
        fragment: WVNoteViewEditFragment
    ): IStartResultAction {
        // Only the SCREENSHOT branch reads this weak reference. It still resolves here because the
        // strong fragment parameter keeps the fragment alive for the whole call.
        val reference = WeakReference(fragment)
        return when (action) {
            ResultAction.TAKE_PHOTO -> TakePhotoAction(fragment)
            ResultAction.PICK_PHOTO -> PickGalleryAction(fragment)
            ResultAction.FILE_MANAGER -> FileManagerAction(fragment)
            ResultAction.DOC_SCAN -> DocScanAction(fragment)
            ResultAction.DISTINGUISH_TEXT -> DistinguishTextAction(fragment)
            ResultAction.SCREENSHOT -> ScreenshotAction(reference.get())
            ResultAction.INDIVIDUAL_PAINT -> IndividualDoodleAction(fragment)
            ResultAction.NEW_PAINT -> NewPaintAction(fragment)
            ResultAction.TAKE_VIDEO -> TakeVideoAction(fragment)
            ResultAction.AI_ENHANCE -> ENHANCEAction(fragment)
            ResultAction.AI_SUPER_TEXT -> SuperTextAction(fragment)
            ResultAction.AI_MATTING -> MattingAction(fragment)
            ResultAction.AI_PAINT -> AiPaintAction(fragment)
        }
    }

    /**
     * The AI starters take an optional bundle. The null-safe lookup makes them no-ops before init.
     */
    fun doAIEnhance(bundle: Bundle? = null) {
        actionList[ResultAction.AI_ENHANCE]?.startAction(bundle)
    }

    fun doAIMatting(bundle: Bundle? = null) {
        actionList[ResultAction.AI_MATTING]?.startAction(bundle)
    }

    fun doAIPaint(bundle: Bundle? = null) {
        actionList[ResultAction.AI_PAINT]?.startAction(bundle)
    }

    fun doAISuperText(bundle: Bundle? = null) {
        actionList[ResultAction.AI_SUPER_TEXT]?.startAction(bundle)
    }

    fun doDistinguishText() {
        actionList[ResultAction.DISTINGUISH_TEXT]?.startAction(null)
    }

    fun doDocScan() {
        actionList[ResultAction.DOC_SCAN]?.startAction(null)
    }

    fun doFileManagerInsert() {
        actionList[ResultAction.FILE_MANAGER]?.startAction(null)
    }

    /**
     * Both paint starters require a non-null bundle, unlike the other starters.
     */
    fun doIndividualPaint(bundle: Bundle) {
        actionList[ResultAction.INDIVIDUAL_PAINT]?.startAction(bundle)
    }

    fun doNewPaint(bundle: Bundle) {
        actionList[ResultAction.NEW_PAINT]?.startAction(bundle)
    }

    fun doPickPhoto() {
        actionList[ResultAction.PICK_PHOTO]?.startAction(null)
    }

    fun doScreenshot() {
        actionList[ResultAction.SCREENSHOT]?.startAction(null)
    }

    fun doTakePhoto() {
        actionList[ResultAction.TAKE_PHOTO]?.startAction(null)
    }

    fun doTakeVideo() {
        actionList[ResultAction.TAKE_VIDEO]?.startAction(null)
    }

    fun handleNewPaintResult(resultCode: Int, data: Intent?) {
        // If the NEW_PAINT entry is missing or is not a NewPaintAction, the result is dropped
        // silently.
        val paintAction = actionList[ResultAction.NEW_PAINT] as? NewPaintAction
        paintAction?.handleActivityResult(resultCode, data)
    }

    fun handleReceiverPaintResult(intent: Intent) {
        val paintAction = actionList[ResultAction.NEW_PAINT] as? NewPaintAction
        paintAction?.handleReceiverPaintResult(intent)
    }

    /**
     * True when at least one action reports processing. For example, with only TAKE_VIDEO busy,
     * the filtered map has one entry and the result is true. Before init the map is empty, so the
     * result is false.
     */
    fun isProcessing(): Boolean {
        return actionList.filter { it.value.isProcessing() }.isNotEmpty()
    }

    fun onConfigurationChanged() {
        val paintAction = actionList[ResultAction.NEW_PAINT] as? NewPaintAction
        paintAction?.onConfigurationChanged()
    }

    /**
     * Fills one slot per ResultAction value, thirteen in all. It is called only from the
     * observer's onCreate.
     */
    private fun init() {
        actionList[ResultAction.TAKE_PHOTO] = createAction(ResultAction.TAKE_PHOTO, fragment)
        actionList[ResultAction.PICK_PHOTO] = createAction(ResultAction.PICK_PHOTO, fragment)
        actionList[ResultAction.FILE_MANAGER] = createAction(ResultAction.FILE_MANAGER, fragment)
        actionList[ResultAction.DOC_SCAN] = createAction(ResultAction.DOC_SCAN, fragment)
        actionList[ResultAction.DISTINGUISH_TEXT] =
            createAction(ResultAction.DISTINGUISH_TEXT, fragment)
        actionList[ResultAction.SCREENSHOT] = createAction(ResultAction.SCREENSHOT, fragment)
        actionList[ResultAction.INDIVIDUAL_PAINT] =
            createAction(ResultAction.INDIVIDUAL_PAINT, fragment)
        actionList[ResultAction.NEW_PAINT] = createAction(ResultAction.NEW_PAINT, fragment)
        actionList[ResultAction.TAKE_VIDEO] = createAction(ResultAction.TAKE_VIDEO, fragment)
        actionList[ResultAction.AI_ENHANCE] = createAction(ResultAction.AI_ENHANCE, fragment)
        actionList[ResultAction.AI_SUPER_TEXT] = createAction(ResultAction.AI_SUPER_TEXT, fragment)
        actionList[ResultAction.AI_MATTING] = createAction(ResultAction.AI_MATTING, fragment)
        actionList[ResultAction.AI_PAINT] = createAction(ResultAction.AI_PAINT, fragment)
    }

    private fun resume() {
        actionList.forEach {
            it.value.resume()
        }
    }

    /**
     * Removes the observer first so no later callback reaches the destroyed actions, then destroys
     * each action in insertion order.
     */
    private fun destroy() {
        fragment.lifecycle.removeObserver(lifecycleObserver)
        actionList.forEach {
            it.value.destroy()
        }
    }

    /**
     * Property initializers run in textual order. If this moved below the init block, addObserver
     * would receive null.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            init()
        }

        override fun onResume(owner: LifecycleOwner) {
            resume()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            destroy()
        }
    }

    init {
        fragment.lifecycle.addObserver(lifecycleObserver)
    }
}
