/*
 * Inflates the main list's empty-state view from a ViewStub the first time it is needed and
 * chooses which state that view shows. The view is created on first access to emptyContentLazy,
 * which also sets the click listener. resetImageView and resetMainEmptyPage act only once the view
 * exists, so some earlier access has to trigger inflation. resetMainEmptyPage walks an ordered
 * chain of checks (content present, encryption, cloud sync support, privacy, sync flag, CloudKit,
 * freeform window), and the first match picks the state passed to display.
 */
package com.oplus.note.view

import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.compat.os.CloudSyncCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy

class EmptyContentViewLazyLoader(
    val stubView: ViewStub,
    onClickListener: EmptyContentView.PageClickListener
) {
    /**
     * 延迟插入空页面
     */
    val emptyContentLazy: Lazy<EmptyContentView> = lazy {
        (stubView.inflate() as EmptyContentView).apply {
            // The listener is set once, at inflation; a ViewStub can only be inflated once, so the
            // lazy keeps that single view.
            pageClickListener = onClickListener
        }
    }

    /** After a configuration change, hands the empty page's image to [helper] again, once the page exists. */
    fun resetImageView(helper: ImageHelper, twoPane: Boolean) {
        // Checking isInitialized keeps this call from inflating the stub just to reset an image.
        if (emptyContentLazy.isInitialized()) {
            emptyContentLazy.value.initImgEmptyContent(helper, "resetImageView twoPane=$twoPane")
        }
    }

    fun resetMainEmptyPage(
        activity: FragmentActivity?,
        isFoldTabletInFrontScreen: Boolean,
        hasNotes: Boolean,
        isMainPage: Boolean,
        isNotesLoad: Boolean,
        isTurnOnSyncOowEnable: Boolean,
        isShowEnctypt: Boolean,
        isChangeConfig: Boolean,
        isRecentlyDeleted: Boolean
    ) {
        NoteLoggers.untitledLogger.log(
            3,
            "EmptyContentViewLazyLoader",
            "resetMainEmptyPage: hasNotes=$hasNotes,syncEnable=$isTurnOnSyncOowEnable, isRecentDelete=$isRecentlyDeleted"
        )
        // Folding is true only on a fold or tablet front screen whose folding mode is open.
        val isFolding = isFoldTabletInFrontScreen && UIConfigMonitor.isFoldingModeOpen(activity)
        // Nothing changes unless the view already exists and either the user notice is agreed or
        // the front screen is not in folding mode; otherwise the last shown state stays.
        if (emptyContentLazy.isInitialized() &&
            ((activity != null && PrivacyPolicyHelper.isAgreeUserNotice(activity)) ||
                (isFoldTabletInFrontScreen && !isFolding))
        ) {
            // Pads are excluded, so only a non-pad front screen without folding mode counts as
            // showing folders.
            val isFolderShow = isFoldTabletInFrontScreen && !isFolding && !UiHelper.isDevicePad()
            // Any of these means the list has something else to show, so the page is hidden; the
            // empty states below apply only to the main page with no notes and no load flag.
            if (!isMainPage || hasNotes || isFolderShow || isNotesLoad) {
                emptyContentLazy.value.display(EmptyContentView.State.STATE_HIDE, isRecentlyDeleted)
            } else if (isShowEnctypt &&
                ConfigUtils.isNotAllowSyncEncryptNoteToCloud() &&
                activity?.let { CheckNextAlarmUtils.getNotificationsEnabled(it) } == true
            ) {
                // The encryption state needs all three conditions: the flag, the config that
                // forbids syncing encrypted notes, and enabled notifications; a null activity
                // fails the notification check.
                emptyContentLazy.value.display(EmptyContentView.State.STATE_ENCRYPT_NOTE, isRecentlyDeleted)
            } else if (activity != null && !CloudSyncCompat.isCloudSyncSupported(activity)) {
                // Without cloud sync support, the plain no-notes state is shown.
                emptyContentLazy.value.display(EmptyContentView.State.NO_NOTES_CONTENT, isRecentlyDeleted)
            } else {

                // With privacy enabled, the sync prompts below are skipped.
                if (OsConfigurations.isPrivacyEnabled()) {
                    emptyContentLazy.value.display(EmptyContentView.State.NO_NOTES_CONTENT, isRecentlyDeleted)
                } else {
                    if (isTurnOnSyncOowEnable) {
                        val currentState = emptyContentLazy.value.currentState
                        val currentIsRecentDelete = emptyContentLazy.value.currentIsRecentDelete

                        // The view is redisplayed only when the state or the recently-deleted flag
                        // differs, so a repeated call leaves it as it is.
                        if (currentState != EmptyContentView.State.PULL_RECOVERY_NOTE || currentIsRecentDelete != isRecentlyDeleted) {
                            emptyContentLazy.value.display(EmptyContentView.State.PULL_RECOVERY_NOTE, isRecentlyDeleted)
                        }
                    } else if (ConfigUtils.isUseCloudKit()) {
                        // In a freeform window the no-notes page appears only on a configuration
                        // change; otherwise the page is hidden.
                        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                            if (isChangeConfig) {
                                emptyContentLazy.value.display(EmptyContentView.State.NO_NOTES_CONTENT, isRecentlyDeleted)
                            } else {
                                emptyContentLazy.value.display(EmptyContentView.State.STATE_HIDE, isRecentlyDeleted)
                            }
                        } else {
                            emptyContentLazy.value.display(EmptyContentView.State.NO_NOTES_CONTENT, isRecentlyDeleted)
                        }
                    } else { // 显示 Sync switch
                        emptyContentLazy.value.display(EmptyContentView.State.SYNC_SWITCH, isRecentlyDeleted)
                    }
                }
            }
        }
    }
}
