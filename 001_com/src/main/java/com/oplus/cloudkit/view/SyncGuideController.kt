/*
 * Builds the cloud sync card controller and the info notify controller on the same list. It then
 * routes sync guide updates to the notify controller when cloud kit is off, or to the card's
 * buttons when it is on.
 */
package com.oplus.cloudkit.view

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.COUIRecyclerView
import com.nearme.note.guide.InfoNotifyController
import com.nearme.note.util.ConfigUtils

class SyncGuideController(syncGuideBuilder: SyncGuideBuilder) {
    class SyncGuideBuilder {
        var recyclerView: COUIRecyclerView? = null
        var fragment: Fragment? = null
        var refreshCallback: SyncTipsLayout.RefreshEnableCallback? = null
    }

    /**
     * Read once at construction, so a later config change does not switch the update path.
     */
    private val cloudKitEnabled: Boolean
    private val refreshCallback = syncGuideBuilder.refreshCallback
    val cloudSyncCard: CloudKitCardController
    val infoNotifyController: InfoNotifyController

    init {
        cloudKitEnabled = ConfigUtils.isUseCloudKit()
        val headTipsBuilder = HeadTipsBaseController.HeadTipsBuilder()
        headTipsBuilder.recyclerView = syncGuideBuilder.recyclerView
        // Two separate builders with the same recycler view, so both controllers drive the same
        // adapter.
        cloudSyncCard = CloudKitCardController(headTipsBuilder, syncGuideBuilder.fragment)
        val notifyController_Builder = HeadTipsBaseController.HeadTipsBuilder()
        notifyController_Builder.recyclerView = syncGuideBuilder.recyclerView
        infoNotifyController = InfoNotifyController(notifyController_Builder)
    }

    fun updateSyncGuideState(enabled: Boolean, showGuide: Boolean) {
        // The list may be pulled to sync while sync is on.
        refreshCallback?.onRefreshEnableChange(showGuide)
        if (!cloudKitEnabled) {
            infoNotifyController.setSyncGuideViewState(enabled, showGuide)
            return
        }
        val cardView = cloudSyncCard.cardView
        // Either button may be null; only the ones present change.
        cardView.ignoreButton?.isEnabled = enabled
        cardView.actionButton?.isEnabled = enabled
        cardView.updateTextColors()
    }
}
