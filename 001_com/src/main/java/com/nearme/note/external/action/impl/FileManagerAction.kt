/*
 * Lets the user pick any number of files of any MIME type and passes them on for insertion into
 * the note. onCreateOutput chooses the contract. FMGetMultipleContents is a custom pick action
 * that sends the remaining attachment allowance, and it is used only when the package from
 * peekFileManagerPackageName is installed and its meta-data flag is true. Otherwise
 * DUGetMultipleContents uses ACTION_GET_CONTENT with multiple selection. Both contracts wrap the
 * raw code and intent in an ActivityResult, which handleResultInternal resolves on the IO
 * dispatcher into MediaFileInfo records for ResultHandlerManager under the "fileManager" source.
 * An empty outcome clears the insert flag, and a cancel also returns the fragment to view mode.
 */
package com.nearme.note.external.action.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.CallSuper
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.getAddAttachCount
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.nearme.note.util.MetaDataUtils
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文件管理 (FileManager)
 */
class FileManagerAction(val fragment: WVNoteViewEditFragment) : AbstractActivityResultLauncherAction<String>(fragment) {

    companion object {
        const val TAG = "FileManagerAction"
        private const val FILE_MANAGER_ACTION = "oplus.intent.action.ACTION_FILEMANAGER_PICKFILES"
        private const val LIMIT_COUNT = "LIMIT_COUNT"
        private const val OPLUS_FILE_MANAGER_PACKAGE_NAME = "com.coloros.filemanager"
        private const val ONEPLUS_FILE_MANAGER_PACKAGE_NAME = "com.ixlalor.filemanager"

        /**
         * Boolean meta-data of the file manager package that tells whether its file picker is supported.
         */
        private const val FILE_MANAGER_METADATA = "com.oplus.pickle.to_tripartite"
    }

    override val tag: String = TAG

    override fun onCreateInput(bundle: Bundle?): String {
        // This filter becomes the intent type in both contracts, so no file type is excluded.
        return "*/*"
    }

    override fun onCreateOutput(): ActivityResultContract<String, ActivityResult> {
        // The install check runs first, and && skips reading the meta-data when the package is
        // absent.
        return if (isFileManagerInstalled() && isFileManagerSupport()) {
            FMGetMultipleContents()
        } else {
            DUGetMultipleContents()
        }
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"onResult $result")
        handleResultInternal(result.resultCode, result.data)
    }

    /**
     * The media lookups run on Dispatchers.IO. The resultCode is only logged and does not affect
     * which branch runs.
     */
    private suspend fun handleResultInternal(resultCode: Int, data: Intent?) = withContext(Dispatchers.IO) {
        val mediaInfoList = ArrayList<MediaFileInfo>()
        val clipData = data?.clipData
        val uri = data?.data
        // A single pick may arrive only in data. For example, a null clipData with data set gives
        // one lookup, while a clipData with 3 items reads all 3 and ignores data.
        if ((clipData == null || clipData.itemCount == 0) && uri != null) {
            val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
            mediaFileInfo?.let { mediaInfoList.add(it) }
        } else {
            // count is 0 when clipData is null, so a result with neither clipData nor data leaves
            // the list empty and ends in resetInsertAttach.
            val count = clipData?.itemCount?:0
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleResult resultCode:$resultCode data size:$count")
            for (index in 0 until count) {
                // A null item URI is passed to queryMediaFileInfo as it is, and any null record
                // that comes back is skipped.
                val dataUri = clipData?.getItemAt(index)?.uri
                val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(fragment.context, dataUri)
                mediaFileInfo?.let { mediaInfoList.add(it) }
            }
        }
        if (mediaInfoList.isNotEmpty()) {
            ResultHandlerManager.handleResult(fragment, mediaInfoList, false, "fileManager")
        } else {
            resetInsertAttach()
        }
    }

    /**
     * After the base cancel handling, the fragment leaves edit mode through enterViewMode.
     */
    override fun onHandleResultCancel(data: Intent?) {
        super.onHandleResultCancel(data)
        fragment.enterViewMode()
    }

    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    /**
     * Returns the ONEPLUS_FILE_MANAGER_PACKAGE_NAME constant, which both the install check and the
     * meta-data lookup use.
     */
    private fun peekFileManagerPackageName(): String {
        return ONEPLUS_FILE_MANAGER_PACKAGE_NAME
    }

    private fun isFileManagerInstalled(): Boolean {
        return EponaModuleChecker.isPackageInstalled(MyApplication.getAppContext(), peekFileManagerPackageName())
    }

    /**
     * Returns false without a context. Otherwise it returns the FILE_MANAGER_METADATA boolean of
     * that package as read by MetaDataUtils.
     */
    private fun isFileManagerSupport(context: Context? = MyApplication.getAppContext()): Boolean {
        if (context == null) {
            return false
        }
        val result = MetaDataUtils.getMetaDataBoolean(context, peekFileManagerPackageName(), FILE_MANAGER_METADATA)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isFileManagerSupport $result")
        return result
    }

    /**
     * The intent names FILE_MANAGER_ACTION without setting a package. LIMIT_COUNT carries
     * getAddAttachCount from the note's rich data, read at the moment the intent is created.
     */
    inner class FMGetMultipleContents : ActivityResultContract<String, ActivityResult>() {
        override fun createIntent(
            context: Context,
            input: String
        ): Intent = Intent(FILE_MANAGER_ACTION).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = input
            putExtra(LIMIT_COUNT, fragment.mViewModel.mRichData.getAddAttachCount())
        }

        /**
         * The raw code and intent are passed through unchanged, so handleResultInternal can read
         * clipData and data itself.
         */
        override fun parseResult(
            resultCode: Int,
            intent: Intent?
        ): ActivityResult = ActivityResult(resultCode, intent)
    }

    @Suppress("DEPRECATION")
    inner class DUGetMultipleContents : ActivityResultContract<String, ActivityResult>() {
        /**
         * EXTRA_ALLOW_MULTIPLE lets the system picker return several items in clipData. Unlike the
         * custom contract, no count limit is passed.
         */
        @CallSuper
        override fun createIntent(
            context: Context,
            input: String
        ): Intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        /**
         * Returning null means no immediate result is ever given, so the picker is always
         * launched.
         */
        override fun getSynchronousResult(
            context: Context,
            input: String
        ): SynchronousResult<ActivityResult>? = null

        override fun parseResult(
            resultCode: Int,
            intent: Intent?
        ): ActivityResult = ActivityResult(resultCode, intent)
    }
}
