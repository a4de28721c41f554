/*
 * Connects a hand-paint note fragment to notebook folder selection, and moves the note into a
 * chosen folder when it is encrypted or decrypted. The helper starts observing the fragment's view
 * lifecycle only after the fragment has started, so registration happens in onCreate and
 * unregistration in onDestroy. Encrypt or decrypt requests enter through encryptOrDecrypt. That
 * method either opens the folder dialog or shows a sync reminder and then runs the
 * privacy-password check. After that check, encryptOrDecryptToDefaultEncryptFolder builds a
 * ChosenFolderInfo and passes it to chooseNotebookListener, which saves the paint, changes the
 * view model's folder, refreshes the encrypt menu and shows feedback.
 */
package com.nearme.note.paint

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.nearme.note.logic.AccountManager
import com.nearme.note.util.SafeServiceUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.notebook.NotebookAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.util.encryptnote.EncryptHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HandPaintNotebookHelper(
    private val fragment: HandPaintNoteFragment,
    toolbarManagerFetcher: () -> HandPaintNoteToolbarManager?,
    viewModelFetcher: () -> HandPaintNoteViewModel,
) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "HandPaintNotebookHelper"

        /** The folder list's observer (HandPaintNotebookObserver): folder changes need no handling here. */
        @JvmStatic
        fun `checkListNotNull$lambda$4`(folders: List<com.oplus.note.repo.note.entity.Folder>) = Unit

        /** The body of [toolbarManager]'s lazy, as its Java dispatcher calls it. */
        @JvmStatic
        fun fetchToolbarManager(toolbarManagerFetcher: () -> HandPaintNoteToolbarManager?) = toolbarManagerFetcher()

        /** The body of [viewModel]'s lazy, as its Java dispatcher calls it. */
        @JvmStatic
        fun fetchViewModel(viewModelFetcher: () -> HandPaintNoteViewModel) = viewModelFetcher()

        /** The folder chosen in the notebook dialog (PaintResultFunction's default kind): [chooseNotebookListener]. */
        @JvmStatic
        fun onChooseNotebook(helper: HandPaintNotebookHelper, info: ChosenFolderInfo): Any {
            helper.chooseNotebookListener(info)
            return Unit
        }
    }

    /**
     * The fetcher runs on first access rather than at construction, so the view model is only
     * requested when a method first reads it.
     */
    private val viewModel by lazy { viewModelFetcher() }

    /**
     * The fetcher may return null, and every caller uses a safe call, so without a toolbar manager
     * the encrypt-menu refresh is simply skipped.
     */
    private val toolbarManager by lazy { toolbarManagerFetcher() }

    private val notebookAgent: FolderDialogController by NotebookAgentFactory.create(fragment)

    private val notebookEncryptAgent = EncryptedItemHelper(fragment)

    init {
        fragment.lifecycleScope.launch {
            // whenStarted suspends until the fragment is STARTED, when viewLifecycleOwner is
            // available, so onCreate and onDestroy below follow the view lifecycle rather than the
            // fragment's.
            fragment.whenStarted { fragment.viewLifecycleOwner.lifecycle.addObserver(this@HandPaintNotebookHelper) }
        }
    }

    /**
     * The order inside the coroutine matters: the paint is saved before the folder changes, and
     * isEncrypt is read after changeFolder so the menu and tip reflect the new folder.
     */
    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit = { info ->
        NoteLoggers.untitledLogger.debug(
            "HandPaintNoteFragment",
            "_chooseNotebookListener new folder: ${info.newFolder.guid}"
        )

        fragment.lifecycleScope.launch {
            fragment.savePaintAndPaintNote()
            viewModel.changeFolder(info.newFolder)
            toolbarManager?.refreshEncryptMenu(viewModel.isEncrypt)
            // Feedback is shown only when a previous folder is known; with a null preFolder the
            // move happens silently.
            info.preFolder?.let {
                // 移动文件夹
                if (it.encrypted == info.newFolder.encrypted) {
                    // Equal encrypted flags mean a plain move; otherwise, for example going from
                    // an unencrypted to an encrypted folder, the tip reports the new encryption
                    // state and the folder name.
                    ToastUtils2.showFragmentToastWithDuration(fragment, R.string.richnote_move_success_toast, 0)
                } else {
                    UiHelper.showEncryptOrDecryptTips(fragment.context,
                        viewModel.isEncrypt,
                        info.newFolder.name)
                }
            }
        }
    }

    /**
     * If a settings password exists, the move proceeds directly; otherwise it runs only when
     * runEncrypted's callback receives true.
     */
    fun doPrivacyPasswordCheck() {
        val context = fragment.context ?: return
        fragment.lifecycleScope.launch {
            if (withContext(Dispatchers.IO) { SafeServiceUtils.hasSettingsPassword(context) }) {
                encryptOrDecryptToDefaultEncryptFolder()
            } else {
                notebookEncryptAgent.runEncrypted { if (it) encryptOrDecryptToDefaultEncryptFolder() }
            }
        }
    }

    /**
     * The direction follows the current state: an unencrypted note goes to getLastFolder() and an
     * encrypted one to getDefaultFolder(). A null result returns before the listener is called.
     */
    fun encryptOrDecryptToDefaultEncryptFolder() {
        fragment.context ?: return
        if (!viewModel.isInit) {
            NoteLoggers.untitledLogger.error(TAG, "encryptOrDecryptToDefaultEncryptFolder: skip, viewModel not init")
            return
        }
        val preFolder = notebookAgent.findFolderByName(viewModel.folderId)
        val newFolder = if (!viewModel.isEncrypt) {
            notebookAgent.getLastFolder()
        } else {
            notebookAgent.getDefaultFolder()
        }
        chooseNotebookListener(ChosenFolderInfo(preFolder, newFolder ?: return, false))
    }

    /**
     * toEncrypt is the inverse of the current state. Encrypting while hasChosenFolder is true lets
     * the user pick in the dialog; every other case reads the login state on IO, shows the
     * reminder, and then runs the password check.
     */
    fun encryptOrDecrypt() {
        val context = fragment.context ?: return
        fragment.lifecycleScope.launch {
            if (!viewModel.isInit) {
                NoteLoggers.untitledLogger.error(TAG, "encryptOrDecrypt: skip, viewModel not init")
                return@launch
            }
            val toEncrypt = !viewModel.isEncrypt
            val hasChosenFolder = notebookAgent.hasChosenFolder()
            if (toEncrypt && hasChosenFolder) {
                showChooseFolderDialog(true)
            } else {
                EncryptHelper.runSyncWithReminder(
                    context,
                    withContext(Dispatchers.IO) { AccountManager.isLogin(context) },
                    toEncrypt
                ) {
                    doPrivacyPasswordCheck()
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Keyed by TAG, so the controller associates chooseNotebookListener with this helper.
        registerNotebookChooseListener()
        notebookAgent.observeFolders(fragment.viewLifecycleOwner) { `checkListNotNull$lambda$4`(it) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        unregisterNotebookChooseListener()
    }

    fun showChooseFolderDialog(encryptFolders: Boolean) {
        if (!viewModel.isInit) {
            NoteLoggers.untitledLogger.error(TAG, "showChooseFolderDialog: skip, viewModel not init")
            return
        }
        val guid = viewModel.folderId
        // The current folder guid and encryptFolders are passed unchanged to the controller's
        // dialog.
        notebookAgent.showFolderDialog(fragment.childFragmentManager, guid, encryptFolders)
    }

    private fun registerNotebookChooseListener() {
        notebookAgent.setFolderCreatedListener(TAG, chooseNotebookListener)
    }

    private fun unregisterNotebookChooseListener() {
        notebookAgent.setFolderSelectedListener(TAG, chooseNotebookListener)
    }

}
