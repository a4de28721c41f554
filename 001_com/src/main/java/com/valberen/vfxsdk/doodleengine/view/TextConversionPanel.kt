/*
 * A bottom-sheet panel that shows either a loading animation or converted text, with cancel, copy
 * and convert menu items. The owner switches states through setLoading, which also stores the text
 * and flag so that initView can rebuild the same state when views are created later;
 * onSaveInstanceState persists both. Copy and convert reach one OnButtonClickListener as TYPE_COPY
 * or TYPE_CONVERT. Each menu choice and the fragment's destruction report a map of string codes to
 * SelectedContentSecondMenuEvent. A panel recreated from saved state, or one that receives a
 * configuration change, dismisses its parent bottom sheet instead of staying shown.
 */
package com.valberen.vfxsdk.doodleengine.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.garberex.appcompat.cardview.COUICardView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.anim.EffectiveAnimationView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.statics.SelectedContentSecondMenuEvent
import com.valberen.vfxsdk.logger.AppLogger

class TextConversionPanel : COUIPanelFragment() {
    private var loadingView: FrameLayout? = null
    private var contentContainer: COUICardView? = null
    private var convertText: COUITextView? = null
    private var rotatingView: EffectiveAnimationView? = null
    private var progressTips: TextView? = null
    private var listener: OnButtonClickListener? = null
    private var content: String? = null
    private var isLoading = false
    /**
     * Set only when restored from a saved Bundle, and consumed once in onResume.
     */
    private var dismissWhenResumed = false

    /**
     * Codes passed to OnButtonClickListener.onButtonClick; cancel sends no code.
     */
    private val TYPE_CONVERT = 0
    private val TYPE_COPY = 1


    companion object {
        private const val KEY_CONTENT = "CONTENT"
        private const val KEY_LOADING = "LOADING"
        private const val TAG = "TextConversionPanel"

        fun newInstance() = TextConversionPanel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored values feed initView, and restoration also arms dismissal on the next resume.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString(KEY_CONTENT)
            isLoading = savedInstanceState.getBoolean(KEY_LOADING, false)
            dismissWhenResumed = true
        }
    }

    /**
     * Any configuration change closes the enclosing bottom sheet rather than rebuilding the panel
     * in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismissPanel()
    }

    /**
     * Does nothing when the parent fragment is absent or is not a COUIBottomSheetDialogFragment.
     */
    private fun dismissPanel() {
        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
    }

    override fun initView(panelView: View) {
        // Without an activity, view stays null and nothing is added to the content view.
        val view  = activity?.let {
            LayoutInflater.from(it).inflate(R.layout.de_text_conversion_panel, null, false)?.apply{
                findViewById<COUIToolbar>(R.id.toolbar)?.apply {
                    title = context.resources.getString(R.string.de_convert_text)
                    setIsTitleCenterStyle(true)
                    inflateMenu(R.menu.menu_panel_convert)
                    menu.findItem(R.id.cancel).setOnMenuItemClickListener {
                        dismissPanel()
                        // Action codes "1", "2" and "3" mark cancel, convert and copy in the
                        // reported event.
                        commonOperation("1")
                        true
                    }
                    // Copy dismisses before notifying the listener, while convert notifies first
                    // and then dismisses.
                    menu.findItem(R.id.copy).setOnMenuItemClickListener {
                        dismissPanel()
                        listener?.onButtonClick(TYPE_COPY)
                        commonOperation("3")
                        true
                    }
                    menu.findItem(R.id.convert).setOnMenuItemClickListener {
                        listener?.onButtonClick(TYPE_CONVERT)
                        dismissPanel()
                        commonOperation("2")
                        true
                    }
                }
                loadingView = findViewById(R.id.loading)
                progressTips = resources.getString(R.string.de_loading).let { findViewById<TextView>(R.id.progress_tips).apply { setText(it) } }
                contentContainer = findViewById(R.id.content_view)
                rotatingView = loadingView?.findViewById(R.id.progress)
                convertText = findViewById(R.id.convertText)
                // Mirrors setLoading, so a state set before the views existed, or restored from
                // the Bundle, appears once inflated.
                if(isLoading) {
                    loadingView?.visibility = View.VISIBLE
                    contentContainer?.visibility = View.GONE
                    rotatingView?.playAnimation()
                } else {
                    loadingView?.visibility = View.GONE
                    contentContainer?.visibility = View.VISIBLE
                    convertText?.text = content
                }
            }
        }
        (contentView as? ViewGroup)?.addView(view)
    }

    /**
     * Builds a map with function "1", insert_way "2" and the given action, and hands it to
     * onSaveCommon.
     */
    private fun commonOperation(actionId: String){
        mutableMapOf("function" to "1", "insert_way" to "2", "action" to actionId)
            .also { SelectedContentSecondMenuEvent.onSaveCommon(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any later button callback finds no listener and is skipped.
        listener = null
        AppLogger.PAINT.d(TAG, "onDestroy&onCommon")
        // Destruction reports insert_way "1" and action "1" through onCommon, separate from the
        // menu events sent through onSaveCommon.
        mutableMapOf("function" to "1", "insert_way" to "1", "action" to "1")
            .also { SelectedContentSecondMenuEvent.onCommon(it) }
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }

    /**
     * Before initView the view references are null, so only content and isLoading are stored.
     * Because content defaults to an empty string, setLoading(true) also clears the stored text.
     */
    fun setLoading(loading: Boolean, content:String = "") {
        this.content = content
        this.isLoading = loading
        if(loading) {
            loadingView?.visibility = View.VISIBLE
            contentContainer?.visibility = View.GONE
            rotatingView?.playAnimation()
        }else {
            loadingView?.visibility = View.GONE
            contentContainer?.visibility = View.VISIBLE
            convertText?.text = content
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CONTENT, this.content)
        outState.putBoolean(KEY_LOADING, this.isLoading)
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        ((parentFragment as? COUIBottomSheetDialogFragment)?.dialog as? COUIBottomSheetDialog)?.apply {
            setPanelBackgroundTintColor(
                COUIContextUtil.getAttrColor(this@TextConversionPanel.context, com.support.appcompat.R.attr.couiColorSurfaceWithCard))
        }
    }

    override fun onResume() {
        super.onResume()
        // A panel restored from saved state is dismissed once resumed
        if(dismissWhenResumed) {
            dismissWhenResumed = false
            // Posting through the view runs the dismissal after onResume returns; with no view,
            // the dismissal happens immediately.
            view?.post(::dismissPanel) ?: dismissPanel()
        }
    }

    interface OnButtonClickListener {
        fun onButtonClick(type: Int)
    }
}
