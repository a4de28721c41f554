/*
 * Shows the AI text menu inside a bottom-sheet panel: initView inflates a layout with its own
 * toolbar, whose close item dismisses the parent sheet, and embeds AIGCTextMenuPreferenceFragment,
 * handing it the click listener and the divider and fade views it controls. onShow then makes the
 * sheet's mask and background transparent, hides the drag handle, expands the sheet, reports the
 * dialog height through onShowCallback, and on API 33 and above starts a shadow animation on the
 * coe view. clickListener must be set before initView runs, since its value is copied into the
 * child fragment there; onDestroy clears it.
 */
package com.nearme.note.activity.richedit.aigc.panel

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.preference.Preference
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.vfxsdk.rsview.COEAttachStateListener
import com.oplus.vfxsdk.rsview.COEShadowDrawable
import java.lang.ref.WeakReference

class AIGCTextMenuPanelFragment : COUIPanelFragment() {

    companion object {
        private const val TAG = "AIGCTextMenuPanelFragment"
        private const val KEY_FORM_WHERE = "key_form_where"
        /**
         * Evaluates to 250; setCoeAnimation negates it for both shadow offsets.
         */
        private const val OFFSET = (1000.0f / 4.0f).toInt()

        /** The tool bar's close item ([AigcPanelMenuItemClickListener] kind 0). */
        @JvmStatic
        fun onMenuItemSelected(fragment: AIGCTextMenuPanelFragment, item: MenuItem): Boolean {
            // Nothing is dismissed when the parent is not a COUIBottomSheetDialogFragment, but the
            // click is still reported as handled.
            fragment.dismissPanel()
            return true
        }
    }

    /**
     * Receives the dialog height later on the main thread, from a runnable posted in onShow; it
     * never fires if the drag view or its parent is missing.
     */
    var onShowCallback: ((height: Int) -> Unit)? = null
    /**
     * Read only once, in initView, when the preference fragment is created; later assignments do
     * not reach that fragment.
     */
    var clickListener: Preference.OnPreferenceClickListener? = null
    /**
     * Stays null until initView runs, and setCoeAnimation does nothing while it is null.
     */
    private var coeView: View? = null

    private fun dismissPanel() {
        (this.parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
    }
    private fun setCoeAnimation() {
        // Below API 33, or while no activity is attached, no shadow is set up and the view keeps
        // its own background.
        if (Build.VERSION.SDK_INT >= 33) {
            activity?.apply {
                coeView?.let { view ->
                    val radius = resources.getDimension(R.dimen.dp_28)
                    NoteLoggers.logger.log(Log.DEBUG, "AIGCTextMenuPanelFragment", "setCoeAnimation")
                    val drawable = COEShadowDrawable(this)
                    // Both offsets become -250.
                    drawable.offsetX = -OFFSET.toFloat()
                    drawable.offsetY = -OFFSET.toFloat()
                    drawable.refreshShadow()
                    view.background = drawable
                    // Each shader helper runs only if the drawable has a shader, after the
                    // drawable is already the background; the corner helper gets the dp_28
                    // dimension as its radius.
                    drawable.getShader()?.let { RectCornerShaderHelper.applyRectCorner(it, radius) }
                    drawable.getShader()?.let { LineAlphaShaderHelper.applyLineAlpha(it) }
                    drawable.getShader()?.let { LineWidthShaderHelper.applyLineWidth(it) }
                    drawable.getShader()?.let { SquircleShaderHelper.applySquircle(it) }
                    Log.i("VFX:COE_LOGGER", "COE:ShadowDrawable=>start")
                    // Start the frame animation once, bound to the view's attach state
                    if (drawable.status == COEShadowDrawable.StatusType.STOP) {
                        drawable.status = COEShadowDrawable.StatusType.RUNNING
                        // The view is held weakly, so the running drawable does not keep a
                        // detached view alive.
                        drawable.viewRef = WeakReference(view)
                        val attachListener = COEAttachStateListener(drawable)
                        drawable.attachStateListener = attachListener
                        view.addOnAttachStateChangeListener(attachListener)
                        // Posting to the Choreographer makes the drawable's frame callback run on
                        // the next frame.
                        Choreographer.getInstance().postFrameCallback(drawable.frameCallback)
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams", "CommitTransaction")
    override fun initView(panelView: View?) {
        // The panel's built-in toolbar is hidden; the inflated layout brings its own toolbar with
        // the close item.
        toolbar.visibility = View.GONE
        val layoutView =
            LayoutInflater.from(activity).inflate(R.layout.panel_aigc_text_menu_layout, null, false)
        coeView = layoutView.findViewById(R.id.coe_view)

        val dividerView = layoutView.findViewById<View>(R.id.divider_line)
        val bottomFadeView = layoutView.findViewById<View>(R.id.bottom_fade_view)
        val toolbar = layoutView.findViewById<COUIToolbar>(R.id.toolbar)
        toolbar?.apply {
            inflateMenu(R.menu.menu_panel_aigc_text)
            setLogo(R.drawable.aigc_menu_logo_old)
            setLogoDescription(R.string.rewrite_by_ai)
            setTitle(null)
            setIsTitleCenterStyle(false)
            menu.findItem(R.id.aigc_text_cancel).apply {
                title = SpannableString(getString(R.string.toolbar_close))
                    .apply {
                        val foregroundColorSpan = ForegroundColorSpan(
                            COUIContextUtil.getAttrColor(
                                toolbar.context,
                                R.attr.couiColorPrimary
                            )
                        )
                        // The span runs from 0 to the title's length, tinting the whole close
                        // label with couiColorPrimary taken from the toolbar's theme.
                        setSpan(foregroundColorSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                setOnMenuItemClickListener(AigcPanelMenuItemClickListener(0, this@AIGCTextMenuPanelFragment))
            }
        }
        // The child fragment gets the listener value current at this moment; commit schedules the
        // transaction, so the child is not attached yet when initView returns.
        childFragmentManager.beginTransaction()
            .replace(R.id.panel_aigc_text_menu_container, AIGCTextMenuPreferenceFragment().apply {
                listener = clickListener
                outDividerView = dividerView
                outBottomFadeView = bottomFadeView
            }).commit()
        (contentView as? ViewGroup)?.addView(layoutView)
        hideDragView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listener here stops this fragment from holding on to it after destruction.
        clickListener = null
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        // The casts give null when the parent or its dialog has another type, and the whole block
        // below is then skipped.
        val dialog = (parentFragment as? COUIBottomSheetDialogFragment)?.dialog as? COUIBottomSheetDialog
        dialog?.apply {
            setOutsideMaskColor(Color.TRANSPARENT)
            val designSheetFrameLayout = window?.findViewById<View>(R.id.design_bottom_sheet)
            designSheetFrameLayout?.background = null
            (dragableLinearLayout?.dragView?.parent as? View)?.visibility = View.GONE
            (dragableLinearLayout?.dragView?.parent as? View)?.post {
                onShowCallback?.invoke(dialogHeight)
                NoteLoggers.logger.log(Log.DEBUG, TAG, "onShowCallback height:" + dialogHeight)
            }
            // A failing cast or state change while expanding is swallowed without logging, so
            // onShow still goes on to the animation.
            kotlin.runCatching {
                (behavior as? COUIBottomSheetBehavior<FrameLayout>)?.setPanelState(COUIBottomSheetBehavior.STATE_EXPANDED)
            }
        }
        // Animation errors are caught and logged, so a shadow failure never breaks showing the
        // panel.
        runCatching {
            setCoeAnimation()
        }.onFailure {
            NoteLoggers.logger.e("AIGCTextMenuPanelFragment", "setCoeAnimation error ${it.message}")
        }
    }
}
