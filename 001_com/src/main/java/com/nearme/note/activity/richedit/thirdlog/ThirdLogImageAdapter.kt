/*
 * Shows a note's third-party-log screenshots as thumbnails in a RecyclerView and gives each image
 * tap-to-view, a long-press floating menu and system drag. setDatas supplies the note guid and the
 * screenshot list, and setContentWidth or setImageSize picks the sizing mode; each of these
 * rebinds every item. Each thumbnail is read from the files directory, under the guid folder, as
 * the attachmentId plus "_thumb.png". A long press stores the item position, which onMenuItemClick
 * later reads, so menu actions apply to the pressed image.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.nearme.note.drag.DragView
import com.nearme.note.drag.ThirdLogImageDragListener
import com.nearme.note.util.FileUtil
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.util.isAvailableForGlide
import com.nearme.note.view.NoteEditImageView
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.data.third.ThirdLogScreenShot
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.SysDragManager
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.floatingmenu.BaseFloatingMenu
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.view.floatingmenu.FloatingViewTouchListener
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager

/**
 * The adapter is itself the floating menu's click listener, so every toolbar shown by a holder
 * reports back to onMenuItemClick here.
 */
class ThirdLogImageAdapter(private val context: Context, val fragment: ThirdLogDetailFragment, var recyclerView: RecyclerView) : RecyclerView.Adapter<ThirdLogImageAdapter.ImageViewHolder>(), BaseFloatingMenu.OnItemClickListener<FloatingMenuItem> {

    companion object {
        const val TAG = "ThirdLogImageAdapter"
        /**
         * View tag keys: the image view carries its item root under TAG_DRAG_IN_VIEW, and both
         * views carry the bound screenshot under TAG_PIC_ATTR, so code that holds either view can
         * get the data back.
         */
        val TAG_DRAG_IN_VIEW = R.id.tag_drag_on_view
        val TAG_PIC_ATTR = R.id.tag_pic_attr
    }

    /**
     * Positions in this list are the adapter positions; setDatas replaces the whole list.
     */
    private val imageDatas = mutableListOf<ThirdLogScreenShot>()

    /**
     * Used only while imageSize is 0; the item height is then derived from the picture's aspect
     * ratio.
     */
    private var mContentWidth = 0

    private var mOnImageItemClickListener: OnExpandImageItemClickListener? = null

    /**
     * Folder segment of every thumbnail path; it stays empty until setDatas runs.
     */
    private var noteGuid = ""
    var sysDragManager = SysDragManager(context, fragment.lifecycle)
    private val mDragListener = ThirdLogImageDragListener(this)

    private var mLongClickPosition = 0
    /**
     * Not used here; it is passed unchanged to ThirdLogUiHelper.onMenuItemClick.
     */
    private var mDetailPosition = 0
    /**
     * 0 selects full-width mode, and any other value makes each thumbnail a square of this many
     * pixels.
     */
    private var imageSize = 0

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DragView {
        private val imageView: NoteEditImageView = itemView.findViewById(R.id.image_view)
        private val ivMark = itemView.findViewById<ImageView>(R.id.image_mark)
        lateinit var mData: ThirdLogScreenShot
        init {
            // The drag listener receives the image view, and this tag lets it reach the whole item
            // view.
            imageView.setTag(TAG_DRAG_IN_VIEW, itemView)
            ThirdLogUiHelper.setOnDragListener(imageView, mDragListener)
            // Passes the guid held when the holder is created, not the one at bind time.
            mDragListener.setNoteId(noteGuid)
        }

        /**
         * Created on first use and kept per holder, so rebinding reuses the same listener.
         */
        private val mFloatingViewTouchListener by lazy {
            object : FloatingViewTouchListener(imageView, null) {

                override fun onClick(v: View, hotZone: Int) {
                    // Taps that MultiClickFilter flags as repeats (argument 500) are logged and
                    // ignored.
                    if (MultiClickFilter.isMultiClick(500)) {
                        NoteLoggers.SUMMARY_DETAIL_LOGGER.e("FloatingViewTouchListener", "image item multi click error !")
                        return
                    }
                    val path = "${context.filesDirAbsolutePath()}/$noteGuid/${mData.attachmentId}" + "_thumb.png"
                    if (path != null) {
                        // The viewer opens only when the thumbnail file exists; otherwise a "file
                        // missed" toast is shown.
                        if (FileUtil.isFileExist(path)) {
                            UiHelper.showImageBySystem(context, path, R.string.app_name, true)
                        } else {
                            ToastUtils2.showToastWithRes(context, 0, R.string.file_missed)
                        }
                    } else {
                        ToastUtils2.showToastWithRes(context, 0, R.string.file_missed)
                    }
                }

                @RequiresApi(Build.VERSION_CODES.TIRAMISU)
                override fun onDragPress(view: View, dragResult: (success: Boolean) -> Unit) {
                    NoteLoggers.SUMMARY_DETAIL_LOGGER.e("FloatingViewTouchListener", "onDragPress")
                    // The floating toolbar is dismissed before the drag starts, so no popup stays
                    // open during the drag.
                    NoteFloatingToolbarManager.getInstance(fragment.viewLifecycleOwner)?.dismissPopup()
                    ThirdLogUiHelper.startDrag(this@ImageViewHolder,noteGuid,1f,mDragListener,sysDragManager,dragResult)
                }

                override fun onLongPress(view: View) {
                    showFloatingToolbar(NoteFloatingToolbarManager.TYPE.SUMMARY_IMG, view)
                }
            }
        }

        /**
         * Stores the data on the holder and in both view tags, sets the mark badge, loads the
         * thumbnail, then attaches the touch listener.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun setImageView(data: ThirdLogScreenShot) {
            mData = data
            itemView.setTag(TAG_PIC_ATTR, data)
            imageView.setTag(TAG_PIC_ATTR, data)
            // When the context is not usable for Glide, the image is left untouched and only the
            // mark is hidden.
            if (context.isAvailableForGlide()) {
                val path = "${context.filesDirAbsolutePath()}/$noteGuid/${data.attachmentId}" + "_thumb.png"
                NoteLoggers.SUMMARY_DETAIL_LOGGER.d(TAG, "path:$path")
                if (imageView.context.isAvailableForGlide()) {
                    val viewModel = fragment.viewModel
                    val thirdLog = viewModel?.thirdLogMarks
                    // The mark badge is shown only when the view model's thirdLogMarks reports a
                    // mark for this attachment.
                    if (thirdLog != null && thirdLog.hasPicMark(data.attachmentId)) {
                        ivMark.visibility = View.VISIBLE
                    } else {
                        ivMark.visibility = View.GONE
                    }
                    // On the main thread Glide loads asynchronously into the view; on any other
                    // thread the drawable is fetched synchronously with submit().get().
                    val isUIThread = android.os.Looper.getMainLooper() == Looper.myLooper()
                    var resource: android.graphics.drawable.Drawable? = null
                    if (isUIThread) {
                        if (imageSize == 0) {
                            // Full content width, height scaled by the picture's aspect ratio
                            val picWidthAndHeight = ThirdLogUiHelper.getPicWidthAndHeight(path)
                            // Example: content width 1000 and a picture of 800x1200 give 1000 /
                            // 800 * 1200 = 1500 px high.
                            val height = mContentWidth.toFloat() / picWidthAndHeight[0] * picWidthAndHeight[1]
                            val layoutParams = imageView.layoutParams
                            layoutParams.width = mContentWidth
                            layoutParams.height = height.toInt()
                            imageView.layoutParams = layoutParams
                            Glide.with(imageView.context).load(path)
                                .placeholder(R.drawable.file_not_exist)
                                .centerCrop()
                                .error(R.drawable.file_not_exist)
                                .into(imageView)
                        } else {
                            // Square mode: both sides are set to imageSize, and Glide decodes at
                            // that size.
                            val layoutParams = imageView.layoutParams
                            layoutParams.width = imageSize
                            layoutParams.height = imageSize
                            imageView.layoutParams = layoutParams
                            Glide.with(imageView.context).load(path)
                                .placeholder(R.drawable.file_not_exist)
                                .override(imageSize)
                                .centerCrop()
                                .error(R.drawable.file_not_exist)
                                .into(imageView)
                        }
                    } else {
                        // get() blocks the calling thread until the load finishes or fails.
                        try {
                            if (imageSize == 0) {
                                val picWidthAndHeight = ThirdLogUiHelper.getPicWidthAndHeight(path)
                                val height = mContentWidth.toFloat() / picWidthAndHeight[0] * picWidthAndHeight[1]
                                resource = Glide.with(imageView.context).load(path)
                                    .error(R.drawable.file_not_exist)
                                    .centerCrop()
                                    .submit(mContentWidth, height.toInt())
                                    .get()
                            } else {
                                resource = Glide.with(imageView.context).load(path)
                                    .error(R.drawable.file_not_exist)
                                    .centerCrop()
                                    .submit(imageSize,imageSize)
                                    .get()
                            }

                        } catch (e: Throwable) {
                            NoteLoggers.SUMMARY_DETAIL_LOGGER.e(TAG, "GlideApp submit error ${e.message}")
                        } finally {
                            // Whether the load threw or returned nothing, the view still gets the
                            // file_not_exist drawable, so it never keeps a stale image.
                            if (resource == null) {
                                resource = ContextCompat.getDrawable(itemView.context, R.drawable.file_not_exist)
                            }
                            imageView.setImageDrawable(resource)
                        }

                    }
                }
            } else {
                ivMark.visibility = View.GONE
                NoteLoggers.SUMMARY_DETAIL_LOGGER.d(TAG, "! isAvailableForGlide")
            }
            // The touch listener is attached on every bind, even when the image could not be
            // loaded.
            imageView.setOnTouchListener(mFloatingViewTouchListener)
        }

        fun showFloatingToolbar(
            type:NoteFloatingToolbarManager.TYPE,
            view: View,
            dismissListener: PopupWindow.OnDismissListener? = null
        ){
            // Must be set before the toolbar appears, because onMenuItemClick uses this index to
            // choose the attachment.
            mLongClickPosition = layoutPosition
            NoteFloatingToolbarManager.getInstance(fragment.viewLifecycleOwner)?.show(
                view,
                type,
                0,
                this@ThirdLogImageAdapter,
                "",
                dismissListener,
                true
            )
        }

        override val dragView: View
            get() = imageView

        /**
         * Called during drag; setDrawCover toggles the cover drawn over the image.
         */
        override fun updateDragUi(dragOn: Boolean) {
            NoteLoggers.SUMMARY_DETAIL_LOGGER.d(TAG, "updateDragUi")
            imageView.setDrawCover(dragOn)
        }
    }

    override fun onMenuItemClick(item: FloatingMenuItem): Boolean {
        NoteLoggers.SUMMARY_DETAIL_LOGGER.d(TAG, "onMenuItemClick item:" + item.itemId)
        // Uses the position stored by the last long press, not the position of the item clicked.
        val attachmentId = imageDatas[mLongClickPosition].attachmentId
        ThirdLogUiHelper.onMenuItemClick(fragment, item, attachmentId, mLongClickPosition, noteGuid, mDetailPosition)
        return true
    }

    /**
     * 截图
     * */
    fun setDatas(guid: String, items: List<ThirdLogScreenShot>?, position: Int) {
        // Guid and detail position are always updated, but a null list keeps the current items and
        // skips the rebind.
        this.noteGuid = guid
        mDetailPosition = position
        if (items != null) {
            imageDatas.clear()
            imageDatas.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * The new width only affects items once they are rebound, hence the full notify.
     */
    fun setContentWidth(width: Int) {
        mContentWidth = width
        NoteLoggers.SUMMARY_DETAIL_LOGGER.e(TAG, "mContentWidth:$width")
        notifyDataSetChanged()
    }

    /**
     * Switching between 0 and a nonzero size swaps every item between full-width and square
     * layout.
     */
    fun setImageSize(width: Int) {
        imageSize = width
        NoteLoggers.SUMMARY_DETAIL_LOGGER.e(TAG, "imageSize:$width")
        notifyDataSetChanged()
    }

    fun setOnImageItemClickListener(itemClick: OnExpandImageItemClickListener?) {
        mOnImageItemClickListener = itemClick
    }

    interface OnExpandImageItemClickListener {
        fun onItemClick(view: View)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val data = imageDatas[position]
        holder.setImageView(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // Inflated with attachToRoot false, as RecyclerView attaches item views itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_third_log_image, parent, false)
        return ImageViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return imageDatas.size
    }
}
