/*
 * Builds the popup menu shown for a web link and carries out the action the user picks. create
 * checks the package manager to decide which entries apply, then fills a COUIPopupListWindow whose
 * click listener calls onPopupItemClick. That handler maps the clicked entry's title back to its
 * index in the fixed title array. Because entries can be left out, actions are keyed by title and
 * not by list position. Each action reports a statistic, and the window is closed afterwards.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Browser
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.ixlalor.note.R
import com.oplus.note.baseres.R as BaseResR
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketHelper
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.oplus.note.statistic.StatisticsCallSummary
import com.oplus.note.superlink.PopupWindowFactory
import com.oplus.note.utils.ClipboardUtils
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.statistics.OplusTrack

/**
 * When clickFrom is 1, the show-as-card entry is left out. webViewContainer may be null, and then
 * choosing that entry only reports statistics.
 */
class Web(
    val webViewContainer: NoteWebViewBridge?,
    val clickFrom: Int
) : PopupWindowFactory {
    companion object {
        private const val TAG: String = "SuperLinkMaker.Web"
        @JvmStatic
        fun onPopupItemClick(items:Array<String>, itemList:List<PopupListItem>, context:Context, link:String, zoomMode:Boolean, myself:Web, popWindow:COUIPopupListWindow, adapterView:AdapterView<*>?, view:View?, position:Int, id:Long): Unit {
            // position indexes the filtered itemList, not items. For example, if the card entry is
            // shown first at position 0, its title is found at index 4 and the card branch runs. A
            // title that is not found gives -1 and reaches the error branch.
            val selectIndex = items.indexOf(itemList[position].title)
            if (selectIndex == 0) {
                // The overlay-window entry always forces the zoom flag on. The plain open entry
                // below uses the flag it is given.
                MarketHelper.openUrl(context, link, true)
                StatisticsCallSummary.reportWebLinkClick(StatisticsCallSummary.WEBLinkClickType.OPEN_WITH_OVERLAY_WINDOW, context)
            } else if (selectIndex == 1) {
                MarketHelper.openUrl(context, link, zoomMode)
                StatisticsCallSummary.reportWebLinkClick(StatisticsCallSummary.WEBLinkClickType.OPEN_URL, context)
            } else if (selectIndex == 2) {
                myself.saveWebAddress(context, link)
                StatisticsCallSummary.reportWebLinkClick(StatisticsCallSummary.WEBLinkClickType.SAVE_URL, context)
            } else if (selectIndex == 3) {
                ClipboardUtils.copyToClipboard(context, BaseResR.string.oplus_copy_finish, link)
                StatisticsCallSummary.reportWebLinkClick(StatisticsCallSummary.WEBLinkClickType.COPY_URL, context)
            } else if (selectIndex == 4) {
                myself.webViewContainer?.scrollToAnchor(link, null)
               // Besides reportWebLinkClick, converting to a card logs a separate OplusTrack event
               // against the application context.
               OplusTrack.onCommon(
                    context.applicationContext,
                    "2001027",
                    "event_click_show_link_preview",
                    null
                )
                StatisticsCallSummary.reportWebLinkClick(StatisticsCallSummary.WEBLinkClickType.CONVERT_TO_CARD, context)
            } else {
                NoteLoggers.untitledLogger.error(TAG, "unsupported index selected.")
            }
            // Runs after every branch, including the unsupported one, so any click closes the
            // menu.
            popWindow.dismiss()
        }

    }

    @SuppressLint("UnsafeImplicitIntentLaunch")
    private fun hasSupportZoomModeHandle(context:Context, fixLink:String): Boolean {
        var maybeSupport = false
        try {
            val fixIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fixLink))
            val resolveInfo = context.packageManager.resolveActivity(fixIntent, PackageManager.MATCH_DEFAULT_ONLY)
            var activityInfo: ActivityInfo? = null
            if (resolveInfo != null) {
                activityInfo = resolveInfo.activityInfo
            }
            if (activityInfo != null) {
                val packageName = activityInfo.packageName
                val activityName = activityInfo.name
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createWebDialog ActivityInfo toString = " + packageName + ", activityName = " + activityName)
                // The test is false only when both the package and the activity match the excluded
                // pair. That handler is never checked for zoom mode, but other activities in the
                // same package still are.
                if (packageName != "com.ss.android.article.news" || activityName != "com.bytedance.news.foundation.router.AppLinkActivity") {
                    maybeSupport = OplusZoomWindowManagerProxy.isSupportZoomMode(context, packageName)
                }
            }
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "createWebDialog  isSupportZoomMode = " + maybeSupport)
        } catch (ignore: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "failed to find handle of link", ignore)
        }
        return maybeSupport
    }

    /**
     * Returns true only when some activity can view the link. A null context or any thrown error
     * gives false.
     */
    private fun isSupportOpenLink(context:Context?, link:String): Boolean {
        try {
            var needShowOpenUrl = false
            if (context != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                if (intent.resolveActivity(context.packageManager) != null) {
                    needShowOpenUrl = true
                }
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSupportOpenLink: " + needShowOpenUrl)
            return needShowOpenUrl
        } catch (ignored:Throwable) {
            return false
        }
    }

    /**
     * Does not depend on the link. It only checks whether any activity accepts ACTION_INSERT for
     * the bookmark directory type, and returns false on a null context or an error.
     */
    private fun isSupportSaveBookmark(context:Context?): Boolean {
        try {
            var needShowSaveUrl = false
            if (context != null) {
                val addBookMarkIntent = Intent(Intent.ACTION_INSERT)
                addBookMarkIntent.type = "vnd.android.cursor.dir/bookmark"
                if (addBookMarkIntent.resolveActivity(context.packageManager) != null) {
                    needShowSaveUrl = true
                }

            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSupportSaveBookmark: " + needShowSaveUrl)
            return needShowSaveUrl
        } catch (ignored:Throwable) {
            return false
        }
    }

    @SuppressLint("ImplicitIntentDetector")
    private fun saveWebAddress(context:Context, url:String): Boolean {
        return try {
            val insertBookmarkIntent = Intent(Intent.ACTION_INSERT)
            insertBookmarkIntent.type = "vnd.android.cursor.dir/bookmark"
            insertBookmarkIntent.putExtra("url", url)
            context.startActivity(insertBookmarkIntent)
            true
        } catch (e:Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "fail to save web address!", e)
            Browser.sendString(context, url)
            false
        }
    }

    override fun create(context:Context, data:String, fromType:Int): COUIPopupListWindow {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "create PopWindow")
        // The normalized link is used for the capability checks below.
        val fixLink = MarketHelper.normalizeUrl(data)
        // The order of this array sets the indices 0 to 4 that onPopupItemClick branches on.
        // Reordering it changes which action each title runs.
        val strArray = arrayOf(
            context.resources.getString(R.string.web_dialog_items_open_with_overlay_window), 
            context.resources.getString(R.string.web_dialog_items_open_url), 
            context.resources.getString(R.string.toolbar_add_bookmark), 
            context.resources.getString(R.string.web_dialog_items_copy_url), 
            context.resources.getString(R.string.block_show_as_card)
        )
        // These checks query the package manager on every create call, before any entry is built.
        val zoomMode = hasSupportZoomModeHandle(context, fixLink)
        val openLink = isSupportOpenLink(context, fixLink)
        val saveBookmark = isSupportSaveBookmark(context)
        val isUnfolded = ResponsiveUiHelper2.isUnfolded(context)
        val dataList = ArrayList<PopupListItem>()
        
        // The card entry is in group 1 and added first, so when present it sits apart from the
        // link actions in group 2.
        if (clickFrom != 1) {
            dataList.add(PopupListItem.Builder()
                .setIcon(AppCompatResources.getDrawable(context, R.drawable.note_ic_show_link_preview))
                .setTitle(strArray[4])
                .setGroupId(1)
                .build())
        }
        
        // The overlay-window entry needs a handler that supports zoom mode, and it is left out
        // when ResponsiveUiHelper2 reports an unfolded device.
        if (zoomMode && !isUnfolded) {
            dataList.add(PopupListItem.Builder()
                .setIcon(AppCompatResources.getDrawable(context, R.drawable.note_ic_open))
                .setTitle(strArray[0])
                .setGroupId(2)
                .build())
        }
        
        if (openLink) {
            dataList.add(PopupListItem.Builder()
                .setIcon(AppCompatResources.getDrawable(context, R.drawable.note_ic_link))
                .setTitle(strArray[1])
                .setGroupId(2)
                .build())
        }
        
        if (saveBookmark) {
            dataList.add(PopupListItem.Builder()
                .setIcon(AppCompatResources.getDrawable(context, R.drawable.note_ic_mark))
                .setTitle(strArray[2])
                .setGroupId(2)
                .build())
        }
        
        // The copy entry is added unconditionally, so the list always has at least one item.
        dataList.add(PopupListItem.Builder()
            .setIcon(AppCompatResources.getDrawable(context, R.drawable.note_ic_copy_normal))
            .setTitle(strArray[3])
            .setGroupId(2)
            .build())
        
        val popupWindow = COUIPopupListWindow(context)
        // Tapping outside the popup closes it without running any action.
        popupWindow.setDismissTouchOutside(true)
        popupWindow.setItemList(dataList)
        // The listener captures the same strArray and dataList that were used to build the menu,
        // so the title lookup matches what is shown.
        popupWindow.setOnItemClickListener { adapterView, view, position, id ->
            onPopupItemClick(
                strArray, dataList, context,
                data,
                isUnfolded, this, popupWindow,
                adapterView, view, position, id
            )
        }
        return popupWindow
    }

}
