/*
 * Shows AI-ask reference results in a bottom-sheet dialog and keeps it in step with a view model
 * through three flow collectors. The static show call cancels old collectors, tears down any sheet
 * still on screen, recreates the coroutine scope if a release cancelled it, builds the sheet,
 * starts the collectors and shows it. Each emitted reference list goes through loadData, which
 * splits the references into a matched and a non-matched section and then either builds the grid
 * adapter or updates the existing one. Release is reached from the close item, the dismiss
 * listener or a hide from the view model, and cancels everything before dropping the dialog,
 * adapter and list.
 */
package com.oplus.support.dmp.aiask.panel

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.provider.Settings
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.adapter.AIAskResultAdapter
import com.oplus.support.dmp.aiask.interfaces.AIAskListener
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel
import com.oplus.support.dmp.aiask.widget.GroupBackgroundDecoration
import com.oplus.support.dmp.aiask.widget.ItemDividerDecoration
import com.oplus.support.dmp.aiask.widget.ItemPaddingDecoration
import com.oplus.support.dmp.aiask.widget.TopSpaceDecoration
import com.oplus.support.dmp.aiask.work.ThumbnailLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AIAskResultPanel {

    /**
     * The show call replaces this with a fresh Main scope whenever a release has cancelled it,
     * because jobs launched in a cancelled scope are cancelled at once and never run.
     */
    var scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var dialog: COUIBottomSheetDialog? = null
    private var resultAdapter: AIAskResultAdapter? = null
    internal var pictureList: COUIRecyclerView? = null
    /**
     * There is one job for each flow collector the show call starts, and each is cancelled before
     * a new show and on release.
     */
    private var loadJob: Job? = null
    private var viewModelJob: Job? = null
    private var interfaceJob: Job? = null

    /**
     * Can run more than once, since dismiss re-enters it through the dismiss listener. The scope
     * is cancelled here and recreated when the panel is shown again.
     */
    fun release() {
        // Cancels every pending thumbnail task in the shared work session, if a session exists.
        ThumbnailLoader.workSession?.cancelAll()
        loadJob?.cancel()
        viewModelJob?.cancel()
        interfaceJob?.cancel()
        scope.cancel()
        dialog?.dismiss()
        dialog = null
        resultAdapter = null
        // Detaching the adapter lets the list recycle its item views before the list reference is
        // dropped.
        pictureList?.adapter = null
        pictureList = null
    }

    companion object {
        private val TAG = "AIAskResultPanel"

        // Section keys of the adapter's section map
        private const val SECTION_FROM = 0
        private const val SECTION_NON = 1

        @JvmStatic
        fun showAIAskResultSheetDialog(
            panel: AIAskResultPanel,
            context: Context,
            mViewModel: AIAskViewModel,
            aiAskInterface: AIAskListener
        ) {
            // Stops collectors left from an earlier show, so two sets never drive the same panel;
            // cancelling a job that is already cancelled does nothing.
            panel.loadJob?.cancel()
            panel.viewModelJob?.cancel()
            panel.interfaceJob?.cancel()

            val exist = panel.dialog
            // A sheet still on screen is torn down before the replacement is built. Release
            // cancels scope, so a fresh one is created below when needed.
            if (exist != null && exist.isShowing) {
                panel.release()
            }
            if (!panel.scope.isActive) {
                panel.scope = CoroutineScope(Dispatchers.Main)
            }
            val bottomSheetDialog = COUIBottomSheetDialog(context, R.style.AIAskCustomBottomSheetDialog)
            bottomSheetDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.ai_ask_layout_panel, null))
            // Keeps the system's force-dark mode from recolouring the sheet's content.
            bottomSheetDialog.getContentView().isForceDarkAllowed = false
            val panelToolbar = bottomSheetDialog.getContentView().findViewById<COUIToolbar>(R.id.ai_ask_panel_toolbar)
            panelToolbar.setTitle(context.getString(R.string.ai_ask_title_default))
            panelToolbar.setVisibility(View.VISIBLE)
            panelToolbar.setIsTitleCenterStyle(true)
            panelToolbar.inflateMenu(R.menu.ai_ask_menu_panel_item)
            val closeItem = panelToolbar.getMenu().findItem(R.id.ai_ask_menu_close)
            // Closing from the menu releases the panel directly, which dismisses the dialog, and
            // the dismiss listener then runs release again.
            closeItem.setOnMenuItemClickListener {
                panel.release()
                true
            }
            // Any dismiss of this dialog releases the panel, so its collectors do not outlive it.
            bottomSheetDialog.setOnDismissListener(AIAskDismissListener(panel))
            panel.pictureList = bottomSheetDialog.getContentView().findViewById(R.id.ai_ask_panel_result_rv)

            // load data
            panel.loadJob = panel.scope.launch(Dispatchers.Main) {
                // Every emitted reference list is rebuilt into sections; loadData decides whether
                // to create an adapter or update the current one.
                mViewModel.referencesFlow.collect { references ->
                    loadData(panel, context, panel.pictureList, mViewModel, references, aiAskInterface)
                }
            }

            panel.viewModelJob = panel.scope.launch(Dispatchers.Main) {
                // A true value rebinds every item so that each one picks up theme changes, and a
                // false value is ignored.
                mViewModel.refreshTheme.collect { refresh ->
                    if (refresh) {
                        panel.resultAdapter?.notifyDataSetChanged()
                    }
                }
            }

            panel.interfaceJob = panel.scope.launch(Dispatchers.Main) {
                // Hiding uses cancel, which dismisses the dialog and so runs release through the
                // dismiss listener. That also cancels this collector, so a later true cannot show
                // this dialog again.
                mViewModel.showMoreState.collect { visible ->
                    if (visible) {
                        if (panel.dialog != null && !panel.dialog!!.isShowing) {
                            panel.dialog!!.show()
                        }
                    } else {
                        if (panel.dialog != null && panel.dialog!!.isShowing) {
                            panel.dialog!!.cancel()
                        }
                    }
                }
            }

            // show dialog
            if (context !is Activity && (context as? ContextWrapper)?.baseContext !is Activity) {
                // With overlay permission and a window, the window is switched to the
                // application-overlay type before it is shown.
                if (Settings.canDrawOverlays(context) && bottomSheetDialog.window != null) {
                    bottomSheetDialog.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    bottomSheetDialog.show()
                } else {
                    // Any exception from show is swallowed here, and the debug line is logged
                    // whether or not show failed.
                    runCatching { bottomSheetDialog.show() }
                    Logger.d(TAG, "showAIAskResultSheetDialog maybe failed, because context is [${context.javaClass}]")
                }
            } else {
                bottomSheetDialog.show()
            }
            // Stored after show; loadData treats a stored, showing dialog with an adapter as the
            // sign to update in place rather than rebuild.
            panel.dialog = bottomSheetDialog
        }

        /**
         * Rebuilds the two sections for one reference list, then either wires a new adapter into
         * the grid or pushes the sections into the current adapter.
         */
        private fun loadData(panel: AIAskResultPanel, context: Context, resultRecyclerView: COUIRecyclerView?,
                             aiAskViewModel: AIAskViewModel, refs: List<Reference>, aiAskInterface: AIAskListener) {
            Logger.d(TAG, ">>> panelView loadData: referencesSize=${refs.size} aiAskInterface=$aiAskInterface")

            // Use interface-provided available scopes
            val availableScopes: Array<QueryScope> = aiAskInterface.getAvailableScopes()

            var sectionMap = SparseArray<Map<String, List<Reference>>>()

            // Split references by the first available scope that has matches
            var useInterfaceLogic = false
            // Example: with scopes [A, B] and references typed [B, B, C], A matches nothing and is
            // skipped, so FROM holds the two B references grouped and NON holds the C one; scopes
            // after the first match are never tried.
            for (scope in availableScopes) {
                val filteredEntries = refs.filter { it.dataType == scope }
                if (filteredEntries.isEmpty()) {
                    continue
                }
                sectionMap.put(SECTION_FROM, AIAskUtils.groupReferencesByType(filteredEntries))
                val filteredNonMatchedEntries = refs.filter { it.dataType != scope }
                sectionMap.put(SECTION_NON, AIAskUtils.groupReferencesByType(filteredNonMatchedEntries))
                useInterfaceLogic = true
                break
            }

            // With no scopes, or with no reference in any of them, FROM is empty and NON groups
            // every reference.
            if (!useInterfaceLogic) {
                sectionMap.put(SECTION_FROM, emptyMap<String, List<Reference>>())
                sectionMap.put(SECTION_NON, AIAskUtils.groupReferencesByType(refs))
            }

            // The column count comes from a resource integer, so it can differ per configuration.
            val column = context.resources.getInteger(R.integer.ai_ask_picture_panel_column)
            // A new adapter is built when no dialog is showing or no adapter exists, as on the
            // first emission after a show; otherwise the existing adapter is updated.
            if (panel.dialog == null || !panel.dialog!!.isShowing || panel.resultAdapter == null) {
                val adapter = AIAskResultAdapter(aiAskViewModel, sectionMap, availableScopes.isNotEmpty())
                adapter.isPanelMode = true
                adapter.updateItems(adapter.allItems, adapter.showHeaders)
                panel.resultAdapter = adapter
                resultRecyclerView?.let { rv ->
                    rv.itemAnimator = null
                    rv.layoutManager = GridLayoutManager(
                        context,
                        column,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                    // Keeps up to 15 off-screen item views for reuse without rebinding.
                    rv.setItemViewCacheSize(15)

                    val recommendCardBackgroundDecoration = GroupBackgroundDecoration(
                        COUIContextUtil.getAttrColor(
                            context,
                            com.support.appcompat.R.attr.couiColorCard
                        )
                    )
                    recommendCardBackgroundDecoration.addItemTypes(listOf(7))
                    // Decorations draw and add their offsets in the order they were added:
                    // background first, then padding, then dividers.
                    rv.addItemDecoration(recommendCardBackgroundDecoration)
                    rv.addItemDecoration(ItemPaddingDecoration())
                    // Both divider arguments are 32dp converted to pixels.
                    val itemDividerDecoration = ItemDividerDecoration(
                        context,
                        AIAskUtils.dipToPx(32f),
                        AIAskUtils.dipToPx(32f)
                    )
                    itemDividerDecoration.addItemTypes(listOf(4, 6, 5, 8, 3))
                    rv.addItemDecoration(itemDividerDecoration)
                    rv.adapter = panel.resultAdapter
                    if (rv.itemDecorationCount == 0) {
                        rv.addItemDecoration(TopSpaceDecoration(AIAskUtils.dipToPxInt(16)))
                    }
                }
            } else {
                // Updating in place keeps the list's layout manager and decorations, so the
                // decorations are not added a second time.
                panel.resultAdapter?.updateItems(sectionMap, availableScopes.isNotEmpty())
            }
        }
    }
}
