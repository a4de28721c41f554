/*
 * Watches connectivity for the note editor. When a network becomes available, it moves work to the
 * disk IO executor. If no paragraph style is stored and the user notice is accepted, it fetches
 * the summary list from the stored base URL and starts the locale download. Capability changes and
 * loss are only logged.
 */
package com.nearme.note.activity.richedit.webview

import note.app.paragraph.style.AppContext
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.MyAppUtil
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.logger.NoteLoggers

class WVNoteViewEditNetworkCallback : ConnectivityManager.NetworkCallback() {
    companion object {
        // Only downloads when nothing is cached yet and the user notice was accepted.
        private fun downloadBaseUrlContent() {
            // No stored paragraph style counts as nothing cached; any stored style skips
            // the whole download.
            val uri = DoodleManager.paragraphRepoLazy.value.dao.getAnyStyleId()
            // A null id and an empty id are both treated as nothing stored.
            if (uri == null || uri.isEmpty()) {
                if (AppContext.paraStyleRepo.isAgreeUserNotice(MyAppUtil.getContext())) {
                    val baseUrl = AppContext.paraStyleRepo.getBaseUrl()
                    DoodleManager.downloaderLazy.value.fetchSummaryList(baseUrl)
                    // The locale download starts only after the summary list fetch has been
                    // requested.
                    DoodleManager.downloadForLocale()
                }
            }
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "onAvailable, $network")
        // The DAO query runs off the callback thread on the disk IO executor. Every onAvailable
        // call repeats the check, and once any style is stored the check stops the download.
        AppExecutors.getInstance().executeCommandInDiskIO { downloadBaseUrlContent() }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "onCapabilitiesChanged")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "onLost, $network")
    }
}
