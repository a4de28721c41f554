package com.nearme.note.activity.richedit.webview

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.TextColorUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.notes.webview.container.api.AttachFile
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.factory.SkinFloatStore
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener {
    var firstContentPaddingTop = 0f

    var isDevicePad = false

    var titleLineHeight = 0f

    var contentLineHeight = 0f

    var mChangeManualSkinRunnable: Runnable? = null

    val renderingSkins = arrayListOf<String>()

    private var mIsAbnormalEnd = false

    private var webViewContainer: NoteWebViewBridge? = null

    private var mRichEditor: WVRichEditor? = null

    private var mBackGround: LinearLayout? = null

    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var mRichRecyclerView: WebView? = null

    private var skinRenderer: EditPageSkinRenderer? = null

    private var twoPane = false

    private var isDeviceFold = false

    private var mSkinContentColor = 0
    private var mSkinTimeColor = 0
    private var mSkinContentBgColor = 0

    private var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    @SuppressLint("ObjectAnimatorBinding")
    private fun renderSkin(
        configuration: Skin.EditPage,
        skinId: String,
        withAnim: Boolean,
        withRichNoteLiveInvoke: Boolean = false,
        isNeedAddNeeSkin: Boolean = false
    ) {
        val log = NoteLoggers.untitledLogger
        // Any failure while computing colors is logged and swallowed, so the later steps of this
        // method still run with whatever colors were already set.
        try {
            // Skin rendering touches resources and requireContext(), so it is skipped once the
            // fragment is detached; the bounce view, bottom padding and renderer steps below still
            // run.
            if (!isAdded || context == null) return

            log.log(3, "WVNoteViewEditFragment", "renderSkin skinId " + skinId + ", configuration : " + configuration + " ")
            val contentPadding = skinRenderer?.editPageContentOffset ?: Rect()
            // A zero top offset from the renderer falls back to 4 scaled by
            // SkinManager.stableRatio, truncated to Int; with a ratio of 2.5 the padding is 10f.
            this.firstContentPaddingTop =
                (if (contentPadding.top == 0) (4 * SkinManager.stableRatio).toInt() else contentPadding.top).toFloat()
            SkinFloatStore.setPadding(this, this.firstContentPaddingTop)
            val skinManager = SkinManager
            val skinTimeColor = skinManager.getIntColor(
                configuration.content.textColor,
                TextColorUtils.getDescriptionColor(requireContext())
            )
            val contentColor = skinManager.getIntColor(configuration.content.textColor)
            val bgColor = skinManager.getIntColor(configuration.background.toolbarBgColor)
            val timeInfoBgColor = skinManager.getIntColor(configuration.background.timeInfoBgColor)
            val paddingBgColor = skinManager.getColor(configuration.background.editorBgColor)
            val contentBackgroundColor = skinManager.getIntColor(configuration.background.contentCenterBg.color)

            // In dark mode a manual skin forces white text and time colors, overriding the
            // configuration's text color.
            if (SkinData.isAddManualSkin && DarkModeUtil.isDarkMode(context) && SkinData.isManualSkin(
                    skinId
                )
            ) {
                mSkinContentColor = resources.getColor(R.color.white)
                mSkinTimeColor = resources.getColor(R.color.white)
            } else {
                mSkinContentColor = contentColor
                mSkinTimeColor = skinTimeColor
            }
            log.log(3, "WVNoteViewEditFragment", "paint_tag WVNoteViewEditFragment 皮肤颜色初始化: mSkinContentBgColor=$mSkinContentBgColor, isDarkMode=${DarkModeUtil.isDarkMode(requireContext())}")
            changeToolBarAndStatusColorInDarkMode(mSkinContentColor, withAnim)
            mNoteTimeLinearLayout?.apply {
                setBackgroundColor(timeInfoBgColor)
                updateColorFromSkin(mSkinTimeColor)
                visibility = View.VISIBLE
            }
            val headBgType = configuration.background.contentHeadBg.type
            val mIsCreateNote = mViewModel.mIsCreateNote
            log.error("WVNoteViewEditFragment", "smoothScrollTo check type=$headBgType $mIsCreateNote")
            // Head background type 1 on a newly created note puts the caret at the start of the
            // editor.
            if (configuration.background.contentHeadBg.type == 1 && mViewModel.mIsCreateNote) {
                webViewContainer?.setSelection(0, 0)
            }

            if (skinManager.isSkinBgPure(skinId)) {
                val metadata = mViewModel.mRichData?.metadata
                // Pure-background skins on pad or fold devices get the color-back variant only in
                // full-screen single-pane mode; multi-window that is not an up/down split,
                // two-pane or freeform mode all fall back to the plain variant, as does the skin
                // id compared here.
                if (!TextUtils.equals("5f3126a60629f900669fc118", metadata?.skinId) &&
                    (UiHelper.isDevicePad() || UiHelper.isDeviceFold())
                ) {
                    when {

                        (isInMultiWindowMode && !CoverScaleRatio.isUpDownMultiScreen(activity)) || twoPane || OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity) -> {
                            setSkinColorBack(skinId, isColorBack = false, bgColor, contentBackgroundColor, paddingBgColor, isNeedAddNeeSkin)
                        }
                        else -> {
                            setSkinColorBack(skinId, isColorBack = true, bgColor, contentBackgroundColor, paddingBgColor, isNeedAddNeeSkin)
                        }
                    }
                } else {
                    setSkinColorBack(skinId, isColorBack = false, bgColor, contentBackgroundColor, paddingBgColor, isNeedAddNeeSkin)
                }
            } else {
                setSkinColorBack(skinId, false, bgColor, contentBackgroundColor, paddingBgColor, isNeedAddNeeSkin)
            }
        } catch (e: Throwable) {
            log.error("WVNoteViewEditFragment", "render all:${e.message}")
        }

        // The bounce view top margin is reset to zero on every render so an earlier skin's offset
        // does not remain.
        mRichEditor?.bounceView?.let { bounceView ->
            val layoutParams = bounceView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = 0
                bounceView.layoutParams = layoutParams
            }
        }
        // When opened from a widget the bottom offset is applied after the editor's next layout
        // pass via post; otherwise it is applied immediately.
        if (mViewModel.isFromWidget()) {
            mRichEditor?.post { refreshRecycleViewSkinBottom() }
        } else {
            mRichEditor?.apply {
                setRecycleViewSkinBottom(skinRenderer?.editPageContentOffset?.bottom ?: 0)
            }
        }

        skinRenderer?.let { renderer ->
            val context = requireContext()
            renderer.getEditPageContentBackground(
                context,
                skinId,
                configuration
            ) { editPageBackground, editPageTopBarBackground ->
                val isManualSkin = SkinData.isManualSkin(skinId)
                // The fade path runs only outside dark mode; the skin id stays in renderingSkins
                // until the animator listeners handle it.
                if (withAnim && !DarkModeUtil.isDarkMode(this.context)) {
                    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "withAnim skinId: $skinId")
                    renderingSkins.add(skinId)
                    val outAnim = ObjectAnimator.ofFloat(mBackGround, "alpha", 1.0f, 0.0f).apply {
                        // Both fades have zero duration, so the swap happens through the listener
                        // callbacks rather than a visible transition.
                        duration =
                            0L
                        interpolator =
                            PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)

                    }

                    val inAnim = ObjectAnimator.ofFloat(mBackGround, "alpha", 0.0f, 1.0f).apply {
                        duration = 0L

                        interpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                    }



                    // The out-animation listener receives the in-animation, so the fade-in is
                    // chained from the end of the fade-out.
                    outAnim.addListener(RenderSkinAnimatorListener1(editPageBackground, configuration, this, isManualSkin, inAnim))
                    // The top bar background is force-unwrapped here, so the renderer callback
                    // must supply it on this path.
                    getSkinViewTopClothBg(skinId, editPageTopBarBackground!!)
                    outAnim.start()

                    // The in-animation listener is attached after outAnim.start(); with a zero
                    // duration this relies on the out listener starting inAnim only after this
                    // line has run, that is, asynchronously.
                    inAnim.addListener(RenderSkinAnimatorListener2(this, skinId))
                } else {

                    if (editPageBackground != null) {
                        val isFoldingMode = UIConfigMonitor.isFoldingModeOpen(activity)
                        val type =
                            configuration.background.contentCenterBg.type
                        val isHorizon = type == 2
                        // Folding mode, multi-window mode or a horizontal center background (type
                        // 2) take the manual-skin handling; other cases scale the background
                        // through getSkinViewBackground.
                        if (isFoldingMode || isInMultiWindowMode || isHorizon) {
                            if (isManualSkin) {
                                val delayTime =
                                    if (mViewModel.isTwoPageSkinConfigChange && isDevicePad) 800L else 300L
                                if ("color_skin_horizon_line" == skinId) {
                                    // The horizon-line skin first pushes title margin and line
                                    // spacing to SkinFloatStore after 15 ms, then applies the
                                    // background, and clears mIsAbnormalEnd afterwards.
                                    mRichRecyclerView?.postDelayed({
                                        SkinFloatStore.setMargin(this, titleLineHeight)
                                        SkinFloatStore.setSpacing(
                                            this,
                                            contentLineHeight
                                        )
                                        if (withRichNoteLiveInvoke) {
                                            mBackGround?.postDelayed({ applyManualSkinLater(skinId, editPageBackground) }, delayTime)
                                        } else {
                                            mChangeManualSkinRunnable?.run()
                                            setSkinViewBackgroundWhenSetManualSkin(
                                                skinId,
                                                editPageBackground
                                            )
                                        }
                                        mIsAbnormalEnd = false
                                    }, 15)
                                } else {
                                    if (withRichNoteLiveInvoke) {
                                        mBackGround?.postDelayed({ applyManualSkinLater(skinId, editPageBackground) }, delayTime)
                                    } else {
                                        mChangeManualSkinRunnable?.run()
                                        setSkinViewBackgroundWhenSetManualSkin(
                                            skinId,
                                            editPageBackground
                                        )
                                    }
                                }
                            } else {
                                // Non-manual skins hide the manual skin view before the background
                                // is set.
                                SkinManager.setManualSkinViewGone(this)
                                setSkinViewBackgroundWhenSetManualSkin(skinId, editPageBackground)
                            }
                        } else {
                            // 非手机折叠屏
                            val editSkinBackground = getSkinViewBackground(editPageBackground)
                            editSkinBackground?.let {
                                setSkinViewBackgroundIfNeed(skinId, it)
                            }
                        }
                    }
                    // Force-unwrapped like the animated path; the non-animated path then finishes
                    // rendering immediately with false.
                    getSkinViewTopClothBg(skinId, editPageTopBarBackground!!)
                    finishSkinRender(false)
                }
                // The two-page config flag is cleared once per render callback, after its value
                // has chosen the delay above.
                mViewModel.isTwoPageSkinConfigChange = false
            }
        }
        scrollBarHelper.refreshScrollbarColor(skinId)
    }

    /** 皮肤状态变化（重新）应用 [EditPageSkinRenderer.getEditPageContentOffset].bottom */
    private fun refreshRecycleViewSkinBottom() {
        // A null renderer or offset gives a bottom of 0.
        mRichEditor?.setRecycleViewSkinBottom(
            skinRenderer?.editPageContentOffset?.bottom ?: 0
        )
    }

    private fun applyManualSkinLater(
        skinId: String,
        editPageBackground: Drawable,
    ) {
        // Run inside a delayed post, so the manual-skin runnable and background are applied after
        // the delay chosen in renderSkin.
        mChangeManualSkinRunnable?.run()
        setSkinViewBackgroundWhenSetManualSkin(skinId, editPageBackground)
    }

    private fun resetErrorTips() {
        // Error tips are re-shown only when they already exist and are visible; a hidden or absent
        // tip is left alone.
        val show = mErrorCOUIToolTips != null && mErrorCOUIToolTips!!.visibility == View.VISIBLE
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "resetErrorTips show=$show")
        if (show) {
            updateErrorTipsShow(show)
        }
    }

    fun resizeBlockImage(hasSmallImage: Boolean) {
        // The selection info is parsed as a JSON list of AttachFile; a parse failure yields null
        // and nothing is resized.
        webViewContainer?.getSelectionInfo { info: String ->
            val result: List<AttachFile>? = try {
                Gson().fromJson(info, object : TypeToken<List<AttachFile>>() {}.type)
            } catch (e: Throwable) {
                null
            }

            if (result != null) {
                // Entries missing an attach id or type are dropped before any replacement.
                val lists = result.filter {
                    it.attachId != null && it.attachType != null
                }
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "resizeBlockImage hasSmallImage : $hasSmallImage, targets : $lists")
                lists.forEach { attachFile ->
                    attachFile.attachId?.let { deId ->
                        webViewContainer?.replaceText(
                            deId = deId,
                            replacement = if (hasSmallImage) "size-whole" else "size-half",
                            countContext = null,
                        )
                        context?.applicationContext?.run {
                            if (hasSmallImage) {
                                OplusTrack.onCommon(
                                    applicationContext,
                                    "2001027",
                                    "event_click_image_to_large",
                                    null
                                )
                            } else {
                                OplusTrack.onCommon(
                                    applicationContext,
                                    "2001027",
                                    "event_click_image_to_small",
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    suspend fun resolveTouchShareBgColorForCapture(): Int? {
        // A missing or empty skin id is treated as color_skin_white.
        val skinId = mViewModel.mRichData?.metadata?.skinId?.takeIf { it.isNotEmpty() }
            ?: "color_skin_white"
        // Only pure-background skins have a single share color; other skins return null.
        if (!SkinManager.isSkinBgPure(skinId)) return null
        val isUnfolded = ResponsiveUiHelper2.isUnfolded(context)
        // The edit page is resolved in a scope built on the caller's coroutine context, so
        // cancelling the caller cancels the lookup.
        val skinPage = SkinManager.getEditPage(CoroutineScope(coroutineContext), skinId, isUnfolded)
            ?: return null
        // Zero is the default for an unparsable color and is mapped to null, so a
        // transparent-black configured color also reads as absent.
        val color = SkinManager.getIntColor(skinPage.background.contentCenterBg.color, 0)
        return color.takeIf { it != 0 }
    }
}
