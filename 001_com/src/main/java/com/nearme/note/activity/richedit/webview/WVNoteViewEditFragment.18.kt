package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.main.BaseFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.util.ClickUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.TableBoldPanelBinding
import com.oplus.note.databinding.TableColorPanelBinding
import com.oplus.note.databinding.TableItalicPanelBinding
import com.oplus.note.databinding.TableStrikethroughPanelBinding
import com.oplus.note.databinding.TableUnderlinePanelBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private var mRichEditor: WVRichEditor? = null

    private var editingPaintInfo: PaintInfo? = null

    private var tableColorPopWindow: TableColorPopupWindow? = null

    private var mPhotoPopWindow: COUIPopupListWindow? = null

    private var webViewContainer: NoteWebViewBridge? = null
    private var stylusHelper: StylusConnectHelper? = null
    private var skinWindow: NoteDetailSkinWindow? = null

    /**
     * Created lazily on first use, so the activity must be attached by then.
     */
    private val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(activity, this) }

    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        observeFocusEditText(newFocus)
    }

    private var mPaintView: CoverPaintView? = null

    private var mLargeTopTableToolbarLayout: LinearLayout? = null
    private var mPaintBucketMenuLayout: FrameLayout? = null
    private var mBoldMenuLayout: FrameLayout? = null
    private var mUnderlineMenuLayout: FrameLayout? = null
    private var mStrikethroughMenuLayout: FrameLayout? = null
    private var mItalicMenuLayout: FrameLayout? = null

    private fun initObserver() {
        observeSkinChange()
        observeLineHeightChange()
        val view = activity?.window?.decorView
        // This focus listener is added on the activity's decor view rather than the fragment view,
        // so it must be removed from that same observer.
        view?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusListener)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again when it is recreated.
        KitPanelStateManager.isKitPanelAlive.observe(viewLifecycleOwner) { isKitPanelShowing: Boolean ->
            onKitPanelAliveChanged(this, isKitPanelShowing)
        }

        sharedViewModel.kitMotionEvent.observe(viewLifecycleOwner) { moveEvent: MotionEvent ->
            onKitMotionEvent(this, moveEvent)
        }
    }

    private fun initPadTopTableMenuImg(contentView: View) {
        mLargeTopTableToolbarLayout = contentView.findViewById(R.id.layout_center_toolbar_table_btns)

        val paintBucketLayout = contentView.findViewById<FrameLayout>(R.id.menu_paint_bucket_layout)
        mPaintBucketMenuLayout = paintBucketLayout
        if (paintBucketLayout != null) {
            // Each panel is bound only if its layout exists, so layouts without a given button are
            // left alone.
            DataBindingUtil.bind<TableColorPanelBinding>(paintBucketLayout)?.let { binding ->
                binding.setViewModel(tableColorToolPanelViewModel)
                // Setting the fragment as lifecycle owner lets the bound LiveData update the
                // panel, and executePendingBindings applies the first state at once instead of on
                // the next frame.
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
            paintBucketLayout.findViewById<FrameLayout>(R.id.btn_table_color_container).setOnClickListener {
                onTableColorClicked(this, it)
            }
        }

        val boldLayout = contentView.findViewById<FrameLayout>(R.id.menu_bold_layout)
        mBoldMenuLayout = boldLayout
        if (boldLayout != null) {
            DataBindingUtil.bind<TableBoldPanelBinding>(boldLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }

        val underlineLayout = contentView.findViewById<FrameLayout>(R.id.menu_underline_layout)
        mUnderlineMenuLayout = underlineLayout
        if (underlineLayout != null) {
            DataBindingUtil.bind<TableUnderlinePanelBinding>(underlineLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }

        val strikethroughLayout = contentView.findViewById<FrameLayout>(R.id.menu_strikethrough_layout)
        mStrikethroughMenuLayout = strikethroughLayout
        if (strikethroughLayout != null) {
            DataBindingUtil.bind<TableStrikethroughPanelBinding>(strikethroughLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }

        val italicLayout = contentView.findViewById<FrameLayout>(R.id.menu_italic_layout)
        mItalicMenuLayout = italicLayout
        if (italicLayout != null) {
            DataBindingUtil.bind<TableItalicPanelBinding>(italicLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }
    }

    private fun initPaintCallback() {
        mPaintView?.apply {
            setOnWebViewClickTrigger { downMotionEvent, upMotionEvent, withStylusKeyListen ->
                onPaintTouch(this@WVNoteViewEditFragment, withStylusKeyListen, downMotionEvent, upMotionEvent)
            }
            setSkinWindowInterceptTouchEvent {
                onPaintScreenTouch(this@WVNoteViewEditFragment, it)
            }
            setOnHandleViewHandStateChangeListener(::onPaintHandleSwitchViewChanged)
        }
    }

    companion object {

        private fun onTableColorClicked(fragment: WVNoteViewEditFragment, it: View) {
            // Dismisses the photo popup first so the two popups never show at the same time.
            fragment.mPhotoPopWindow?.dismiss()

            fragment.tableColorPopWindow?.apply {
                showPopupWindow(it, true)
            }
        }

        private fun noteRecycledBlock(fragment: WVNoteViewEditFragment, recycledIds: Collection<String>?) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "initNoteChangedObserver noteRecycledBlock")
            recycledIds?.let {
                // Marks the open note recycled only when its local id is among the recycled ids; a
                // null id list does nothing.
                if (it.contains(fragment.mViewModel.mRichData?.metadata?.localId)) {
                    // Stores only the local recycle time in the rich data metadata; nothing is
                    // persisted here.
                    fragment.mViewModel.mRichData?.metadata?.recycleTime = System.currentTimeMillis()
                }
            }
        }

        private fun onKitMotionEvent(fragment: WVNoteViewEditFragment, moveEvent: MotionEvent) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "WVNoteViewEditFragment: kitMotionEvent $moveEvent")
            val dialog = fragment.mDialogFactory.value.lastDialog
            if (dialog?.isShowing == true ) {
                dialog.window?.decorView?.let {
                    val location = IntArray(2)
                    fragment.activity?.window?.decorView?.getLocationOnScreen(location)
                    // The event arrives in this activity's decor coordinates; adding the decor's
                    // screen origin converts it to screen coordinates before it is re-based onto
                    // the dialog below.
                    moveEvent.offsetLocation(location[0].toFloat(), location[1].toFloat())

                    it.getLocationOnScreen(location)
                    // 这里需要把坐标转为decorState所在的坐标系
                    moveEvent.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
                    // When a dialog is showing, the event goes only to the dialog's decor view and
                    // the activity never receives it.
                    it.dispatchTouchEvent(moveEvent)
                    return
                }
            }
            // With no showing dialog, or a dialog without a decor view, the event is dispatched in
            // its original coordinates to the activity's decor view.
            fragment.activity?.window?.decorView?.dispatchTouchEvent(moveEvent)
        }

        private fun onKitPanelAliveChanged(fragment: WVNoteViewEditFragment, isKitPanelShowing: Boolean) {
            NoteLoggers.logger.log(
                3,
                "WVNoteViewEditFragment",
                "initObserver: isKitPanelAlive  $fragment isKitPanelShowing $isKitPanelShowing"
            )
            // The kit panel state is passed as the night-mode flag, and the rich edit menu and
            // home-as-up button are disabled while the panel shows.
            fragment.webViewContainer?.setNightModeEnabled(null, isKitPanelShowing)
            fragment.setRichEditMenuEnableWhenAIGC(!isKitPanelShowing)
            fragment.setDisplayHomeAsUpEnabled(!isKitPanelShowing)
            // Hiding the panel clears any pending AIGC rewrite.
            if (!isKitPanelShowing) {
                fragment.handleAigcRewriteDelete()
            }
        }

        private fun onPaintTouch(fragment : WVNoteViewEditFragment, withStylusKeyListen: Boolean?, downMotionEvent: MotionEvent, upMotionEvent: MotionEvent) {
            val richWebView = fragment.mRichEditor?.mRichRecyclerView as? WVJBWebView
            // With stylus key listening on, both events go straight to the web view and none of
            // the canvas extension logic runs.
            if (withStylusKeyListen == true) {
                richWebView?.onTouchEvent(downMotionEvent)
                richWebView?.onTouchEvent(upMotionEvent)
            } else {
                // Without a helper or with no connected stylus, the touch is only logged.
                if (fragment.stylusHelper == null) {
                    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "isStylusConnected == false")
                } else {
                    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "stylusHelper != null")
                    if (fragment.stylusHelper?.isStylusConnected == false) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "isStylusConnected == false")
                    } else {
                        when (upMotionEvent.actionMasked) {
                            // 涂鸦界面执行触摸UP时触发
                            MotionEvent.ACTION_UP -> {

                                // Only the last pointer decides whether this counts as a stylus touch
                                var isStylusTouch = false
                                // Each pass overwrites the flag, so earlier pointers have no
                                // effect on the result.
                                for (index in 0 until upMotionEvent.pointerCount) {
                                    isStylusTouch = upMotionEvent.getToolType(index) == MotionEvent.TOOL_TYPE_STYLUS
                                }

                                // Despite the name, this is true only when the bottom handle's
                                // content is present and has length zero; a null handle, content
                                // or paint view gives false.
                                val isPaintBottomNotEmpty = fragment.mPaintView?.paintHandleBottom?.contentInfo?.length == 0
                                NoteLoggers.logger.log(
                                    3,
                                    "WVNoteViewEditFragment",
                                    "onTouchEvent ACTION_UP isStylusTouch:$isStylusTouch,bottomEmpty:$isPaintBottomNotEmpty"
                                )

                                // Extension is considered only for a non-stylus UP on a non-empty
                                // stroke canvas whose bottom handle content is empty.
                                if (!isStylusTouch
                                    && !fragment.isStrokeEmpty()
                                    && isPaintBottomNotEmpty) {
                                    val bottomY = fragment.mPaintView?.contentBottomInScreen ?: 0f
                                    val upY = upMotionEvent.y

                                    val spaceY = fragment.resources.getDimensionPixelSize(R.dimen.dp_60)
                                    NoteLoggers.logger.log(
                                        3,
                                        "WVNoteViewEditFragment",
                                        "onTouchEvent upY:$upY,bottomY:$bottomY,spaceY:$spaceY"
                                    )
                                    // Example: with bottomY 1000, upY 1200 and spaceY 180 px, the
                                    // gap of 200 reaches the threshold and the canvas may grow.
                                    if ((upY - bottomY) >= spaceY) {
                                        // Only a fast second tap in the far area extends the
                                        // canvas; a single tap falls through and does nothing.
                                        if (ClickUtils.isFastDoubleClick()) {
                                            NoteLoggers.logger.log(
                                                3,
                                                "WVNoteViewEditFragment",
                                                "onTouchEvent getRendRect:${fragment.mPaintView?.rendRect}"
                                            )

                                            // Stays 0 when there is no render rect, so the
                                            // extension becomes bottomY plus spaceY.
                                            var bottom = 0f

                                            fragment.mPaintView?.rendRect?.let {
                                                bottom = it.bottom
                                            }
                                            // Grows the canvas so its bottom lands spaceY below
                                            // the content bottom; with bottom 1500, bottomY 1000
                                            // and spaceY 180 this is 0 - (1500 - 1180) = -320, so
                                            // the value can be negative.
                                            val addHeight = 0 - (bottom - (bottomY + spaceY))
                                            fragment.mPaintView?.extendCanvas(addHeight, false)

                                            // roundOut rounds the float rect outward, so the
                                            // integer rect never cuts off a partial pixel of the
                                            // drawing.
                                            val newPaintRect = fragment.mPaintView?.rendRect?.let {
                                                Rect().apply {
                                                    it.roundOut(this)
                                                }
                                            }
                                            NoteLoggers.logger.log(
                                                3,
                                                "WVNoteViewEditFragment",
                                                "onTouchEvent newPaintRect:$newPaintRect"
                                            )

                                            // The paint view is reset and the web side told the
                                            // new size only when a render rect exists after the
                                            // extension.
                                            if (newPaintRect != null) {
                                                fragment.mPaintView?.reset(paintRect = newPaintRect)
                                                fragment.editingPaintInfo?.let {
                                                    // The web side receives the new size in dp,
                                                    // converted from the pixel rect; the attach id and
                                                    // image path are carried over from the paint being
                                                    // edited.
                                                    fragment.webViewContainer?.updatePaint(it.attachId,
                                                        PaintInfo(null, it.attachId, null, null, null, null, null,
                                                            it.imagePath,
                                                            UiHelper.px2dp(newPaintRect.width()),
                                                            UiHelper.px2dp(newPaintRect.height()),
                                                            null, null, null, null, false)
                                                    ) { result ->
                                                        onPaintDoubleClick(fragment, result)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
            }
        }

        private fun onPaintDoubleClick(fragment : WVNoteViewEditFragment, it: String) {
            fragment.apply {
                // Outside overlay mode the result is ignored; otherwise edit mode is entered and
                // the caret is put at the end.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    mViewModel.mCurrentUiMode.enterEditMode(true, mRichEditor, reason = "paint double click")
                    webViewContainer?.setEditorCaret("end")
                }
            }
        }

        private fun onPaintScreenTouch(fragment : WVNoteViewEditFragment, it: MotionEvent) {
            fragment.skinWindow?.onScreenTouchEvent(it)
        }
    }
}
