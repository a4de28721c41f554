/*
 * NoteGuideManager shows a one-time guide dialog over the main activity. showGuide moves to the
 * main thread and skips showing if a preference says the guide was already shown or the previous
 * dialog is still visible. Otherwise it inflates a ViewPager2 of guide pages, links it both ways
 * with a dot indicator, and wraps it in a dialog that the back key and outside touches cannot
 * close. guideDialog and dialogRef persist between calls, and the weak reference is what later
 * calls check for the visibility test. showGuide reads the shown flag but does not write it.
 */
package com.oplus.note.guide

import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.nearme.note.DialogClickRouter
import com.nearme.note.main.MainActivity
import com.nearme.note.util.PreferencesUtils
import com.oplus.note.guide.internal.GuidePagerAdapter
import com.oplus.note.logger.NoteLoggers
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 笔记新手引导对话框
 */
object NoteGuideManager {

    /**
     * Holds the last dialog returned by show; replaced on each new showing.
     */
    var guideDialog: AlertDialog? = null

    @JvmField
    var dialogRef: WeakReference<Dialog>? = null

    suspend fun showGuide(activity: MainActivity?) {
        // A null activity is logged and the call returns without switching threads.
        if (activity == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteGuideManager", "show error, context is null.")
            return
        }
        // Inflating views and showing the dialog need the main thread; the caller stays suspended
        // until this block finishes.
        withContext(Dispatchers.Main) {
            val context = activity

            val hasShownGuide = PreferencesUtils.getHasShownGuide(context)
            // A cleared reference or a collected dialog counts as not showing.
            val isShowing = dialogRef?.get()?.isShowing == true

            run checkShouldShow@{
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteGuideManager", "checkShouldShow isShowing=$isShowing")
                if (hasShownGuide || isShowing) {
                    return@checkShouldShow
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteGuideManager", "show")
                val contentView = LayoutInflater.from(context).inflate(R.layout.guide_layout_content, null)

                // 为ViewPager2设置适配器
                val viewPager2 = contentView.findViewById<ViewPager2>(R.id.guide_content_container)
                val pageIndicator = contentView.findViewById<COUIPageIndicator>(R.id.guide_content_indicator)

                val adapter = GuidePagerAdapter()
                viewPager2.adapter = adapter
                // Setting the limit to the item count keeps every guide page attached, so swiping
                // back does not rebuild a page.
                viewPager2.offscreenPageLimit = adapter.items.size
                viewPager2.registerOnPageChangeCallback(IndicatorPageChangeCallback(pageIndicator))

                // 关联指示器和ViewPager2
                run {
                    // The dot count follows the adapter's item count, falling back to 0 if no
                    // adapter is set.
                    pageIndicator.setDotsCount(viewPager2.adapter?.itemCount ?: 0)
                    pageIndicator.setOnDotClickListener {
                        viewPager2.currentItem = it
                    }
                }

                val builder = COUIAlertDialogBuilder(context).apply {
                    setView(contentView)
                    setPositiveButton(
                        com.oplus.note.baseres.R.string.rich_note_guide_experience,
                        DialogClickRouter(context, 1),
                        false
                    )
                    setOnDismissListener(GuideDismissListener())
                    // Together with setCanceledOnTouchOutside below, the back key and taps outside
                    // the dialog do not dismiss it.
                    setCancelable(false)
                }

                guideDialog = builder.show()
                guideDialog?.setCanceledOnTouchOutside(false)
                // The next showGuide call reads this reference to avoid stacking a second dialog.
                dialogRef = WeakReference<Dialog>(guideDialog)
            }
        }
    }

}
