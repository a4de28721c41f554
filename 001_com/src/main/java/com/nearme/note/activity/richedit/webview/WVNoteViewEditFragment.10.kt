package com.nearme.note.activity.richedit.webview

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    private var webViewContainer: NoteWebViewBridge? = null

    private lateinit var lifecycleOwner: LifecycleOwner

    private lateinit var shareManager: NoteH5ShareManager

    private val shareCallback: ShareCallback = ShareCallback()

    suspend fun doH5Share() {
        shareManager = NoteH5ShareManager.getInstance()
        // Without a network connection only a dialog is shown and no callback is registered.
        if (!NetworkUtils.isNetworkConnected(MyApplication.appContext)) {
            context?.let { ProgressDialogUtil.showNetworkDialog(it) }
            return
        }
        // A null result from covertRichData ends the share silently, with no error callback and no
        // dialog.
        val builder = getMViewModel().covertRichData() ?: return
        val localId: String = builder.richNote.localId
        val jsonString = Gson().toJson(builder)
        // The fragment itself is the lifecycle owner, and its hashCode is the key passed to
        // startH5Share.
        lifecycleOwner = this
        // The result callback is registered before the pool-size check, so a rejected share still
        // reports its -600 error through the same shareCallback.
        shareManager.addShareResultCallback(lifecycleOwner, shareCallback, localId)
        val size = shareManager.shareTaskPoolSize
        // Shares are refused once the pool holds maxTaskPoolSize tasks; with a maximum of 3 and 3
        // pending, a fourth request fails at once.
        if (size >= shareManager.maxTaskPoolSize) {
            shareCallback.onShareError(localId, -600, "size over")
            NoteLoggers.untitledLogger.warning(3, TAG, "share as h5 shareTaskPool.size over")
            return
        }
        if (PrivacyPolicyHelper.isAgreeUseH5Share()) {
            startH5Share(lifecycleOwner.hashCode(), jsonString)
        } else {
            // Sharing starts only after the user agrees; the agreement is stored first so later
            // shares skip the dialog. Declining does nothing further.
            PrivacyPolicyHelper.showUseH5ShareDialog(context) { isAgree ->
                if (isAgree) {
                    PrivacyPolicyHelper.setUseH5ShareAgreeStatus(context, true)
                    startH5Share(lifecycleOwner.hashCode(), jsonString)
                }
            }
        }
    }

    /**
     * Only completed inserts decrement the counter; the back animation stays disabled while any
     * insert is still counted above zero.
     */
    private fun updateDisableBackAnim(isInsertComplete: Boolean) {
        if (isInsertComplete) {
            insertAtomicInteger.decrementAndGet()
            getMViewModel().disableBackAnim.value = insertAtomicInteger.get() > 0
        }
    }

    private val insertAtomicInteger: AtomicInteger = AtomicInteger()

    fun doInsertImage(
        requestCode: Int,
        picAttachment: Attachment,
        isSrcExit: Boolean = true,
        placeholderRelativePath: String? = null,
        insertToEndInNonEditMode: Boolean = true,
        isAiKit: Boolean = false,
        insertComplete: (() -> Unit)? = null
    ) {
        // Only the picture request codes insert an image; any other code just completes
        when (requestCode) {
            1, 2, 9, 10, 1002 -> WVAttachmentUtils.insertImage(
                picAttachment,
                webViewContainer, isSrcExit, placeholderRelativePath,
                insertToEndInNonEditMode = insertToEndInNonEditMode, isAiKit = isAiKit
            ) {
                insertComplete?.invoke()
            }

            else -> insertComplete?.invoke()
        }
    }


    /**
     * Any exception in the block is caught by runCatching and returned as a failure instead of
     * being thrown to the caller.
     */
    private suspend fun doInsertPictureAndSubAttachment(
        pictureAttachment: Attachment?,
        subAttachment: Attachment?,
        completeCallback: (() -> Unit)? = null,
        requestCode: Int = 1
    ): Result<Unit> = runCatching {
        // Insertion into the web view runs on the main thread.
        withContext(Dispatchers.Main) {
            if (pictureAttachment != null) {
                // While OCR rotation is active the picture and its sub-attachment are both skipped
                // and only a toast is shown.
                if (isInOCRRotationStatus) {
                    showOcrRotationToast()
                    return@withContext
                }
                // A request code matching none of these branches inserts no picture and never
                // invokes completeCallback.
                when (requestCode) {
                    INSERT_IMAGE_ACTION_CAMERA -> {
                        if (localAttachmentInfo.getShootingInfo() != null && !TextUtils.equals(
                                localAttachmentInfo.path,
                                pictureAttachment.path
                            )
                        ) {
                            webViewContainer?.insertImagesInNotAttach(pictureAttachment, true) {
                                completeCallback?.invoke()
                            }
                        } else {
                            webViewContainer?.insertImagesInNotAttach(pictureAttachment, true) {
                                completeCallback?.invoke()
                            }
                        }
                        // After a camera insert the stored local attachment info is reset so the
                        // next capture starts from empty state.
                        localAttachmentInfo = NoteViewInsertHelper.LocalAttachmentInfo()
                    }

                    INSERT_IMAGE_ACTION -> webViewContainer?.insertImagesInNotAttach(
                        pictureAttachment,
                        true
                    ) {
                        completeCallback?.invoke()
                    }

                    INSERT_IMAGE_HAND_WRITING -> webViewContainer?.insertImagesInNotAttach(
                        pictureAttachment,
                        true
                    ) {
                        completeCallback?.invoke()
                    }
                }
            }
            // The sub-attachment is linked using the picture's belong id and path, so it needs a
            // non-null picture.
            if (pictureAttachment != null && subAttachment != null) {
                insertIfHaveMultiMedia(
                    pictureAttachment.fileBelongId,
                    pictureAttachment.path,
                    subAttachment
                )
            }
        }
    }.onFailure {
        // On failure the shot intercept flag is cleared so later captures are not left blocked.
        setShotIntercept(false)
        NoteLoggers.untitledLogger.error(TAG, "doInsertPictureAndSubAttachment error:${it.message}")
    }

}
