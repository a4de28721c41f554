/*
 * Keeps a bottom-sheet dialog visible after it is rebuilt from saved state, by forcing the alpha
 * of two of its views from 0 back to 1 just before they draw. On recreation, onViewCreated looks
 * up the panel's outside area and the sheet layout in the dialog and registers one pre-draw
 * listener on each view it finds. The views and listeners are kept in fields only so that
 * onDestroyView can unregister them and clear all four fields. Each listener holds the fragment
 * and its view weakly and unregisters itself when either is gone and its view can still be
 * reached.
 */
package com.oplus.note.notebook.internal

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelPercentFrameLayout
import com.oplus.note.logger.NoteLoggers
import java.lang.ref.WeakReference

class NotebookBottomSheetDialogFragment : COUIBottomSheetDialogFragment() {

    /**
     * Set only on recreation; stays null on a first launch, so onDestroyView then has nothing to
     * remove.
     */
    private var bottomSheetLayout: COUIPanelPercentFrameLayout? = null
    private var panelOutside: View? = null
    /**
     * Each listener is stored next to its view because removeOnPreDrawListener needs the same
     * instance that was added.
     */
    private var sheetListener: AlphaFixPreDrawListener? = null
    private var outsideListener: AlphaFixPreDrawListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The isAlive check is needed because calling a dead ViewTreeObserver throws.
        outsideListener?.let { listener ->
            panelOutside?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        sheetListener?.let { listener ->
            bottomSheetLayout?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        bottomSheetLayout = null
        panelOutside = null
        outsideListener = null
        sheetListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(
            3, "NotebookBottomSheetDialogFragment", "onViewCreated: isReCreate = ${savedInstanceState != null}"
        )
        // A fresh dialog is left alone; the alpha watch runs only when saved state is present.
        if (savedInstanceState != null) {
            panelOutside = bottomSheetDialog?.findViewById(com.support.panel.R.id.panel_outside)
            panelOutside?.let { panelOutside ->
                val listener = AlphaFixPreDrawListener(WeakReference(this), panelOutside)
                outsideListener = listener
                panelOutside.viewTreeObserver.addOnPreDrawListener(listener)
            }
            bottomSheetLayout = bottomSheetDialog?.findViewById(
                com.support.appcompat.R.id.design_bottom_sheet
            )
            bottomSheetLayout?.let { sheetView ->
                val listener = AlphaFixPreDrawListener(WeakReference(this), sheetView)
                sheetListener = listener
                sheetView.viewTreeObserver.addOnPreDrawListener(listener)
            }
        }
    }

    /**
     * Puts a view's alpha back to 1 when it is still 0 before drawing; unregisters itself
     * once the fragment or the view is gone.
     */
    private class AlphaFixPreDrawListener(
        private val fragmentWeakRef: WeakReference<NotebookBottomSheetDialogFragment>,
        view: View,
    ) : ViewTreeObserver.OnPreDrawListener {

        /**
         * A weak reference keeps this listener from holding the view in memory after the dialog
         * lets it go.
         */
        private val viewRef: WeakReference<View> = WeakReference(view)

        override fun onPreDraw(): Boolean {
            val fragment = fragmentWeakRef.get()
            val view = viewRef.get()
            // When nothing is left to fix, the listener removes itself if the view can still be
            // reached; a collected view cannot be reached, so its listener stays registered.
            if (fragment == null || view == null) {
                view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(this)
                return true
            }
            // Only an alpha of exactly 0 is reset, so views that are partly faded, such as 0.5,
            // are left as they are.
            if (view.alpha == 0f) {
                view.alpha = 1f
                NoteLoggers.untitledLogger.log(
                    3, "NotebookBottomSheetDialogFragment", "forceModifyAlpha: alpha = 1.0"
                )
            }
            // Returning true on every path lets the frame draw.
            return true
        }
    }
}
