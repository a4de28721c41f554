/*
 * Attaches drag listeners to rich-note views and starts attachment drags. setOnDragListener
 * attaches the shared RichDragListener only when the fragment's note is not recycled, split screen
 * is not disabling it and search mode is off. startDrag reads the view's tags and builds the
 * shadow and clip data on an IO coroutine. It then starts the system drag and reports the start to
 * the listener on the main thread.
 */
package com.nearme.note.drag

import com.oplus.note.logger.NoteLoggers
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.RichAdapter
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.ixlalor.note.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RichAttachmentDragAndDropHelper(private val mOnDragListener: RichDragListener) {


    companion object {
        const val TAG = "RichAttachmentDragAndDropHelper"
    }

    fun setOnDragListener(dragOnView: View, dragInView: View) {
        val isRecycledLabel = mOnDragListener.mFragment.isRecycledNote()
        val isDisableWhenSplitScreen = mOnDragListener.mFragment.mSplitScreenHelper.mDisableWhenSplitScreen
        val isSearchMode = mOnDragListener.mFragment.searchOperationController?.isSearchMode() == true
        NoteLoggers.untitledLogger.debug(TAG, "isRecycledNote  is  $isRecycledLabel   isDisableWhenSplitScreen  is  $isDisableWhenSplitScreen  isSearchMode $isSearchMode")
        if (!isRecycledLabel && !isDisableWhenSplitScreen && !isSearchMode) {
            // Stores the drop target on the source view so the listener can look it up from this
            // tag.
            dragOnView.setTag(R.id.tag_drag_on_view,dragInView)
            dragOnView.setOnDragListener(mOnDragListener)
        }
    }



    fun startDrag(
        view: DragView,
        data: RichData?,
        shadowScale: Float = 1.0f,
        locationNextPosition: Int? = null,
        dragResult: (Boolean) ->Unit
    ) {
        var flags = View.DRAG_FLAG_OPAQUE
        //联系人和日程不需要新版拖动行为
        if (view is RichAdapter.ContactRichViewHolder || view is RichAdapter.ScheduleRichViewHolder){
            NoteLoggers.untitledLogger.debug(TAG,"drag other card")
        }else {
            flags = View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_OPAQUE
        }
        // 授予接收方读取 URI 权限
        flags = flags or View.DRAG_FLAG_GLOBAL_URI_READ

        val curData = view.dragView.getTag(R.id.tag_pic_attr)
        if (curData == null){
            NoteLoggers.untitledLogger.debug(TAG,"view-data   is   null")
            // Returns without calling dragResult, and a tag that is not Data likewise does
            // nothing.
            return
        }
        if (curData is Data) {
            (view.dragView.context as? AppCompatActivity)?.lifecycleScope?.launch(Dispatchers.IO) {
                val type = view.dragView.getTag(R.id.tag_drag_view_type) as Int
                NoteLoggers.untitledLogger.debug(TAG, "startDrag  viewType=$type")
                val locationDropShadow = DragDropShadowHelper.getLocationDropShadow(view.dragView, type, shadowScale, locationNextPosition)
                val clipData = DragClipDataHelper.getClipDataFromData(view.dragView.context, curData, data, type)
                // A null clip data skips both the drag and the dragResult call.
                if (clipData != null) {
                    if (view.dragView.startDragAndDrop(clipData, locationDropShadow, Any(), flags)) {
                        NoteLoggers.untitledLogger.debug(TAG,"startDragAndDrop success")
                        val position = view.dragView.getTag(R.id.tag_position) as Int
                        withContext(Dispatchers.Main) {
                            // dragResult is only ever invoked with true, so a failed drag never
                            // calls it.
                            mOnDragListener.onDragStart(curData,position,type,view)
                            dragResult.invoke(true)
                        }
                    }
                }else{
                    NoteLoggers.untitledLogger.debug(TAG,"clipData   is   null")
                }
            }
        }

    }






}
