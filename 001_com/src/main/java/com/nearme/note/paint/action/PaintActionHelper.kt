/*
 * Keeps one take-photo action and one gallery-pick action for a paint fragment and ties both to
 * that fragment's lifecycle. Building the helper registers an observer: on create it builds both
 * actions into a map keyed by ResultAction, on each resume it forwards resume to every stored
 * action, and on destroy it unregisters itself and destroys every action. doPickPhoto and
 * doTakePhoto look up their action and start it with no input bundle, so calls made before
 * onCreate do nothing. isProcessing reports whether any stored action is busy.
 */
package com.nearme.note.paint.action

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.external.action.IStartResultAction
import com.nearme.note.paint.NewPaintFragment
import java.lang.ref.WeakReference

class PaintActionHelper(private val fragment: NewPaintFragment) {

    companion object {
        private const val TAG = "PaintActionHelper"
    }

    /**
     * Filled only by init, so it stays empty until the lifecycle reaches create; because keys are
     * enum values, a second init replaces the two entries rather than adding more.
     */
    private val actionList = mutableMapOf<ResultAction, IStartResultAction>()

    /**
     * 定义的请求到Result主体请求
     */
    enum class ResultAction {
        TAKE_PHOTO,
        PICK_PHOTO,
    }

    /**
     * 处理gallery回调 lifecycle化，在ｃｒｅａｔｅ时被加入，脱离视图时移除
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

    /**
     * Adding the observer here is what triggers onCreate and so init; a lifecycle that is already
     * created replays the missed events to a newly added observer.
     */
    init {
        fragment.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * 创建对应的的Action
     */
    private fun createAction(action: ResultAction, fragment: NewPaintFragment): IStartResultAction {
        val weak = WeakReference(fragment)
        val act: IStartResultAction = when (action) {
            ResultAction.TAKE_PHOTO -> PaintTakePhotoAction(fragment)
            ResultAction.PICK_PHOTO -> PaintPickGalleryAction(fragment)
        }
        return act
    }

    private fun destroy() {
        // Removing the observer first means no later resume reaches actions that are being
        // destroyed.
        fragment.lifecycle.removeObserver(lifecycleObserver)
        actionList.forEach {
            it.value.destroy()
        }
    }

    private fun init() {
        actionList[ResultAction.TAKE_PHOTO] = createAction(ResultAction.TAKE_PHOTO, fragment)
        actionList[ResultAction.PICK_PHOTO] = createAction(ResultAction.PICK_PHOTO, fragment)
    }

    private fun resume() {
        actionList.forEach {
            it.value.resume()
        }
    }

    fun doPickPhoto() {
        val action = actionList[ResultAction.PICK_PHOTO]
        action?.startAction(null)
    }

    fun doTakePhoto() {
        val action = actionList[ResultAction.TAKE_PHOTO]
        action?.startAction(null)
    }

    /**
     * True when at least one action reports processing; false for an empty map, for example before
     * onCreate.
     */
    fun isProcessing(): Boolean {
        val processActions = actionList.filter { it.value.isProcessing() }
        return processActions.isNotEmpty()
    }
}
