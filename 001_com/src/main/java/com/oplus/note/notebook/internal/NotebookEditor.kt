/*
 * Runs the dialog that creates a notebook or renames an existing one. createFolder records the
 * target folder and calls showDialog, which builds a bottom alert with a name field and seven
 * cover swatches and wires up their listeners. State is kept in this object's fields between
 * showDialog and cleanup. The activity is held only weakly, and a lifecycle observer is registered
 * once so that cleanup also runs when the activity is destroyed. Save is enabled only while the
 * trimmed name is non-empty, and at most one save coroutine runs at a time.
 */
package com.oplus.note.notebook.internal

import android.content.DialogInterface
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.grid.COUIGridLayout
import com.nearme.note.activity.richedit.coverpaint.CoverPaintActionFunction0
import com.nearme.note.util.ResourceUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.R
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NotebookEditor(
    activity: FragmentActivity,
) {

    /**
     * Methods that need the activity return early once it has been collected.
     */
    val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)
    /**
     * Filled by showDialog in swatch order; selectCover marks at most one entry as selected.
     */
    val coverItems = arrayListOf<Cover>()
    /**
     * Scoped to the activity, so the view model outlives configuration changes and is shared with
     * anything else that uses this activity.
     */
    val viewModel = ViewModelProvider(activity)[NotebookEditViewModel::class.java]
    var textWatcher: NameInputWatcher? = null
    /**
     * Null means a new notebook; this chooses the dialog title and the fallback cover and name.
     */
    @JvmField var folder: Folder? = null
    /**
     * When set, initialName and initialCover take precedence over the folder's own name and cover
     * in showDialog; createFolder resets both.
     */
    var initialName: String? = null
    var initialCover: String? = null
    @JvmField var pendingIndex: Int? = null
    /**
     * Kept so that triggerNotebookSave refuses to start a second save while one is still running.
     */
    var saveJob: Job? = null
    /**
     * Removed from the edit text's message queue in cleanup.
     */
    var pendingCheck: Runnable? = null
    @JvmField var dialog: AlertDialog? = null
    var lifecycleObserver: NotebookEditorLifecycleObserver? = null
    var inputView: WithIconCardSingleInputView? = null
    var contentView: View? = null
    var saveButton: Button? = null
    var dirty = false
    /**
     * Elapsed-realtime milliseconds of the last call runThrottled accepted.
     */
    var lastClickTime: Long = 0L
    var focusListener: FocusChangeListener? = null
    /**
     * Created on first access without thread synchronization, so it should be read from one thread
     * only.
     */
    val lazyDelegate: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, CoverPaintActionFunction0(this, 4))

    /**
     * The id is a drawable resource name; selectCover resolves it through ResourceUtils for the
     * input icon.
     */
    data class Cover(val id: String, var select: Boolean = false, val view: View?)

    fun triggerNotebookSave() {
        val button = saveButton
        // A missing or disabled button means no dialog is shown or the name is blank.
        if (button == null || !button.isEnabled) return
        val activity = activityRef.get() ?: return
        val job = saveJob
        // For a double tap, the first tap starts a job and the second is ignored while that job is
        // active; a tap after the job completes starts a new one.
        if (job == null || job.isCompleted) {
            saveJob = activity.lifecycleScope.launch {
                triggerNotebookSave(activity)
            }
        }
    }

    /**
     * Runs [block] unless the previous accepted call was less than two seconds ago
     * or the activity is going away.
     */
    fun runThrottled(activity: FragmentActivity, block: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        // If the last accepted call was at 10,000 ms, a call at 11,500 is dropped and one at
        // 12,000 runs; the timestamp is updated even when the activity turns out to be finishing.
        if (now - lastClickTime < 2000L) return
        lastClickTime = now
        if (activity.isFinishing || activity.isDestroyed) return
        block()
    }

    fun cleanup() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotebookEditor", "cleanup")
        saveJob?.cancel()
        saveJob = null
        // The observer and its field are cleared only while the activity can still be reached.
        lifecycleObserver?.let { observer ->
            activityRef.get()?.let { activity ->
                activity.lifecycle.removeObserver(observer)
                lifecycleObserver = null
            }
        }
        // This must run before inputView is cleared below, because both removals go through its
        // edit text.
        pendingCheck?.let { inputView?.editText?.removeCallbacks(it) }
        pendingCheck = null
        textWatcher?.let { inputView?.editText?.removeTextChangedListener(it) }
        textWatcher = null
        inputView?.editText?.onFocusChangeListener = null
        focusListener = null
        coverItems.clear()
        initialName = null
        initialCover = null
        inputView = null
        contentView = null
        dialog = null
        saveButton = null
        // Resetting to 0 lets the next dialog's first click through the throttle.
        lastClickTime = 0L
    }

    fun showDialog() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotebookEditor", "showDialog")
        val activity = activityRef.get() ?: return
        val fActivity = activityRef.get()
        // Only one observer is registered, no matter how often showDialog is called.
        if (fActivity != null && lifecycleObserver == null) {
            NotebookEditorLifecycleObserver(this).also { observer ->
                lifecycleObserver = observer
                fActivity.lifecycle.addObserver(observer)
            }
        }
        val inflater = LayoutInflater.from(activity)
        contentView = inflater.inflate(R.layout.notebook_dialog_note_book_edit, null)
        val title = if (folder == null) {
            activity.getString(com.oplus.note.baseres.R.string.note_new_notebook)
        } else {
            activity.getString(com.oplus.note.baseres.R.string.note_edit_notebook_name)
        }
        dialog = COUIAlertDialogBuilder(
            activity, com.support.dialog.R.style.COUIAlertDialog_Bottom
        ).apply {
            setView(contentView)
            setTitle(title)
            setNegativeButton(
                activity.getString(com.oplus.note.baseres.R.string.cancel),
                DismissClickListener(this@NotebookEditor)
            )
            // The null listener here is replaced after show() by a listener on the button itself,
            // so tapping Save goes through triggerNotebookSave instead of the dialog's automatic
            // dismiss.
            setPositiveButton(activity.getString(com.oplus.note.baseres.R.string.save), null)
        }.show().apply {
            // Touches outside the dialog do not close it; back-press cancellation goes to
            // CancelListener.
            setCanceledOnTouchOutside(false)
            setOnDismissListener(DismissListener(this@NotebookEditor))
            setOnCancelListener(CancelListener(this@NotebookEditor))
            findViewById<View>(com.support.dialog.R.id.rootView)?.setBackgroundColor(
                COUIContextUtil.getAttrColor(activity, com.support.appcompat.R.attr.couiColorBackgroundElevatedWithCard)
            )
            // getButton returns the button only after show(), which is why this is done in the
            // post-show block.
            saveButton = getButton(DialogInterface.BUTTON_POSITIVE)
            saveButton?.setOnClickListener { triggerNotebookSave() }
        }
        val content = contentView
        if (content != null) {
            val fActivity2 = activityRef.get()
            if (fActivity2 != null) {
                inputView = content.findViewById(R.id.notebook_edit_name)
                // The watcher is attached before setText, so the initial name also passes through
                // it.
                textWatcher = NameInputWatcher(this, fActivity2).also { watcher ->
                    inputView?.editText?.addTextChangedListener(watcher)
                }
                val name = initialName ?: folder?.name
                inputView?.editText?.setText(name)
                // Paint folders keep their name; the field is shown but cannot be edited.
                if (FolderFactory.isPaintFolder(folder)) {
                    inputView?.editText?.isEnabled = false
                }
                focusListener = FocusChangeListener()
                inputView?.editText?.onFocusChangeListener = focusListener
                inputView?.editText?.setOnClickListener(com.garberex.appcompat.searchhistory.c(this, 8))
            }
            coverItems.clear()
            coverItems.addAll(
                listOf(
                    Cover("img_cover_yellow", view = content.findViewById(R.id.notebook_edit_cover_yellow)),
                    Cover("img_cover_orange", view = content.findViewById(R.id.notebook_edit_cover_orange)),
                    Cover("img_cover_red", view = content.findViewById(R.id.notebook_edit_cover_red)),
                    Cover("img_cover_green", view = content.findViewById(R.id.notebook_edit_cover_green)),
                    Cover("img_cover_azure", view = content.findViewById(R.id.notebook_edit_cover_azure)),
                    Cover("img_cover_grey", view = content.findViewById(R.id.notebook_edit_cover_grey)),
                    Cover("img_cover_brown", view = content.findViewById(R.id.notebook_edit_cover_brown))
                )
            )
            coverItems.forEach { cover ->
                cover.view?.setOnClickListener { selectCover(cover) }
            }
            // Fallback order: the pending cover, then the folder's cover, then yellow, so a new
            // notebook starts on yellow.
            val cover = initialCover
                ?: folder?.extra?.pureCover
                ?: "img_cover_yellow"
            // An unknown id matches no entry, so null is passed and every swatch is shown as
            // unselected.
            selectCover(coverItems.find { it.id == cover })
            content.findViewById<COUIGridLayout>(R.id.notebook_edit_cover_grid)?.let { grid ->
                grid.post(
                    com.heytap.httpdns.serverHost.d(
                        WeakReference(content), 2, WeakReference(grid), this
                    )
                )
            }
        }
        // This runs after the name is filled in, so Save starts enabled for a rename and disabled
        // for an empty new name.
        updateSaveButton()
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
    }

    /** Opens the dialog for a new folder, or for [folder] when one is given; [from] tells where the user started. */
    fun createFolder(from: Int, folder: Folder?) {
        this.folder = folder
        pendingIndex = from
        initialName = null
        initialCover = null
        showDialog()
    }

    fun updateSaveButton() {
        // Trimming means a name of only spaces, such as "  ", leaves Save disabled.
        saveButton?.isEnabled = !TextUtils.isEmpty(inputView?.editText?.text?.toString()?.trim())
    }

    fun selectCover(cover: Cover?) {
        val activity = activityRef.get() ?: return
        coverItems.forEach { item ->
            item.select = item.id == cover?.id
            val background = item.view?.background
            (background as? LayerDrawable)?.let { drawable ->
                drawable.findDrawableByLayerId(R.id.notebook_edit_cover_fg)?.alpha = if (item.select) 255 else 0
            }
        }
        inputView?.setImgRes(ResourceUtils.getResIdByResName(activity, cover?.id))
    }
}
