package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.ResourceUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.factory.SkinFloatStore
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import shared.helper.common.fragment.MessageBuilder
import java.io.FileNotFoundException

open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private var mRichRecyclerView: WebView? = null
    private var mRectScrollY = 0f
    private var mRichEditor: WVRichEditor? = null
    private var mTopCloth: View? = null
    private var mBackCloth: View? = null
    private var mBackGround: LinearLayout? = null
    private var titleLineHeight = 1.71f
    private var contentLineHeight = 1.8f
    private var cssProperty: CSSPropertyManager? = null
    open var isDevicePad: Boolean = false
    private var menuBuildNewNoteIcon: ImageView? = null
    private var mToolBar: COUIToolbar? = null
    private var mAddWidgetBtn: MenuItem? = null
    private var mDeleteNoteBtn: MenuItem? = null
    private var mEncryptBtn: MenuItem? = null
    private var mMoveFolder: MenuItem? = null
    private var mRemindBtn: MenuItem? = null
    private var mTopNoteBtn: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    private var mNavigationBarInsetsBottom = 0
    var mSkinBoardDialog: SkinBoardDialog? = null
    private var mPaintView: CoverPaintView? = null
    private var isHigherFeatureListVersion = false
    private val renderingSkins: ArrayList<String> = ArrayList()
    var mChangeManualSkinRunnable: Runnable? = null
    var popToolKit: WVToolKitPopupWindow? = null
    private var summaryController: SummaryControllerInterface? = null
    private var twoPane = false
    private var webViewContainer: NoteWebViewBridge? = null

    /**
     * Adjusts the bottom margins of the editor and the paint view when switching between edit and view mode.
     */
    private fun updateBottomMarginOnSelected(isEditMode: Boolean, skipMarginUpdate: Boolean) {
        val toolbarHeight = mRichEditor?.currentVisibleToolbar?.toolbarView()?.height ?: 0
        val recyclerParams = mRichRecyclerView?.layoutParams
        val paintParams = mPaintView?.layoutParams
        val activity = activity
        val largeTopTool = ToolbarMenuItemHelper.isLargeTopTool(this.activity, twoPane, getWebFragmentWidth())
        var bottomOffset: Int
        val navigationHeight: Int
        if (activity is MainActivity) {
            val navigationView = activity.findViewById<COUINavigationView>(R.id.bottom_menu)
            bottomOffset = getBottomOffset()
            // The navigation padding is excluded, so only the visible menu height counts. Outside
            // MainActivity both the offset and the height are zero.
            navigationHeight = navigationView.height - navigationView.paddingBottom
        } else {
            bottomOffset = 0
            navigationHeight = 0
        }
        if (isEditMode) {
            if (popToolKit?.isShowing == true && twoPane) {
                // While searching, an edit-mode request on the two-pane popup leaves edit mode
                // instead of moving the toolkit.
                if (sharedViewModel.isSearch.value == true) {
                    enterViewMode()
                } else {
                    popToolKit?.updateLocation(bottomOffset, isEditMode)
                }
            }
            if (!skipMarginUpdate) {
                if (!largeTopTool) {
                    // In edit mode the bottom offset is rebuilt from the navigation bar inset and
                    // the toolbar height. This replaces the value from getBottomOffset(), so the
                    // editor ends right above the edit toolbar.
                    bottomOffset = mNavigationBarInsetsBottom + toolbarHeight
                }
                val recyclerView = mRichRecyclerView
                // A zoomed editor needs a larger margin so that the visible area ends above the toolbar
                val recyclerViewMargin = if (!MessageBuilder.isScaleLocked(this) && recyclerView != null
                    && recyclerView.scaleY > 1.0 && recyclerParams is ViewGroup.MarginLayoutParams
                ) {
                    // With scaleY above 1 the content is stretched about its pivot, so part of the
                    // visible area still runs under the toolbar. The extra margin is the height
                    // lost to the scale, added to the toolbar offset. For example, with height
                    // 1000, bottomOffset 200, a current bottomMargin of 100 and scaleY 1.25:
                    // visibleHeight = 1000 - (200 - 100) = 900, then 900 - 900 / 1.25 = 180, so
                    // the margin becomes 180 + 200 = 380.
                    val visibleHeight = (recyclerView.height - (bottomOffset - recyclerParams.bottomMargin)).toFloat()
                    (visibleHeight - visibleHeight / recyclerView.scaleY).toInt() + bottomOffset
                } else {
                    bottomOffset
                }
                if (recyclerParams is ConstraintLayout.LayoutParams) {
                    if (isDevicePad && !largeTopTool) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "edit mode height:${mRichRecyclerView?.height}")
                        // On pad without the large top tool, the height grows by the bottom
                        // navigation's content height in edit mode. View mode subtracts the same
                        // amount, so the two branches must stay symmetric or the height drifts on
                        // every switch.
                        recyclerParams.height = (mRichRecyclerView?.height ?: 0) + navigationHeight
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "edit mode add ${recyclerParams.height}")
                    }
                    NoteLoggers.logger.log(
                        3, "WVNoteViewEditFragment",
                        "marginRecyclerParams.bottomMargin:${recyclerParams.bottomMargin}-recyclerViewMargin:$recyclerViewMargin"
                    )
                    // Layout params are only reassigned when the margin really changes, so an
                    // unchanged value does not trigger another layout pass.
                    if (recyclerParams.bottomMargin != recyclerViewMargin) {
                        recyclerParams.bottomMargin = recyclerViewMargin
                        mRichRecyclerView?.layoutParams = recyclerParams
                    }
                }
                if (paintParams is ViewGroup.MarginLayoutParams) {
                    NoteLoggers.logger.log(
                        3, "WVNoteViewEditFragment",
                        "marginParams.bottomMargin:${paintParams.bottomMargin}--marginBottom:$bottomOffset"
                    )
                    // Only the init margin is guarded by the change check. The paint view's params
                    // are always reassigned in edit mode.
                    if (paintParams.bottomMargin != bottomOffset) {
                        mRichEditor?.setPaintViewInitMargin(bottomOffset)
                    }
                    paintParams.bottomMargin = bottomOffset
                    mPaintView?.layoutParams = paintParams
                }
            }
        } else {
            if (popToolKit?.isShowing == true && twoPane) {
                popToolKit?.updateLocation(bottomOffset, isEditMode)
            }
            if (!skipMarginUpdate) {
                if (!largeTopTool) {
                    // In view mode the toolbar height is added on top of the navigation offset
                    // instead of replacing it.
                    bottomOffset += toolbarHeight
                }
                // While this panel type is open, the view-mode margins are left untouched. The
                // popup location above has already been updated at this point.
                if (mRichEditor?.mToolbar?.panel?.panelType == 3) {
                    return
                }
                val recyclerView = mRichRecyclerView
                // A zoomed editor needs a larger margin so that the visible area ends above the toolbar
                val recyclerViewMargin = if (!MessageBuilder.isScaleLocked(this) && recyclerView != null
                    && recyclerView.scaleY > 1.0 && recyclerParams is ViewGroup.MarginLayoutParams
                ) {
                    // This is the same zoom compensation as in edit mode, but bottomOffset here
                    // still includes the navigation offset plus the toolbar height. With scaleY at
                    // 1 or below, or when scaling is locked, the plain offset is used.
                    val visibleHeight = (recyclerView.height - (bottomOffset - recyclerParams.bottomMargin)).toFloat()
                    (visibleHeight - visibleHeight / recyclerView.scaleY).toInt() + bottomOffset
                } else {
                    bottomOffset
                }
                if (recyclerParams is ConstraintLayout.LayoutParams) {
                    if (isDevicePad && !largeTopTool) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "view mode height:${mRichRecyclerView?.height}")
                        // This undoes the height added when entering edit mode. It assumes
                        // navigationHeight has not changed since then.
                        recyclerParams.height = (mRichRecyclerView?.height ?: 0) - navigationHeight
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "view mode subtract ${recyclerParams.height}")
                    }
                    NoteLoggers.logger.log(
                        3, "WVNoteViewEditFragment",
                        "marginRecyclerParams.bottomMargin:${recyclerParams.bottomMargin}--recyclerViewMargin:$recyclerViewMargin"
                    )
                    if (recyclerParams.bottomMargin != recyclerViewMargin) {
                        recyclerParams.bottomMargin = recyclerViewMargin
                        mRichRecyclerView?.layoutParams = recyclerParams
                    }
                }
                if (paintParams is ViewGroup.MarginLayoutParams) {
                    if (paintParams.bottomMargin != bottomOffset) {
                        mRichEditor?.setPaintViewInitMargin(bottomOffset)
                        paintParams.bottomMargin = bottomOffset
                        mPaintView?.layoutParams = paintParams
                    }
                }
            }
        }
    }

    private fun setSkinColorBack(
        skinId: String?,
        isColorBack: Boolean,
        topClothColor: Int,
        backgroundColor: Int,
        backClothColor: Int,
        isNeedAddNeeSkin: Boolean = false
    ) {
        if (SkinData.isManualSkin(skinId)) {
            // For a manual skin, the view state and line heights are not applied now. They are
            // stored in a runnable for later, and the latest call replaces any earlier one.
            mChangeManualSkinRunnable = Runnable {
                SkinManager.updateSkinViewState(0, mTopCloth, mBackCloth, mBackGround, topClothColor, backgroundColor, backClothColor)
                SkinFloatStore.applyTitleLineHeight(this, titleLineHeight)
                SkinFloatStore.applyContentLineHeight(this, contentLineHeight)
            }
        } else if (isColorBack) {
            SkinManager.updateSkinViewState(1, mTopCloth, mBackCloth, mBackGround, topClothColor, backgroundColor, backClothColor)
        } else {
            SkinManager.updateSkinViewState(2, mTopCloth, mBackCloth, mBackGround, topClothColor)
        }
        val from = LayoutInflater.from(context)
        val manualSkinType = SkinData.getManualSkinType(skinId)
        SkinManager.changeManualSkinType(
            this,
            from,
            manualSkinType,
            mBackGround,
            -mRectScrollY,
            false,
            isNeedAddNeeSkin = isNeedAddNeeSkin,
            isDevicePad = UiHelper.isDevicePad()
        )
    }

    internal fun setSkinCssParams(context: Context, skinId: String, editPage: Skin.EditPage) {
        // Without a CSS property manager, no skin CSS is applied.
        val cssProperty = this.cssProperty ?: return
        try {
            val skinCssParams = cssProperty.getCssParamsFromSkinEditPage(
                context,
                skinId, editPage,
                ResourceUtils.isSwitchToSystemFontFromThird()
            )
            webViewContainer?.applySkinCss(skinCssParams, null)
        } catch (e: Throwable) {
            NoteLoggers.logger.log(5, "WVNoteViewEditFragment", "setSkinCss fail:" + e.message)
            // A missing skin file falls back to the default skin and resets the stored skin. Other
            // failures are only logged, and the current skin stays.
            if (e is FileNotFoundException) {
                mSkinBoardDialog?.updateDefaultSkin()
                SkinManager.resetSkin(skinId)
            }
        }
    }

    private fun setSkinViewBackgroundIfNeed(skinId: String, bg: Drawable?) {
        // A skin that is still in the rendering list keeps its current background, so a pending
        // render is not overwritten.
        if (renderingSkins.contains(skinId)) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "renderingSkins contains skinId: $skinId, return")
            return
        } else {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "renderingSkins contains skinId: $skinId, return")
            mBackGround?.background = bg
        }
    }

    private fun setSkinViewBackgroundWhenSetManualSkin(skinId: String, editPageBackground: Drawable?) {
        // The white color skin in a quick note uses the plain window background color, picked by
        // dark mode, instead of the edit page drawable. This branch does not check renderingSkins.
        if (this is WVQuickNoteViewEditFragment && "color_skin_white" == skinId) {
            val context = this.context ?: return
            val colorDrawable = if (DarkModeUtil.isDarkMode(this.context)) {
                ColorDrawable(context.resources.getColor(R.color.coui_window_background))
            } else {
                ColorDrawable(context.resources.getColor(R.color.window_background_color))
            }
            mBackGround?.background = colorDrawable
        } else {
            val context2 = this.context ?: return
            val currentBackground =
                if (SkinData.isAddManualSkin && DarkModeUtil.isDarkMode(this.context) && SkinData.isManualSkin(skinId)
                ) {
                    ColorDrawable(context2.resources.getColor(R.color.coui_window_background))
                } else editPageBackground
            setSkinViewBackgroundIfNeed(skinId, currentBackground)
        }
    }

    /**
     * Removes the speech data from the summary card for a command, or while a command card is generating.
     */
    private fun removeStreamingSpeechData(isCommand: Boolean) {
        // Speech data is only removed for a command, or while a command card is still generating.
        if (!isCommand && summaryController?.isCommandCardGenerating() != true) {
            return
        }
        summaryController?.summaryCardStateUiHelper?.removeSpeechData(mViewModel.mRichData?.webItems)
    }

    private fun setToolBarMenuDisable(enabled: Boolean) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "setToolBarMenuDisable enabled:$enabled")
        // 分屏禁用分享
        mShareBtn?.isEnabled = enabled && !mSplitScreenHelper.mDisableWhenSplitScreen
        menuBuildNewNoteIcon?.isEnabled = enabled && checkBuildNewNoteIconIsEnable()
        // Menu items for a recycled note are left as they are; only share and new-note icons
        // change.
        if (!this.isRecycledNote()) {
            mMoveFolder?.isVisible = enabled && this.isMoveMenuVisible()
            this.mRemindBtn?.setVisible(enabled)
            this.mEncryptBtn?.setVisible(enabled)
            this.mTopNoteBtn?.setVisible(enabled)
            updateAddWidgetBtnEnabled(enabled)
            // Delete stays visible when disabled if the note has attachments and voice input is
            // not running.
            this.mDeleteNoteBtn?.setVisible(enabled || (!mViewModel.isVoiceInput && mViewModel.hasAttach))
            this.mAddWidgetBtn?.setVisible(enabled)
        }
    }

    internal fun setToolBarVisibleButtonEnable(enabled: Boolean) {
        val setToolBarUiEnable = !isHigherFeatureListVersion && enabled
        // Posted to the toolbar so that the menu items change after the pending toolbar layout, on
        // the UI thread.
        mToolBar?.post {
            setToolBarMenuDisable(enabled)
        }
        val message = "setToolBarOverFlowViewEnable $enabled calEnable $setToolBarUiEnable"
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", message)
    }
}
