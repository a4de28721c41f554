/*
 * Base class for actions that start another activity through an AndroidX result launcher and
 * handle what it returns. The launcher is registered when the object is constructed. startAction
 * marks the action as processing, builds the input with onCreateInput and launches it. The
 * registered callback later runs onHandleResultCancel on the fragment's lifecycle scope, or
 * onHandleResult on the IO dispatcher, and then onEnd clears processing. Two flags shared by these
 * steps let resume detect that the screen came back without a result and drop the processing
 * state.
 */
package com.nearme.note.external.action.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.nearme.note.external.action.ExternalActionViewModel
import com.nearme.note.external.action.IStartResultAction
import com.oplus.note.logger.NoteLoggers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AbstractActivityResultLauncherAction<I>(
        private val fragment: Fragment
) : IStartResultAction {

    open val tag: String = javaClass.simpleName

    private var externalActionViewModel: ExternalActionViewModel? = null
    /**
     * Fetches the activity-scoped ExternalActionViewModel once and caches it. It returns null
     * while the fragment has no activity. Because the model is scoped to the activity, its uris
     * are shared by every action of that activity and survive configuration changes.
     */
    fun createOrGetExternalActionViewModel(): ExternalActionViewModel? {
        if (externalActionViewModel == null) {
            fragment.activity?.let {
                externalActionViewModel = ViewModelProvider(it).get(ExternalActionViewModel::class)
            }
        }
        return externalActionViewModel
    }

    /**
     * whether an action has been started and its result has not been handled yet
     */
    private var processing = false

    /**
     * set once onActivityResult has been called for the current action
     */
    private var isDoingForActivityResult = false

    override fun resume() {
        NoteLoggers.intervalLogger.d(tag, "resume")
        // If the screen resumes while still processing and no result callback has arrived, the
        // result was lost, so the flag is cleared to let a new action start.
        if (!isDoingForActivityResult && processing) {
            NoteLoggers.untitledLogger.error(tag, "not call onActivityResult before onResume")
            processing = false
        }
    }

    override fun destroy() {
        launcher?.unregister()
    }

    override fun isProcessing(): Boolean {
        if (processing) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "isProcessing == true")
        }
        return processing
    }

    open fun onEnd() {
        processing = false
    }

    /**
     * Clearing the result flag here makes the check in resume apply to this action rather than an
     * earlier one.
     */
    open fun onStart() {
        isDoingForActivityResult = false
        processing = true
    }

    /**
     * Returning null aborts the start: startAction then ends the action and calls
     * resetInsertAttach without launching.
     */
    abstract fun onCreateInput(bundle: Bundle?): I?
    abstract fun onCreateOutput(): ActivityResultContract<I, ActivityResult>
    /**
     * Runs on the IO dispatcher. Any throwable it raises is logged and followed by
     * resetInsertAttach, and onEnd still runs afterwards on the lifecycle scope.
     */
    abstract suspend fun onHandleResult(result: ActivityResult)
    open fun onHandleResultCancel(data: Intent?) {
        resetInsertAttach()
    }

    /**
     * Declared above the init block so its null initializer runs first; if it were moved below, it
     * would overwrite the registered launcher with null.
     */
    var launcher: ActivityResultLauncher<I>? = null

    init {
        // Registration happens in the constructor, so instances must be created while the fragment
        // still allows registering for results. onCreateOutput is called here, before subclass
        // properties are initialised.
        launcher = fragment.registerForActivityResult(
                onCreateOutput()
        ) {
            isDoingForActivityResult = true
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "onActivityResult")
            fragment.lifecycleScope.launch {
                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "onResult: ${it.resultCode}")
                if (it.resultCode == Activity.RESULT_CANCELED) {
                    onHandleResultCancel(it.data)
                } else {
                    withContext(Dispatchers.IO) {
                        try {
                            onHandleResult(it)
                        } catch (t: Throwable) {
                            NoteLoggers.untitledLogger.errorWithThrowable(
                                tag,
                                "onHandleResult error.",
                                t
                            )
                            resetInsertAttach()
                        }
                    }
                }
                onEnd()
            }
        }
    }

    override fun startAction(bundle: Bundle?) {

        try {
            onStart()
            val input = onCreateInput(bundle)
            if (input != null) {
                launcher?.launch(input)
            } else {
                onEnd()

                resetInsertAttach()
            }
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.error(tag, "startAction failed with:${t.message}")
            onEnd()
            resetInsertAttach()
        }
    }
}
