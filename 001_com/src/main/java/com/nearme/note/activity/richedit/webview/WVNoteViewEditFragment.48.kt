package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.gson.JsonObject
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SkinData
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.ixlalor.note.R

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener {

    /**
     * Paint attachment currently being edited. Crop takes its snapshot from this, so it can be
     * null when no paint is open.
     */
    var editingPaintInfo: PaintInfo? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mEditFrame: FrameLayout? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    var mPaintRectF: RectF? = null
    var mPaintView: CoverPaintView? = null
    private var mRichRecyclerView: WebView? = null
    private var mToolBarLayout: RelativeLayout? = null

    private var webViewContainer: NoteWebViewBridge? = null

    // 剪裁前保存的原始PaintInfo
    var mOriginalPaintInfoForCrop: PaintInfo? = null

    // 当前剪裁的图片ID
    var tempAttachmentId: String? = null

    /**
     * Starts cropping a paint attachment by registering a web-side data handler for it. Exceptions
     * are logged and swallowed, so a failure leaves the crop state partly set.
     */
    fun clickCrop(attachId: String, fragment: WVNoteViewEditFragment) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag clickCrop 开始: attachId=$attachId")

        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "crop_paint_tag clickCrop 当前UI模式=${mViewModel.mCurrentUiMode.value}"
        )
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "crop_paint_tag clickCrop 当前editingPaintInfo=${editingPaintInfo?.attachId}"
        )

        // 设置当前剪裁的图片ID
        tempAttachmentId = attachId

        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag clickCrop 已设置tempAttachmentId=$attachId")

        try {
            val richData = mViewModel.mRichData
            val noteId = richData?.noteGuid

            // 检查noteId是否为空
            if (noteId.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "crop_paint_tag clickCrop noteId为空，退出")
                return
            }

            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag clickCrop 获取到noteId=$noteId")

            // 拷贝保存原始的PaintInfo
            mOriginalPaintInfoForCrop = editingPaintInfo?.copy()
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 保存原始PaintInfo: attachId=${mOriginalPaintInfoForCrop?.attachId}"
            )
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 原始backgroundType: ${mOriginalPaintInfoForCrop?.backgroundType}"
            )
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 原始topContentInfo: ${mOriginalPaintInfoForCrop?.topContentInfo}"
            )
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 原始bottomContentInfo: ${mOriginalPaintInfoForCrop?.bottomContentInfo}"
            )

            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 准备调用getPaintDisplayDimensions，attachId=$attachId"
            )

            // 向web容器注册该图片的回调
            webViewContainer?.bindDataHandler(attachId, LiveDataZipFunction(this, attachId, noteId))
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "crop_paint_tag clickCrop 发生异常", e)
        }
    }

    /**
     * Does nothing until a cover doodle presenter exists. The doodle is corrected before the skin
     * view.
     */
    fun correctingDoodleAndSkinView(){
        mCoverDoodlePresenter?.let {
            it.correctingDoodle()
            correctingSkinView(it)
        }
    }

    fun correctingSkinView(presenter: CoverDoodlePresenter) {
        val skinId = mViewModel.mRichData?.metadata?.skinId
        // Only manual skins redraw the skin view. Other skin ids leave it as it is.
        if (SkinData.isManualSkin(skinId)) {
            presenter.updateSkinView(this)
        }
    }

    /**
     * Opens the AI paint panel only when extra contains "function". Without it nothing launches
     * and only a log line is written.
     */
    fun createAIPaintPanel(destPath: String, extra: Bundle?) {
        val aiPaintBundle = Bundle()
        
        // 添加uri参数
        val uri = getImageUri(destPath)
        // The URI is converted with toString(), so a null URI is stored as the text "null" and not
        // as a missing key.
        aiPaintBundle.putString("uri", uri.toString())
        
        // 添加originPackage和callerPackage参数
        aiPaintBundle.putString("originPackage", getActivity()?.packageName)
        aiPaintBundle.putString("callerPackage", getActivity()?.packageName)
        
        // 添加insertOrReplace参数（默认值1）
        aiPaintBundle.putInt("insertOrReplace", 1)
        
        // 传递aipaint面板上的参数
        if (extra != null && extra.containsKey("function")) {
            // Caller extras are merged over the base keys, so matching keys such as "uri" are
            // replaced.
            aiPaintBundle.putAll(extra)
            
            val attachmentId = extra.getString("attachId")
            val localSubScene = "sub_scene_gallery"
            
            // 添加extraInfo参数
            val extraInfo = buildExtraInfo(null, attachmentId, localSubScene)
            // extraInfo is put only when it is non-empty, so the panel never receives an empty
            // value.
            if (!extraInfo.isNullOrEmpty()) {
                aiPaintBundle.putString("extraInfo", extraInfo)
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragmentAiPaint",
                    "createAIPaintPanel: added extraInfo = $extraInfo"
                )
            } else
                NoteLoggers.untitledLogger.log(
                    5,
                    "WVNoteViewEditFragmentAiPaint",
                    "createAIPaintPanel: extraInfo is null or empty"
                )
            
            // 授予URI访问权限
            context?.let {
                val imageUri = getImageUri(destPath)
                // Permission is granted only for a non-null URI. The panel still launches even
                // without the grant.
                if (imageUri != null) {
                    AiPaintManager.grantUriPermission(it, imageUri)
                } else {
                    NoteLoggers.untitledLogger.error("WVNoteViewEditFragmentAiPaint", "Uri is null")
                }
            }

            // 启动AI Paint面板
            activity?.let { AiPaintManager.startPaintPanel(it, aiPaintBundle) }
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragmentAiPaint", "createAIPaintPanel: bundle = $aiPaintBundle")
            return
        }
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragmentAIPaint",
            "createAIPaintPanel, not enough params"
        )
    }

    /**
     * 处理AI绘画，没有可用的图片时先从画板保存选中对象
     * */
    fun dealAIPaint(rectF: RectF, bitmap: Bitmap?, bitmapPath: String? ,function: Int) {
        // The selection is re-rendered from the paint view when running on the Oplus toolkit or
        // when no usable bitmap or path was passed. In that case the AI paint step always gets a
        // null path.
        if (ToolkitModel.runOplus || bitmapPath.isNullOrEmpty() || bitmap == null){
            mPaintView?.saveSelectObjToBitmap { bitmap: Bitmap? ->
                proceedWithAIPaint(rectF, bitmap, null, function)
            }
        } else {
            proceedWithAIPaint(rectF, bitmap, bitmapPath, function)
        }
    }

    /**
     * 处理文本提取，设置插入文本的回调
     * */
    fun dealSuperText(rectF: RectF, bitmap: Bitmap) {
        val callback: AIExtractManager.TextInsertCallback = object : AIExtractManager.TextInsertCallback {
            override fun insertText(insertStr: String) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "insertText")
                var offset = 0f
                val context = context
                val resources = context?.resources
                if (context != null && resources != null) {
                    offset = resources.getDimension(R.dimen.dp_24)
                }
                val paintRectF = mPaintRectF
                val paintView = mPaintView
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "INSERT_OCR_TEXT  mPaintRectF:" + paintRectF + " mPaintView:" + paintView
                )
                // 在绘制区域下方插入
                val rectF2 = mPaintRectF
                if (rectF2 != null) {
                    // OCR text is placed at the paint area's left edge, 24dp below its bottom. If
                    // the fragment has no context the offset stays 0 and the text starts right at
                    // the bottom edge.
                    val pointF = PointF(rectF2.left, offset + rectF2.bottom)
                    val paintView2 = mPaintView
                    if (paintView2 != null) {
                        paintView2.insertText(insertStr, pointF, DealSuperTextInsertTextCallback())
                    }
                }
            }
        }
        // Only one text listener is held, so calling this again replaces the callback from any
        // earlier call.
        AIExtractManager.textListener = callback

        // The selected region goes to the extractor as JSON x/y/width/height. For a rect from
        // (10,20) to (110,70) that is x=10, y=20, width=100, height=50.
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val selectedRegionRectStr = jsonObject.toString()

        val locations = IntArray(2)
        mRichRecyclerView?.getLocationOnScreen(locations)
        // Free-form windows pass 0 as the horizontal screen offset, otherwise the web view's
        // on-screen x. The vertical offset is the toolbar height, or 0 when there is no toolbar.
        // Mode 1 is text extraction and carries no bitmap path.
        startAIExtra(bitmap, selectedRegionRectStr, if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(getActivity())) 0 else locations[0], mToolBarLayout?.height ?: 0, false, 1, "", true)
    }

    /**
     * 处理增强
     * */
    fun dealEnhance(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val selectedRegionRectStr = jsonObject.toString()
        val locations = IntArray(2)
        mRichRecyclerView?.getLocationOnScreen(locations)
        // Mode 2 is enhancement and passes the bitmap path. Apart from that the call matches the
        // text-extraction one.
        startAIExtra(bitmap, selectedRegionRectStr, if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(getActivity())) 0 else locations[0], mToolBarLayout?.height ?: 0, false, 2, bitmapPath, true)
    }

    /**
     * 处理抠图
     * */
    fun dealMatting(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val selectedRegionRectStr = jsonObject.toString()
        val locations = IntArray(2)
        mRichRecyclerView?.getLocationOnScreen(locations)
        // Mode 3 is matting. It uses the same region and offset rules as the other extract modes.
        startAIExtra(bitmap, selectedRegionRectStr, if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(getActivity())) 0 else locations[0], mToolBarLayout?.height ?: 0, false, 3, bitmapPath, true)
    }

    fun dealNoteTimeLinearLayoutPadding() {
        val noteTimeLinearLayout = mNoteTimeLinearLayout
        if (noteTimeLinearLayout != null) {
            // The time layout is re-measured against the edit frame. A missing frame is passed on
            // as null.
            noteTimeLinearLayout.updateLayoutParamsByAnchor(mEditFrame)
        }
    }
}
