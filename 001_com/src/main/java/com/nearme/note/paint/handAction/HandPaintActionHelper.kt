/*
 * Owns the start-for-result actions that bring photos into the hand-paint fragment, and ties their
 * lifetime to that fragment's lifecycle. The constructor registers an observer. On create the
 * observer fills the map with a take-photo action and a pick-photo action, on resume it forwards
 * resume to each one, and on destroy it unregisters itself and destroys each one. doTakePhoto and
 * doPickPhoto look an action up and start it with no bundle, so they do nothing before onCreate,
 * while isProcessing reports whether any stored action is busy.
 */
package com.nearme.note.paint.handAction

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.external.action.IStartResultAction
import com.nearme.note.paint.HandPaintNoteFragment

class HandPaintActionHelper(private val fragment: HandPaintNoteFragment) {

    /**
     * The map keeps insertion order, so resume and destroy reach the take-photo action before the
     * pick-photo one.
     */
    private val actionList = LinkedHashMap<ResultAction, IStartResultAction>()

    /**
     * The when covers every enum value, so a new ResultAction needs a branch here; DRAG_IMG gets
     * the shared do-nothing action.
     */
    private fun createAction(action: ResultAction, fragment: HandPaintNoteFragment): IStartResultAction {
        return when (action) {
            ResultAction.TAKE_PHOTO -> HandPaintTakePhotoAction(fragment)
            ResultAction.PICK_PHOTO -> HandPaintPickGalleryAction(fragment)
            ResultAction.DRAG_IMG -> NoOpResultAction
        }
    }

    private fun destroy() {
        fragment.lifecycle.removeObserver(lifecycleObserver)
        for (entry in actionList) {
            entry.value.destroy()
        }
    }

    private fun init() {
        val takePhoto = ResultAction.TAKE_PHOTO
        actionList[takePhoto] = createAction(takePhoto, fragment)
        val pickPhoto = ResultAction.PICK_PHOTO
        actionList[pickPhoto] = createAction(pickPhoto, fragment)
    }

    private fun resume() {
        for (entry in actionList) {
            entry.value.resume()
        }
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            init()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            destroy()
        }

        override fun onResume(owner: LifecycleOwner) {
            resume()
        }
    }

    /**
     * This runs after lifecycleObserver is set, because property initialisers and init blocks run
     * in declaration order; moving it above that property would register null. A fragment that is
     * already past created still receives onCreate when the observer is added.
     */
    init {
        fragment.lifecycle.addObserver(lifecycleObserver)
    }

    fun doPickPhoto() {
        actionList[ResultAction.PICK_PHOTO]?.startAction(null)
    }

    fun doTakePhoto() {
        actionList[ResultAction.TAKE_PHOTO]?.startAction(null)
    }

    fun isProcessing(): Boolean {
        val processingActionList =
            LinkedHashMap<ResultAction, IStartResultAction>()
        for (entry in actionList) {
            if (entry.value.isProcessing()) {
                processingActionList[entry.key] = entry.value
            }
        }
        return processingActionList.isNotEmpty()
    }

    companion object {
        private const val TAG = "HandPaintActionHelper"

        object NoOpResultAction : IStartResultAction {
            override fun isProcessing(): Boolean = false

            override fun startAction(bundle: Bundle?) = Unit

            override fun resetInsertAttach() = Unit

            override fun destroy() = Unit
        }
    }

    enum class ResultAction {
        TAKE_PHOTO,
        PICK_PHOTO,
        DRAG_IMG
    }
}
