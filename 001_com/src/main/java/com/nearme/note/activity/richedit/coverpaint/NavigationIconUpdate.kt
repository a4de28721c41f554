/*
 * Chooses the toolbar navigation icon for the cover-paint edit fragment from its view-model state,
 * window mode and pane layout. It then loads the icon, tints it and installs it on the toolbar.
 * Black is used when mIsTextDark is set and white otherwise.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import com.ixlalor.note.R
import com.nearme.note.util.ScreenUtil
import logger.AppLogger

/**
 * cover paint 导航图标更新
 */
internal fun WVNoteViewEditFragmentCoverPaint.applyNavigationIcon(isTaskRoot: Boolean) {
    // Returns early when the fragment is detached, because requireContext below would throw.
    if (!isAdded || context == null) {
        return
    }
    var newIconDrawable: Drawable? = null

    val color = if (mIsTextDark) Color.BLACK else Color.WHITE
    // Branches are tested in order and the first match wins, so split mode shows the cancel icon
    // even for a new, edited note.
    val newIconRes = when {
        mViewModel.split -> { //页签模式
            R.drawable.ic_cancel_third_log
        }

        // 新建模式下填写过标题或内容, 则显示返回符号
        mViewModel.mIsCreateNote && isFirstChanged -> {
            R.drawable.back_arrow_normal
        }

        activity?.isInMultiWindowMode == true &&
                !twoPane && isTaskRoot -> {
            R.drawable.back_arrow_normal
        }

        ScreenUtil.isEditScreenSmallScreen(activity) || isTaskRoot || twoPane -> {
            // For example, a small screen that is neither task root nor twoPane falls through to
            // the final back arrow.
            if (isTaskRoot && !twoPane) {
                R.drawable.back_arrow_normal
            } else if (twoPane) {
                R.drawable.note_detail_twopane_back
            } else {
                R.drawable.back_arrow_normal
            }
        }

        else -> {
            // 大屏且非双页模式且非 task root, 显示向下箭头
            R.drawable.icon_detail_collapse
        }
    }
    newIconDrawable = AppCompatResources.getDrawable(requireContext(), newIconRes)
    newIconDrawable?.apply {
        // Auto-mirroring plus the configuration's layout direction flips the arrow in
        // right-to-left layouts.
        isAutoMirrored = true
        setTint(color)
        setLayoutDirection(resources.configuration.layoutDirection)
        // When mToolBar is null, the icon is built but not shown, and the log line still runs.
        mToolBar?.navigationIcon = this
        AppLogger.BASIC.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "update navigation icon")
    }
}
