/*
 * Runs one of five actions chosen by kind, each a call given first and second cast to the needed
 * types. A mismatch between kind and the stored objects fails with a ClassCastException when run.
 */
package com.garberex.appcompat.bottomfloatingtoolbar

import android.content.Context

import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.httpdns.dns.DnsCombineLogic
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindowScrollListener
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.common.net.AcNetworkBase

class SwitchingRunnable(public val first: Any, public val second: Any, public val kind: Int) : Runnable {
   public override fun run() {
      when (this.kind) {
         0 -> ItemViewAnimatorImpl.runQueuedAction(this.first as ItemViewAnimatorImpl, this.second as Runnable)
         1 -> {
            val logic: DnsCombineLogic = this.first as DnsCombineLogic
            val host: String = this.second as String
            // The host is resolved with the flag argument fixed to true.
            DnsCombineLogic.resolveHost(logic, host, true)
         }
         2 -> ThirdLogDetailFragment.initToolbarState(this.first as ThirdLogDetailFragment, this.second as COUIToolbar)
         3 -> ToolKitPopupWindowScrollListener.showExtraMenuAndClearTips(
            this.first as ToolKitPopupWindowScrollListener,
            this.second as ToolKitPopupWindow
         )
         else -> AcChainManager.reportChain(this.first as Context, this.second as AcNetworkBase)
      }
   }
}
