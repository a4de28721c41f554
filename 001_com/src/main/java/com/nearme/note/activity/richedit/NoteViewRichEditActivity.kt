/*
 * Hosts the note detail screen, choosing between a regular web-view editor fragment and a
 * cover-paint variant from the note carried in the launch intent, and can show a call-detail
 * fragment in a second container beside the editor with animated icon transitions. onCreate parses
 * the intent into two view models, or restores them from saved state. onStart runs the privacy and
 * permission check, whose completion calls loadCoverPaintNote and then addFragment. Fragments are
 * found again by string tags, and the visibility of the two containers is the shared state that
 * most of the is…Effective and is…Visible predicates read. finish() sets the result before the
 * platform finish and navigates after it, and onDestroy cancels every animator that was tracked.
 */
package com.nearme.note.activity.richedit

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.nearme.note.BaseActivity
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil
import com.nearme.note.activity.richedit.coverpaint.NoteViewRichEditViewModelCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.common.getPlayClickNum
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.MainActivity
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.upgrade.MigrateOldPackageManager
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.LogUtil
import com.nearme.note.util.NavigateUtils
import com.nearme.note.util.NotePermissionUtil
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.migrate.MigrateCallback
import com.oplus.note.databinding.ActivityContentBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsStateUtils
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.statistic.IntentStatistics
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.CallDetailChecker
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Satisfies CallDetailChecker through the no-argument isCallDetailEffective at the bottom of the
 * class, which delegates to the one-argument form with this activity.
 */
open class NoteViewRichEditActivity : BaseActivity(), CallDetailChecker {
    /**
     * Refreshed on every checkPrivacyAndPermission call, so it reflects the last onStart;
     * elsewhere it is only written into the startMainActivity log line.
     */
    private var isPrivacyStatementSupport = false
    /**
     * Set in onCreate before super.onCreate: true unless the intent carries "view" = true, which
     * both createIntent overloads add and createNewIntent does not.
     */
    private var mIsCreateNote = false
    /**
     * Assigned only when addFragment builds the regular editor. It stays null in cover-paint mode,
     * so every fragment?. call made through it, such as checkShowCallContentTips or
     * dismissStylusClickBubbleTip, is skipped there.
     */
    @JvmField var fragment: WVNoteViewEditFragment? = null
    private val mViewModel: NoteViewRichEditViewModel by viewModels()
    /**
     * Only parsed or resolved when isCoverPaint is true; its isFromWidget flag still feeds the
     * back-animation and main-page decisions in every mode.
     */
    private val mViewModelCoverPaint: NoteViewRichEditViewModelCoverPaint by viewModels()
    /**
     * Read by dealFragment to decide whether the call-detail fragment gets its fold-specific
     * background.
     */
    private var isDeviceFold = false
    /**
     * Chooses which editor fragment and tag addFragment uses. It is set from the intent's note in
     * onCreate, restored from KEY__IS_COVER_PAINT after recreation, recomputed in
     * loadCoverPaintNote and can be overwritten through setCoverPaint.
     */
    private var isCoverPaint = false
    /**
     * Id of the speech attachment behind the last call-detail fragment that was created.
     * addCallDetailFragment only builds a new fragment when the incoming id differs from this
     * value; otherwise it replays the reveal on the existing one.
     */
    private var mAttachmentId: String? = ""
    var binding: ActivityContentBinding? = null
    private val mMigrateDialogHelper: MigrateDialogHelper by lazy { MigrateDialogHelper() }
    /**
     * Lazily built by the companion's createTransformHelper. destroy() runs before each
     * showTransformGuide call and again in onDestroy.
     */
    internal val transformHelper: RichNoteTransformHelper by lazy { createTransformHelper() }
    private val sharedViewModel: ActivitySharedViewModel by viewModels()
    /**
     * Every AnimatorSet the screen starts is appended here so onDestroy can detach listeners and
     * cancel them. Entries are not removed when an animation ends, so the list grows with each
     * transition until the activity is destroyed.
     */
    private val runningAnimators: MutableList<Animator> = mutableListOf()
    /**
     * Last bottom inset of the system bars, written by applyBottomInsets whenever the root view
     * receives window insets.
     */
    private var bottomInsets = 0
    private var root: ConstraintLayout? = null
    /**
     * Screen width in pixels, refreshed in onCreate and onConfigurationChanged. Every icon
     * translation in the animations is a fraction of it, so a stale value would put the icons in
     * the wrong place after a resize.
     */
    private var screenWidth = 0f
    /**
     * Created at most once, on the first onStart that needs a privacy statement; released and
     * nulled in onDestroy.
     */
    private var mPrivacyPolicyHelper: PrivacyPolicyHelper? = null


    /**
     * Builds the editor fragment and commits it into R.id.fragment_container. Search and highlight
     * terms, detail type, playing id and paint type are all taken from the intent, and afterwards
     * the intent's extras are copied into the fragment's arguments.
     */
    private fun addFragment() {
        // This tag check stops a second editor fragment being added when loadCoverPaintNote runs
        // again, for example on each onStart or after a permission result. The cover-paint branch
        // commits under a different tag, so that tag is checked as well.
        if (supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment") == null
            && supportFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint") == null) {
            // Search extras win. The highlight extras are only read when the search list is empty
            // and the search attachment id is empty; for example, an intent that carries only
            // highlight_words ["a"] ends with searchList ["a"].
            var searchList = IntentParamsUtil.getStringArrayListExtra(intent, EXTRA_SEARCH_TEXT)
            var searchAttachmentId = IntentParamsUtil.getStringExtra(intent, EXTRA_SEARCH_ATTACHMENT_ID, "")
            if (searchList.isEmpty() && TextUtils.isEmpty(searchAttachmentId)) {
                searchList = IntentParamsUtil.getStringArrayListExtra(intent, EXTRA_HIGHLIGHT_WORDS)
                searchAttachmentId = IntentParamsUtil.getStringExtra(intent, EXTRA_HIGHLIGHT_ATTACHMENT)
            }
            NoteLoggers.common.log(Log.DEBUG, TAG, "add WVNoteViewEditFragment searchList: $searchList  searchAttachmentId=$searchAttachmentId")
            var newInstance: Fragment

            // Defaults to 3, the same value createNewIntent writes, when the intent has no detail
            // type.
            val noteDetailType = IntentParamsUtil.getIntExtra(intent, EXTRA_NOTE_EDTAIL_TYPE, 3)
            val uuid = IntentParamsUtil.getStringExtra(intent, EXTRA_PLAYING_UUID, "")
            val checkPaintType = IntentParamsUtil.getStringExtra(intent, EXTRA_NOTE_EDIT_CHECKED_PAINT_TYPE, "");
            NoteLoggers.common.log(Log.DEBUG, TAG, "addFragment uuid=$uuid checkPaintType=$checkPaintType")
            // Only the non-cover-paint branch stores the new instance in the fragment field, so in
            // cover-paint mode that field keeps its earlier value.
            if (isCoverPaint) {
                newInstance = WVNoteViewEditFragmentCoverPaint.newInstance(
                    false,
                    null,
                    null,
                    null,
                    ArrayList(searchList),
                    searchAttachmentId,
                    false,
                    noteDetailType,
                    uuid,
                    checkPaintType
                )
            } else {
                newInstance = WVNoteViewEditFragment.newInstance(
                    false,
                    null,
                    null,
                    null,
                    ArrayList(searchList),
                    searchAttachmentId,
                    false,
                    noteDetailType,
                    uuid,
                    checkPaintType
                )
                fragment = newInstance
            }
            // 将启动 Intent 的参数传给 fragment
            intent.extras?.let {
                // Runs after newInstance built its own arguments, so an intent extra with the same
                // key overwrites the value the factory set. When the fragment has no arguments
                // bundle, the safe call skips the copy.
                newInstance.arguments?.putAll(it)
            }
            // commitNowAllowingStateLoss runs the transaction synchronously, so later
            // findFragmentByTag lookups see the fragment at once. Allowing state loss lets the
            // call come from a coroutine or after state has been saved without an exception.
            if (isCoverPaint) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        newInstance,
                        "WVNoteViewEditFragmentCoverPaint"
                    ).commitNowAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        newInstance,
                        "WVNoteViewEditFragment"
                    ).commitNowAllowingStateLoss()
            }
        }
        // Sent on every call, including when the tag check above found an editor already present
        // and nothing was added.
        NotePermissionUtil.sendBroadcast(true)
    }

    /**
     * Runs after super.finish(). With EXTRA_BACK_TO_LAUNCHER the whole task is sent to the
     * background; otherwise startMainActivity decides whether a main screen is opened, and it may
     * open nothing.
     */
    private fun afterActivityFinish() {
        val backToLauncher = IntentParamsUtil.getBooleanExtra(intent, EXTRA_BACK_TO_LAUNCHER, false)
        NoteLoggers.common.log(Log.DEBUG, TAG, "afterActivityFinish backToLauncher:$backToLauncher")
        if (backToLauncher) {
            moveTaskToBack(true)
        } else {
            startMainActivity()
        }
    }

    /**
     * Reveals the call-detail pane. Outside multi-window it cross-fades from the content to the
     * animView overlay, then starts doDisplacementAnimView and runs dealFragment; in multi-window
     * there is no animation, and dealFragment runs at once before both containers are made
     * visible.
     */
    private fun appearAnim(dealFragment: () -> Unit) {
        if (!isInMultiWindowMode) {
            binding?.animView?.visibility = View.VISIBLE
            binding?.iconLeft?.visibility = View.VISIBLE
            binding?.iconUser?.visibility = View.VISIBLE
            lifecycleScope.launch {
                // Worked example with screenWidth 1080 and an 80 px left icon:
                // iconLeftTranslationX is -(540 - 40) = -500 and iconRightTranslationX is +500, so
                // both side icons start just inside the opposite halves while the user icon sits
                // at 0. iconWidth is only logged.
                val pixOffset = resources.getDimensionPixelOffset(R.dimen.note_twopane_detail_size)
                    .toFloat()
                val iconLeftWidth = binding?.iconLeft?.width?.toFloat() ?: 0f
                val iconLeftTranslationX = -(screenWidth * (1f) / 2 - iconLeftWidth / 2)
                val iconRightTranslationX = screenWidth * (1f) / 2 - iconLeftWidth / 2
                val iconWidth = (screenWidth - pixOffset) / 2f
                NoteLoggers.common.log(Log.DEBUG, TAG, "iconLeft width: $iconLeftWidth  iconRightTranslationX:$iconRightTranslationX iconLeftTranslationX:$iconLeftTranslationX pixOffset:$pixOffset distance:$iconWidth")
                binding?.iconUser?.translationX = 0f
                binding?.iconLeft?.translationX = iconLeftTranslationX
                binding?.iconRight?.translationX = iconRightTranslationX
                // Despite the names, the first animator fades the overlay in (alpha 0 to 1) and
                // the second fades the content layout out (1 to 0); both run together for
                // ANIMATION_EASE_TIME.
                val disappearAnim =
                    ObjectAnimator.ofFloat(binding?.animView, "alpha", 0f, 1f)
                val appearAnim = ObjectAnimator.ofFloat(binding?.contentLayout, "alpha", 1f, 0f)
                val animSetAnimViewAppear = AnimatorSet().also {
                    it.interpolator = easeInterpolator
                    it.duration = ANIMATION_EASE_TIME
                    it.playTogether(disappearAnim, appearAnim)
                    it.addListener(object : AnimatorListenerAdapter() {
                        // Order on completion: the editor container is shown first, then the icons
                        // start moving toward their side positions, then dealFragment makes the
                        // call-detail container visible.
                        override fun onAnimationEnd(animation: Animator) {
                            binding?.fragmentContainer?.visibility = View.VISIBLE
                            doDisplacementAnimView()
                            dealFragment()
                        }
                    })
                }.also { it.start(); runningAnimators.add(it) }
            }
        } else {
            dealFragment()
            binding?.contentLayout?.visibility = View.VISIBLE
            binding?.fragmentContainerThird?.visibility = View.VISIBLE
            NoteLoggers.common.log(Log.DEBUG, TAG, "appearAnim isInMultiWindowMode")
        }
    }

    /**
     * Back handling, also registered through setBackInvokedCallback in onCreate. The editor under
     * the regular tag gets the first chance to consume the press; a cover-paint editor committed
     * under the other tag is not asked. If both panes are showing, the call-detail fragment is
     * told and removed with animation instead of closing the screen; otherwise the activity
     * finishes.
     */
    internal fun backPressed() {
        val webViewFragment =
            supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment") as? WVNoteViewEditFragment
        if (webViewFragment != null && webViewFragment.onBackPressed()) {
            return
        }
        if (isCallDetailBackEfficient(this)) {
            val thirdFragment =
                (supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment") as? ThirdLogDetailFragment)?.let {
                    it.onEditActivityBackPressed()
                }
            removeThirdFragment()
        } else {
            finish()
        }
    }

    /**
     * Sets the activity result before the platform finish. It is RESULT_CANCELED when the main
     * view model's data is empty or deleted. It is RESULT_OK with "extra_guid" when not in
     * cover-paint mode, or when the cover-paint data is present and not deleted. Any other case is
     * canceled; for example, with isCoverPaint true and deleted cover-paint data, the result is
     * canceled even though the main data is fine.
     */
    private fun beforeActivityFinish() {
        NoteLoggers.common.log(Log.DEBUG, TAG, "beforeActivityFinish")
        val third =
            supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
        // The same call-detail cleanup as backPressed, so closing the screen by other paths also
        // tells the call-detail fragment and starts its removal.
        if (isCallDetailBackEfficient(this)) {
            NoteLoggers.common.log(Log.DEBUG, TAG, "beforeActivityFinish: cleaning ThirdLogDetailFragment")
            (third as? ThirdLogDetailFragment)?.onEditActivityBackPressed()
            removeThirdFragment()
        }
        if (mViewModel.mRichData.isEmpty() || mViewModel.mRichData.isDeleted()) {
            setResult(RESULT_CANCELED)
        } else if ((!mViewModelCoverPaint.mRichData.isEmpty() && !mViewModelCoverPaint.mRichData.isDeleted()) || !isCoverPaint) {
            setResult(RESULT_OK, Intent().apply {
                putExtra(
                    "extra_guid",
                    mViewModel.mGUID
                )
            })
        } else {
            setResult(RESULT_CANCELED)
        }
        // Records 0 when the editor is in view mode and 1 otherwise.
        StatisticsUtils.setEventNoteBack(
            this,
            if (mViewModel.mCurrentUiMode.isViewMode) 0 else 1
        )
    }

    /**
     * Runs on every onStart. When a privacy statement applies, the helper is built once and asked
     * to check again each time, and its callback only moves on to initRequestPermission when the
     * agree button was clicked. Without a statement, initRequestPermission runs directly, so the
     * note-loading chain is reached on each start.
     */
    private fun checkPrivacyAndPermission() {
        isPrivacyStatementSupport = PrivacyPolicyHelper.isPrivacyStatementSupport(this)
        if (isPrivacyStatementSupport) {
            if (mPrivacyPolicyHelper == null) {
                //需要同意隐私声明
                mPrivacyPolicyHelper =
                    PrivacyPolicyHelper(this,
                        object : PrivacyPolicyCallback {
                            override fun doAfterPermitted(agreePrivacyPolicyClickButton: Boolean) {
                                if (agreePrivacyPolicyClickButton) {
                                    initRequestPermission()
                                }
                            }

                            // Returning false declines to take over link clicks in the privacy
                            // dialog.
                            override fun interceptClickLink(rainbowLinkType: Int): Boolean {
                                return false
                            }
                        })
            }
            mPrivacyPolicyHelper?.checkPrivacyPolicy()
        } else {
            //不需要同意隐私声明
            initRequestPermission()
        }
    }

    /**
     * Callback passed to appearAnim. It does nothing unless the fragment under
     * "ThirdLogDetailFragment" really is a ThirdLogDetailFragment. In that case it shows the third
     * container, asks the shared view model to hide the main fragment and lets the detail fragment
     * adjust its padding; on a foldable device it also applies the fold background.
     */
    internal fun dealFragment() {
        supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
            .let { thirdFragment ->
                val isCallDetailFragment = thirdFragment is ThirdLogDetailFragment
                if(isCallDetailFragment) {
                    binding?.fragmentContainerThird?.visibility = View.VISIBLE
                    sharedViewModel.setShouldHideMainFragment(true)
                }
                if(isCallDetailFragment)
                    (thirdFragment as? ThirdLogDetailFragment)?.dealLargeScreenRefinementPadding()
                if(isDeviceFold && isCallDetailFragment){
                    (thirdFragment as? ThirdLogDetailFragment)?.dealBackground(true)
                }
            }
    }

    /**
     * Hides the call-detail pane in three chained stages. Stage one fades the overlay in and the
     * content out (300 ms). At its end the content layout is hidden, the main fragment is unhidden
     * and the icons move for 350 ms. At the icons' end the last stage fades the overlay out and
     * the content back in; its start swaps the containers and applies any pending lyric edit, and
     * its end hides the overlay and refreshes the editor's controls. Each stage checks isFinishing
     * and isDestroyed first, so a closing activity stops the chain.
     */
    private fun disappearAnim() {
        binding?.animView?.visibility = View.VISIBLE
        binding?.iconRight?.translationX = -screenWidth / 2
        val disappearAnim =
            ObjectAnimator.ofFloat(binding?.animView, "alpha", 0f, 1f)
        val appearAnim = ObjectAnimator.ofFloat(binding?.contentLayout, "alpha", 1f, 0f)
        val animSetAnimViewAppear = AnimatorSet().also {
            it.interpolator = easeInterpolator
            it.duration = ANIMATION_EASE_TIME
            it.playTogether(disappearAnim, appearAnim)
            val disappearAnim1 =
                ObjectAnimator.ofFloat(binding?.animView, "alpha", 1f, 0f)
            val appearAnim1 =
                ObjectAnimator.ofFloat(binding?.contentLayout, "alpha", 0f, 1f)

            //将它们组织到AnimatorSet里
            val animSetAnimViewDisappear = AnimatorSet().also {
                it.interpolator = easeInterpolator
                it.duration = ANIMATION_EASE_TIME
                it.playTogether(disappearAnim1, appearAnim1)
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (!isFinishing && !isDestroyed) {
                            binding?.animView?.visibility = View.GONE
                            // After the final fade, the editor's error UI, audio-player top
                            // controller, scroll bar and toolbar state are refreshed, but only
                            // while the fragment is still added.
                            supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                                ?.let { fragment ->
                                    //检查底button 音频播放器
                                    if (fragment.isAdded) {
                                        NoteLoggers.common.log(Log.DEBUG, TAG, "disappearAnim  onAnimationEnd updateErrorUi")
                                        (fragment as WVNoteViewEditFragment).summaryController?.updateErrorUi()
                                        fragment.audioPlayerHelper.checkShowTopControllerView("exitThirdDetail")
                                        fragment.updateScrollBarVisibility(true)
                                        fragment.updateToolbarSpecialStateWhenRemoveThirdAnimationEnd()
                                    }
                                }
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        if (!isFinishing && !isDestroyed) {
                            supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                                ?.let { fragment ->
                                    if (fragment is WVNoteViewEditFragment && fragment.isAdded) {
                                        NoteLoggers.common.log(Log.DEBUG, TAG, "disappearAnim onAnimationStart setToolBarIcon")
                                        fragment.setToolBarIcon(false)
                                        // A lyric attachment edited while the detail pane was open
                                        // is kept in a shared map keyed by note GUID. It is
                                        // applied once here and then removed from the map so it is
                                        // not replayed on the next close; each step returns early
                                        // if the GUID is null.
                                        val map =
                                            ThirdLogNoteManager.getInstance().lrcEditedMap

                                        if (fragment.mViewModel.mGUID == null) return
                                        if (map.containsKey(fragment.mViewModel.mGUID!!)) {
                                            if (fragment.mViewModel.mGUID == null) return
                                            val intent =
                                                ThirdLogNoteManager.getInstance().lrcEditedMap[fragment.mViewModel.mGUID!!]
                                                    ?: return
                                            fragment.replaceLrcAttachment(intent)
                                            if (fragment.mViewModel.mGUID == null) return
                                            ThirdLogNoteManager.getInstance().lrcEditedMap.remove(fragment.mViewModel.mGUID!!)
                                        }
                                    }
                                }
                            // Alpha is set to 0 before the content layout becomes visible, so the
                            // fade-in that follows starts from transparent instead of flashing at
                            // full opacity.
                            binding?.contentLayout?.alpha = 0f
                            binding?.fragmentContainerThird?.visibility = View.GONE
                            binding?.contentLayout?.visibility = View.VISIBLE
                            binding?.fragmentContainer?.visibility = View.VISIBLE
                            // The lambda's fragment parameter has gone out of scope here, so this
                            // is the activity's fragment field, which is null in cover-paint mode.
                            fragment?.updateScrollBarVisibility(false)
                        }
                    }
                })
            }.also {
                runningAnimators.add(it)
            }

            // Start and end positions in LTR with screenWidth 1080 and an 80 px icon: user -540 to
            // 0, right -(270 - 40) = -230 to 80, left -(810 - 40) = -770 to distance -500. These
            // start values match the end values of doDisplacementAnimView, so closing reverses the
            // opening move.
            val iconLeftWidth = binding?.iconLeft?.width?.toFloat() ?: 0f
            val distance = -(screenWidth * (1f) / 2 - iconLeftWidth / 2)
            binding?.iconUser?.translationX = -screenWidth / 2
            binding?.iconRight?.translationX =
                if (isRtl()) screenWidth * 0.75f - iconLeftWidth / 2 else -(screenWidth * 0.25f - iconLeftWidth / 2)
            binding?.iconLeft?.translationX =
                if (isRtl()) screenWidth * 0.25f - iconLeftWidth / 2 else -(screenWidth * 0.75f - iconLeftWidth / 2)
            val showAnimIcon = binding?.iconUser?.let {
                ObjectAnimator.ofFloat(
                    it,
                    "translationX",
                    it.translationX,
                    0f
                ).also { animIconShow -> animIconShow.interpolator = moveInterpolator }
            }

            val moveLeftAnimIcon = binding?.iconLeft?.let {
                ObjectAnimator.ofFloat(
                    it,
                    "translationX",
                    it.translationX,
                    distance
                ).also { moveLeftAnimIcon -> moveLeftAnimIcon.interpolator = moveInterpolator }
            }
            val moveRightAnimIcon = binding?.iconRight?.let {
                ObjectAnimator.ofFloat(
                    it,
                    "translationX",
                    it.translationX,
                    if (isRtl()) screenWidth * (1f) / 2 - iconLeftWidth / 2 else iconLeftWidth
                ).also { moveRightAnimIcon -> moveRightAnimIcon.interpolator = moveInterpolator }
            }

            // The second interpolator assignment replaces the first, so this set runs with a
            // move-ease interpolator over ANIMATION_TIME.
            val animSetIconMove = AnimatorSet().also {
                it.interpolator = easeInterpolator
                it.duration = ANIMATION_TIME
                it.interpolator = COUIMoveEaseInterpolator()
                it.playTogether(showAnimIcon, moveLeftAnimIcon, moveRightAnimIcon)
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (!isFinishing && !isDestroyed) {
                            animSetAnimViewDisappear.start()
                        }
                    }
                })
            }.also { runningAnimators.add(it) }
            // This listener belongs to the outer stage-one set, which is the one actually started
            // below. The icon set and the final fade are only started from the listeners of the
            // stage before them.
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isFinishing && !isDestroyed) {
                        binding?.contentLayout?.visibility = View.GONE
                        sharedViewModel.setShouldHideMainFragment(false)
                        animSetIconMove.start()
                    }
                }
            })
        }.also {
            it.start()
            runningAnimators.add(it) }
    }

    /**
     * Moves the icons from their centred start to side positions and then fades the overlay away.
     * It is posted to animView so it runs after layout and the left icon's width is measured. The
     * move set has no interpolator of its own, so each child keeps moveInterpolator. The alpha set
     * only starts when the move ends and the activity is still alive.
     */
    internal fun doDisplacementAnimView() {
        binding?.animView?.post {
            val iconLeftWidth = binding?.iconLeft?.width?.toFloat() ?: 0f
            NoteLoggers.common.log(Log.DEBUG, TAG, "iconLeft width: $iconLeftWidth   ")
            // LTR targets with screenWidth 1080 and an 80 px icon: the user icon goes to -540, the
            // left icon to -(810 - 40) = -770 and the right icon to -(270 - 40) = -230; in RTL the
            // signs and quarter positions are mirrored.
            val icUserAnim = binding?.iconUser?.let {
                ObjectAnimator.ofFloat(
                    it,
                    "translationX",
                    it.translationX,
                    (if (isRtl()) screenWidth else -screenWidth) / 2
                ).also { anim -> anim.interpolator = moveInterpolator }
            }
            val icUserLeftAnim = binding?.iconLeft?.let {
                ObjectAnimator.ofFloat(
                    it,
                    "translationX",
                    it.translationX,
                    if (isRtl()) screenWidth * 0.25f - iconLeftWidth / 2 else -(screenWidth * 0.75f - iconLeftWidth / 2)
                ).also { anim -> anim.interpolator = moveInterpolator }
            }
            val icUserRightAnim = binding?.iconRight?.let {
                ObjectAnimator.ofFloat(
                    it,
                    "translationX",
                    it.translationX,
                    if (isRtl()) screenWidth * 0.75f - iconLeftWidth / 2 else -(screenWidth * 0.25f - iconLeftWidth / 2)
                ).also { anim -> anim.interpolator = moveInterpolator }
            }
            val disappearAnim = ObjectAnimator.ofFloat(binding?.animView, "alpha", 1f, 0f)
            val appearAnim = ObjectAnimator.ofFloat(binding?.contentLayout, "alpha", 0f, 1f)
            val animSetAlpha = AnimatorSet()
            animSetAlpha.interpolator = easeInterpolator
            animSetAlpha.duration = ANIMATION_EASE_TIME
            animSetAlpha.playTogether(disappearAnim, appearAnim)
            animSetAlpha.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isFinishing && !isDestroyed) {
                        binding?.animView?.visibility = View.GONE
                    }
                }
            })
            runningAnimators.add(animSetAlpha)
            // 图标位移结束后再执行透明度动画
            val animSet = AnimatorSet()
            animSet.duration = ANIMATION_TIME
            animSet.playTogether(icUserAnim, icUserLeftAnim, icUserRightAnim)
            animSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isFinishing && !isDestroyed) {
                        animSetAlpha.start()
                    }
                }
            })
            animSet.start()
            runningAnimators.add(animSet)
        }
    }

    /**
     * Read on every animation build, so the direction follows the current configuration.
     */
    private fun isRtl(): Boolean {
        return resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Only checks that the fragment is added, not whether its container is visible; after an
     * animated close the fragment stays added while its container is GONE.
     */
    private fun isThirdLogDetailFragmentAttached(): Boolean {
        val thirdLogFragment = supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
        return thirdLogFragment?.isAdded == true
    }

    /**
     * Called from the transform guide's callback. When the intent extras have no "note" key, a
     * coroutine reads that extra on the IO dispatcher, recomputes cover-paint mode from any
     * RichNoteWithAttachments it gets and puts the note back into the intent, and then parses the
     * cover-paint view model if needed before adding the fragment. When the key exists, the
     * fragment is added at once.
     */
    internal fun loadCoverPaintNote() {
        val intent = this.intent
        val oldBundle = intent.extras ?: Bundle()
        if (!oldBundle.containsKey("note")) {
            lifecycleScope.launch {
                val note = withContext(Dispatchers.IO) {
                    oldBundle.get("note") as? RichNoteWithAttachments
                }

                if (note != null) {
                    isCoverPaint = AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note)
                    intent.putExtra("note", note)
                }
                if (isCoverPaint) {
                    val isFromNotification = IntentParamsUtil.getBooleanExtra(intent, "data_from_notification", false)
                    // Because && binds tighter than ||, this is false only for a create-new-note
                    // action not marked "1" in EXTRA_FROM_INSIDE, or for any launch from a
                    // notification. For example, action create with from_inside "1" and no
                    // notification gives true, while action create with no from_inside gives
                    // false.
                    val isFromViewType =
                        !(TextUtils.equals(
                            intent.action,
                            ACTION_CREATE_NEW_NOTE
                        ) && "1" != IntentParamsUtil.getStringExtra(
                            intent, EXTRA_FROM_INSIDE, ""
                        ) || isFromNotification)
                    mViewModelCoverPaint.parseIntent(intent, this@NoteViewRichEditActivity, null,
                        canOpenEncryptedNote = isFromViewType,
                        callback = {
                            fragment?.checkShowCallContentTips()
                        }
                    )
                }
                // Runs inside the coroutine, after the cover-paint view model has been parsed, so
                // the fragment sees the mode decided just above.
                addFragment()
            }
        } else {
            addFragment()
        }
    }

    /**
     * Rebuilds the split view after recreation, but only when the night mode differs from the
     * saved one and the call-detail pane was in use. The saved arguments of the call-detail
     * fragment get need_query = true and are re-added through addCallDetailFragment if the
     * framework did not restore that fragment; otherwise its container is just made visible. If
     * only the detail pane was showing, the editor container is hidden; otherwise the editor
     * resizes for the split.
     */
    private fun handleSaveArgs(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val lastNightMode =
                it.getInt("currentNightMode", -1)
            val currentNightMode =
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isCallDetailEffective = it.getBoolean("isCallDetailEffective", false)
            val isOnlyInThirdDetailEffective =
                it.getBoolean("isOnlyInThirdDetailEffective", false)
            NoteLoggers.common.log(
                3, TAG, "isCallDetailEffective:$isCallDetailEffective" +
                        " mode change:$currentNightMode" +
                        " isOnlyInThirdDetailEffective:$isOnlyInThirdDetailEffective"
            )
            val fragmentA =
                supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
            val fragmentB =
                supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
            if (lastNightMode != currentNightMode && (isCallDetailEffective || isOnlyInThirdDetailEffective)) {
                val argumentsA = it.getBundle("FragmentAState")
                val intentA =
                    Intent(this@NoteViewRichEditActivity, NoteViewRichEditActivity::class.java)
                argumentsA?.let {
                    it.putBoolean("need_query", true)
                    intentA.putExtras(it)
                    NoteLoggers.common.log(Log.DEBUG, TAG, "handleSaveArgs")
                    if (fragmentA == null) {
                        addCallDetailFragment(intentA)
                    } else {
                        binding?.fragmentContainerThird?.visibility = View.VISIBLE
                    }
                    if (isOnlyInThirdDetailEffective) {
                        NoteLoggers.common.log(Log.DEBUG, TAG, "handleSaveArgs set fragmentContainer GONE")
                        binding?.fragmentContainer?.visibility = View.GONE
                    } else {
                        if (fragmentB is WVNoteViewEditFragment) {
                            (fragmentB as? WVNoteViewEditFragment)?.updateScaleAndWebViewWidthForCallDetail(
                                true
                            )
                        }
                    }
                }
            } else {
                NoteLoggers.common.log(
                    3,
                    TAG,
                    "do nothing restore fragments($fragmentA,$fragmentB)"
                )
            }
        }
    }

    /**
     * Restores the mode first, then re-resolves whichever view model is active if its data is
     * missing after recreation. A non-empty note is looked up again by local id; an empty note
     * re-parses the intent with that id; a missing or empty id does nothing. Both branches read
     * the local id and empty flag that onSaveInstanceState took from the main view model.
     */
    private fun handleSavedInstance(savedInstanceState: Bundle) {
        isCoverPaint = savedInstanceState.getBoolean(KEY__IS_COVER_PAINT, false)
        mViewModel.let {
            if (it.mRichData == null && !isCoverPaint) {
                val localId = savedInstanceState.getString(KEY_LOCAL_ID)
                val isEmptyNote = savedInstanceState.getBoolean(KEY_IS_EMPTY_NOTE, true)
                if (!TextUtils.isEmpty(localId)) {
                    if (!isEmptyNote) {
                        it.resolveGuidIfNeeded(this, localId!!)
                        mViewModel.mIsCreateNote = false
                    } else {
                        it.parseIntent(intent, this, localId)
                    }
                }
            }
        }

        mViewModelCoverPaint.let {
            if (it.mRichData == null && isCoverPaint) {
                val localId = savedInstanceState.getString(KEY_LOCAL_ID)
                val isEmptyNote = savedInstanceState.getBoolean(KEY_IS_EMPTY_NOTE, true)
                if (!TextUtils.isEmpty(localId)) {
                    if (!isEmptyNote) {
                        it.resolveGuidIfNeeded(
                            this,
                            localId!!,
                        )
                        mViewModelCoverPaint.mIsCreateNote = false
                    } else {
                        it.parseIntent(intent, this, localId)
                    }
                }
            }
        }
    }

    /**
     * Tears down and reshows the transform guide, whose completion loads the note and adds the
     * editor; the same pair runs again on permission result 1.
     */
    private fun initRequestPermission() {
        val permissionList = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
            && !AndroidVersionUtils.isHigherAndroidQ()
        ) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE)
        }
        transformHelper.destroy()
        transformHelper.showTransformGuide(this, mMigrateDialogHelper) {
            loadCoverPaintNote()
        }
    }

    /**
     * Only installs the listener when the root container was found in onCreate; the listener
     * stores the bottom inset on this activity.
     */
    private fun initiateWindowInsets() = root?.let { layout ->
        ViewCompat.setOnApplyWindowInsetsListener(layout) { view, insets -> applyBottomInsets(this, view, insets) }
    }

    /**
     * Saves split-view state only when both panes are showing on a large-screen layout, or when
     * only the detail pane is showing in multi-window. It stores both flags, the current
     * night-mode bits for handleSaveArgs to compare, and the call-detail fragment's arguments so
     * it can be rebuilt.
     */
    private fun putSaveArgs(outState: Bundle) {
        val isCallDetailEffective = isCallDetailEffective(this)
        val isOnlyInThirdDetailEffective = isOnlyInThirdDetailEffective(this)
        if (isCallDetailEffective || (isOnlyInThirdDetailEffective && isInMultiWindowMode)) {
            NoteLoggers.common.log(Log.DEBUG, TAG, "putSaveArgs")
            outState.putBoolean("isCallDetailEffective", isCallDetailEffective)
            outState.putBoolean("isOnlyInThirdDetailEffective", isOnlyInThirdDetailEffective)
            val currentNightMode =
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            outState.putInt("currentNightMode", currentNightMode)
            val thirdFragment =
                supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
            thirdFragment?.let {
                outState.putBundle("FragmentAState", it.arguments)
            }
        }
    }

    /**
     * Called with true when the call-detail pane opens and with false when it closes. It toggles
     * recording and the call-detail toolbar state on the editor (only when it is added under the
     * regular tag) and shows or hides the content divider in step.
     */
    private fun setAudioEnable(enable: Boolean) {
        supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
            ?.let { fragmentB ->
                if (fragmentB is WVNoteViewEditFragment && fragmentB.isAdded) {
                    fragmentB.disableRecord(enable)
                    //检查底button
                    fragmentB.updateToolbarSpecialStateForCallDetail(enable)
                }
            }
        binding?.contentDivider?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Sends a tracking event only when the intent carries EXTRA_LOCK_SCREEN_CARD = true.
     */
    private fun setEventLockScreenCard() {
        val isQuickCard = IntentParamsUtil.getBooleanExtra(intent, EXTRA_LOCK_SCREEN_CARD, false)
        if (isQuickCard) {
            OplusTrack.onCommon(
                applicationContext,
                "2001014",
                "event_note_lock_screen_card",
                null
            )
        }
    }


    /**
     * Returns without navigating until the user notice has been agreed. Otherwise it opens the
     * main screen only when the intent asked to return to the main page or either view model was
     * opened from a widget, passing the folder shown by the editor, which is null in cover-paint
     * mode. Free-form windows use an enter animation without alpha.
     */
    private fun startMainActivity() {
        if (!PrivacyPolicyHelper.isAgreeUserNotice(this)) {
            NoteLoggers.common.log(Log.DEBUG, TAG, "do not agree user notice")
            return
        }
        val isViewDetailPage = IntentParamsUtil.getBooleanExtra(
                intent,
                EXTRA_IS_BACK_TO_MAIN_PAGE, false)
        NoteLoggers.common.log(Log.DEBUG, TAG, "startMainActivity $isViewDetailPage ,${mViewModel.isFromWidget} ,$isPrivacyStatementSupport")
        if (isViewDetailPage || mViewModel.isFromWidget || mViewModelCoverPaint.isFromWidget
        ) {
            val intent =
                MainActivity.createIntent(
                    this,
                    fragment?.noteBookViewModel?.getCurrentDetailFolder()
                )
            startActivity(intent)
            if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
                overridePendingTransition(
                    R.anim.coui_close_slide_enter_noalpha, R.anim.coui_close_slide_exit
                )
            } else {
                overridePendingTransition(
                    R.anim.coui_close_slide_enter, R.anim.coui_close_slide_exit
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    fun addCallDetailFragment(intent: Intent) {
        if (isCallDetailBackEfficient(this)) {
            return
        }
        fragment?.dismissStylusClickBubbleTip()
        val uuid = IntentParamsUtil.getStringExtra(intent, "speech_attachment_id", null)
        var detailFragment: ThirdLogDetailFragment? = null
        if (uuid != mAttachmentId) {
            mAttachmentId = uuid
            // Put on the intent before its extras are read, so the new fragment receives
            // "largeBoutique" in its bundle.
            intent.putExtra("largeBoutique", true)
            val bundle = intent.extras
            if (bundle != null) {
                detailFragment =
                    ThirdLogDetailFragment.newInstance(bundle)
            }
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            detailFragment?.let {
                ft.replace(
                    R.id.fragment_container_third,
                    detailFragment,
                    "ThirdLogDetailFragment"
                )
                binding?.fragmentContainerThird?.visibility = View.GONE
            }
            ft.commit()
        }
        // Recording and the divider are switched on and the reveal animation runs on every call
        // that gets past the guard, including when the same id reused the existing fragment.
        setAudioEnable(true)
        appearAnim(::dealFragment)
    }

    /**
     * The editor found under the regular tag sees each key event first; if it reports the event
     * handled, normal dispatch is skipped and true is returned.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var action = false
        supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
            ?.let {
                if (it is WVNoteViewEditFragment && it.dispatchKeyEvent(event)) {
                    action = true
                }
            }
        return if (action) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Every touch event is first passed to the editor. While the editor blocks horizontal sliding,
     * an event with more than one pointer has its action rewritten to ACTION_CANCEL before normal
     * dispatch, so child views drop that multi-touch gesture; the event object itself is changed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
            ?.let {
                if (it is WVNoteViewEditFragment) {
                    it.touchOnWindowForActivity(ev)
                    if (ev != null && it.isInBlockHorizontalSliding && ev.pointerCount > 1) {
                        ev.action = MotionEvent.ACTION_CANCEL
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * The order matters: the result has to be set before super.finish() so the caller receives it,
     * and the navigation in afterActivityFinish only runs once finishing has begun.
     */
    override fun finish() {
        beforeActivityFinish()
        super.finish()
        afterActivityFinish()
    }

    /**
     * Returns null when the main view model has no note data yet or the metadata has no folder.
     */
    fun getFolderGuid(): String? {
        return mViewModel.mRichData?.metadata?.folderGuid
    }

    /**
     * Returns false unless the call-detail pane is visible and the attachment type is 5, 11 or 2.
     * Otherwise it returns what closeThisFragment returns, or null when the tagged fragment is not
     * a ThirdLogDetailFragment.
     */
    fun handleRecordRemove(noteId: String, attachment: Attachment): Boolean? {
        return if (isThirdLogDetailFragmentVisible()
            && (attachment.type == 5
                    || attachment.type == 11
                    || attachment.type == 2)
        ) {
            val fragmentA =
                supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
            (fragmentA as? ThirdLogDetailFragment)?.closeThisFragment(noteId)
        } else false
    }

    /**
     * Turns off fitting to system windows so content draws edge to edge; the bottom inset is
     * picked up by the root's insets listener.
     */
    override fun initWindowStyle() {
        NavigateUtils.setStatusBarTransparentAndBlackFont(
            this,
            ConfigUtils.isOplusExportVersion() && !DarkModeUtil.isDarkMode(this),
        )
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * True when both tagged fragments exist and both containers are VISIBLE. Unlike
     * isCallDetailEffective it has no large-screen check, and it guards back handling, finishing
     * and addCallDetailFragment.
     */
    fun isCallDetailBackEfficient(activity: NoteViewRichEditActivity): Boolean {
        val isThirdLogDetailFragmentVisible = activity.isThirdLogDetailFragmentVisible()
        val isWVNoteViewEditFragmentVisible = activity.isWVNoteViewEditFragmentVisible()
        val isEffective =
            isThirdLogDetailFragmentVisible && isWVNoteViewEditFragmentVisible
        NoteLoggers.common.log(
            3,
            TAG,
            "isCallDetailBackEfficient :$isEffective" +
                    "  isThirdLogDetailFragmentVisible:$isThirdLogDetailFragmentVisible" +
                    "  isWVNoteViewEditFragmentVisible:$isWVNoteViewEditFragmentVisible  "
        )
        return isEffective
    }

    /**
     * The activity argument only feeds the large-screen check; the visibility checks always use
     * this instance. Off large screens it returns false without looking at the fragments.
     */
    fun isCallDetailEffective(activity: NoteViewRichEditActivity?): Boolean {
        val isLargeScreenRefinement = ScreenUtil.isLargeScreenRefinement(activity)
        if (!isLargeScreenRefinement) {
            return false
        }
        val isThirdLogDetailFragmentVisible = isThirdLogDetailFragmentVisible()
        val isWVNoteViewEditFragmentVisible = isWVNoteViewEditFragmentVisible()
        val isEffective =
            isThirdLogDetailFragmentVisible && isWVNoteViewEditFragmentVisible
        NoteLoggers.common.log(
            3,
            TAG,
            "isCallDetailEffective " +
                    " isEffective:$isEffective" +
                    "  isThirdLogDetailFragmentVisible:$isThirdLogDetailFragmentVisible" +
                    " isWVNoteViewEditFragmentVisible:$isWVNoteViewEditFragmentVisible"
        )
        return isEffective
    }

    /**
     * Returns false when there is no regular editor (as in cover-paint mode) or when the call
     * throws.
     */
    fun isEncryptedNote(): Boolean {
        return try {
            fragment?.isEncryptedNote() ?: false
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Requires exactly two fragments in the manager, counting any type, with the detail container
     * visible and the editor container not VISIBLE. For example, editor plus call detail with
     * fragmentContainer GONE gives true, while a third fragment of any kind makes it false.
     */
    fun isOnlyInThirdDetailEffective(activity: NoteViewRichEditActivity): Boolean {
        val isSizeTwo = supportFragmentManager.fragments.size == 2
        NoteLoggers.common.log(
            3,
            TAG,
            "isOnlyInThirdDetailEffective  isSizeTwo:$isSizeTwo"
        )
        if (isSizeTwo) {
            val isThirdLogDetailFragmentVisible = activity.isThirdLogDetailFragmentVisible()
            val isWVNoteViewEditFragmentVisible = activity.isWVNoteViewEditFragmentVisible()
            val isEffective =
                isThirdLogDetailFragmentVisible && !isWVNoteViewEditFragmentVisible
            NoteLoggers.common.log(
                3,
                TAG,
                "isOnlyInThirdDetailEffective  isEffective:$isEffective " +
                        " isThirdLogDetailFragmentVisible:$isThirdLogDetailFragmentVisible" +
                        " isWVNoteViewEditFragmentVisible:$isWVNoteViewEditFragmentVisible"
            )

            return isEffective
        }
        return false
    }


    /**
     * Two fragments, editor visible and detail pane hidden, and either the detail fragment is
     * still added (as after an animated close) or the window is in a special state.
     */
    fun isOnlyInWVDetailEffective(activity: NoteViewRichEditActivity): Boolean {
        val isSizeTwo = supportFragmentManager.fragments.size == 2
        NoteLoggers.common.log(
            3,
            TAG,
            "isOnlyInWVDetailEffective  isSizeTwo:$isSizeTwo"
        )
        if (isSizeTwo) {
            val isThirdLogDetailFragmentVisible = activity.isThirdLogDetailFragmentVisible()
            val isWVNoteViewEditFragmentVisible = activity.isWVNoteViewEditFragmentVisible()
            val isEffective =
                (!isThirdLogDetailFragmentVisible && isWVNoteViewEditFragmentVisible) && (activity.isThirdLogDetailFragmentAttached() || OsStateUtils.isSpecialWindowState(
                    activity
                ))

            NoteLoggers.common.log(
                3,
                TAG,
                "isOnlyInWVDetailEffective  isEffective:$isEffective " +
                        " isThirdLogDetailFragmentVisible:$isThirdLogDetailFragmentVisible" +
                        " isWVNoteViewEditFragmentVisible:$isWVNoteViewEditFragmentVisible"
            )

            return isEffective
        }
        return false
    }

    /**
     * True only when the editor is the single fragment in the manager and its container is
     * visible.
     */
    fun isOnlyOneInWVDetail(activity: NoteViewRichEditActivity): Boolean {
        val isSizeOne = supportFragmentManager.fragments.size == 1
        NoteLoggers.common.log(
            3,
            TAG,
            "isOnlyOneInWVDetail  isSizeOne:$isSizeOne  supportFragmentManager.fragments.size:${supportFragmentManager.fragments.size}"
        )
        if (isSizeOne) {
            val isWVNoteViewEditFragmentVisible = activity.isWVNoteViewEditFragmentVisible()
            val isThirdLogDetailFragmentVisible = activity.isThirdLogDetailFragmentVisible()
            val isEffective = isWVNoteViewEditFragmentVisible && !isThirdLogDetailFragmentVisible

            NoteLoggers.common.log(
                3,
                TAG,
                "isOnlyOneInWVDetail  isEffective:$isEffective " +
                        "  isWVNoteViewEditFragmentVisible:$isWVNoteViewEditFragmentVisible" +
                        " isThirdLogDetailFragmentVisible:$isThirdLogDetailFragmentVisible"
            )


            return isEffective
        }
        return false
    }

    /**
     * Requires the detail container VISIBLE and the editor container exactly GONE, so an INVISIBLE
     * editor container does not count; the fragment count and the editor's presence are not
     * checked.
     */
    fun isOnlyThirdLogDetailFragmentVisible(): Boolean {
        val fragmentA =
            supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
        var isEffective = false
        fragmentA?.let {
            val fragmentbVisibility = binding?.fragmentContainer?.visibility
            val fragmnetAVisibility = binding?.fragmentContainerThird?.visibility
            isEffective =
                fragmnetAVisibility == View.VISIBLE && fragmentbVisibility == View.GONE
        }
        return isEffective
    }

    /**
     * Reads the container's visibility, not the fragment's own view, and returns false when the
     * binding is null or no fragment has the tag.
     */
    fun isThirdLogDetailFragmentVisible(): Boolean {
        val fragmentA =
            supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
        var isEffective = false
        fragmentA?.let {
            val fragmnetAVisibility = binding?.fragmentContainerThird?.visibility
            isEffective = fragmnetAVisibility == View.VISIBLE
        }
        return isEffective
    }

    /**
     * Same rule for the editor: the tagged fragment must exist and fragmentContainer must be
     * VISIBLE, so a cover-paint editor under the other tag is never counted.
     */
    fun isWVNoteViewEditFragmentVisible(): Boolean {
        val fragment =
            supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
        var isEffective = false
        fragment?.let {
            val fragmnetVisibility = binding?.fragmentContainer?.visibility
            isEffective = fragmnetVisibility == View.VISIBLE
        }
        return isEffective
    }

    override fun notifyInMultiWindowBottom(isMultiWindowBottom: Boolean) {
        super.notifyInMultiWindowBottom(isMultiWindowBottom)
        mViewModel.inMultiWindowBottom = isMultiWindowBottom
        mViewModel.inMultiWindowBottom = isMultiWindowBottom
    }

    /**
     * The cover-paint view model is only updated while cover-paint mode is on; the main view model
     * always is.
     */
    override fun notifyInMultiWindowPrimaryHorizontal(isMultiWindowPrimaryHorizontal: Boolean) {
        super.notifyInMultiWindowPrimaryHorizontal(isMultiWindowPrimaryHorizontal)
        mViewModel.mInMultiWindowPrimaryHorizontal.value = isMultiWindowPrimaryHorizontal

        if (isCoverPaint) {
            mViewModelCoverPaint.mInMultiWindowPrimaryHorizontal.value = isMultiWindowPrimaryHorizontal
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NoteLoggers.common.log(Log.DEBUG, TAG, " [A] onActivityResult  request code = " + requestCode + " resultCode=" + resultCode + " data=" + data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1003 -> {
                    val fragment = supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                    (fragment as? WVNoteViewEditFragment)?.onActivityResult(
                        requestCode, resultCode, data
                    )
                }

                10004 -> {
                    mViewModel.resolveRichNote(this, intent)
                    if (isCoverPaint) {
                        mViewModelCoverPaint.resolveRichNote(this, intent)
                    }
                    StatisticsUtils.setEventAlarmNotificationView(MyApplication.appContext)
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            when (requestCode) {
                10004 -> {
                    finish()
                }

                1030 -> {
                    val fragment = supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                    (fragment as? WVNoteViewEditFragment)?.onActivityResult(
                        requestCode, resultCode, data
                    )
                }
            }
        }
        when (requestCode) {
            1004, 1005, 1006, 1010 -> {
                val fragment = supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                (fragment as? WVNoteViewEditFragment)?.onActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the stored width is refreshed; animations already running keep the values they were
        // built with.
        screenWidth = ScreenUtil.getScreenWidth().toFloat()
        NoteLoggers.common.log(Log.DEBUG, TAG, "NoteViewRichEditActivity onConfigurationChanged")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window appearance is set before super.onCreate and before the content view exists, for
        // both status and navigation bars, using light icons outside dark mode.
        mIsCreateNote = !IntentParamsUtil.getBooleanExtra(intent, "view", false)
        StatusBarUtil.translucentStatusBar(
            window, true,
            !DarkModeUtil.isDarkMode(this)
        )
        val window: Window? = window
        val lightModeSet = !DarkModeUtil.isDarkMode(this)
        // 使用 WindowInsetsControllerCompat 适配所有API版本
        window?.let {
            val windowInsetsController =
                WindowCompat.getInsetsController(it, it.decorView)
            windowInsetsController.isAppearanceLightStatusBars = lightModeSet
            windowInsetsController.isAppearanceLightNavigationBars = lightModeSet
        }
        super.onCreate(savedInstanceState)
        isDeviceFold = UiHelper.isDeviceFold()
        screenWidth = ScreenUtil.getScreenWidth().toFloat()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_note_view_rich_edit)
        setEnableStatusBarReceiver(false)
        root = findViewById(R.id.container)
        initiateWindowInsets()
        LogUtil.printVersionInfo(this)
        if (savedInstanceState == null) {
            // Same rule as in loadCoverPaintNote: false for a create-new-note action not marked
            // "1" as from inside, or for any notification launch.
            val isFromNotification = IntentParamsUtil.getBooleanExtra(intent, "data_from_notification", false)
            val isFromViewType =
                !(TextUtils.equals(
                    intent.action,
                    ACTION_CREATE_NEW_NOTE
                ) && "1" != IntentParamsUtil.getStringExtra(
                    intent, EXTRA_FROM_INSIDE, ""
                ) || isFromNotification)
            // The main view model is parsed on every fresh start; the cover-paint one only when
            // the note below proves to be a cover-paint note.
            mViewModel.parseIntent(intent, this, null, canOpenEncryptedNote = isFromViewType) {
                fragment?.checkShowCallContentTips()
            }
            isCoverPaint = false
            val intent = this.intent
            val oldBundle = intent.extras ?: Bundle()
            if (oldBundle.containsKey("note")) {
                // The "note" extra may be the note itself, a binder wrapping it (the form
                // createIntent writes through NoteBinder), or something else, in which case a
                // typed parcelable read is tried. A failure inside the binder branch is logged and
                // treated as no note.
                val note = when (val noteExtra = oldBundle.get("note")) {
                    is RichNoteWithAttachments -> noteExtra
                    is IBinder -> {
                        var binderNote: RichNoteWithAttachments? = null
                        runCatching {
                            binderNote = (noteExtra as? NoteBinder)?.getBitMap()
                        }.onFailure {
                            NoteLoggers.common.log(Log.DEBUG, "NoteViewRichEditViewModel", "parserNoteForIntent error from Binder: ${it.message}")
                        }
                        binderNote
                    }
                    else -> {
                        NoteLoggers.common.log(Log.WARN, "NoteViewRichEditViewModel", "parserNoteForIntent: Note is an unknown type, falling back to getParcelableExtra.")
                        IntentParamsUtil.getParcelableExtra<RichNoteWithAttachments>(intent, "note")
                    }
                }
                if (note != null) {
                    // When no note is resolved, isCoverPaint stays false and the regular editor is
                    // used.
                    isCoverPaint = AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note)
                }
                if (isCoverPaint) {
                    mViewModelCoverPaint.parseIntent(intent, this, null, canOpenEncryptedNote = isFromViewType) {
                        fragment?.checkShowCallContentTips()
                    }
                }
            }

            if (OcrScannerManager.hasOcrContent(intent)) {
                // OCR添加内容后也需要添加到undo栈中
                mViewModel.needAddToUndo = true
            }
        } else {
            // handleSavedInstance runs first because it restores isCoverPaint, which decides which
            // view model is re-resolved before handleSaveArgs may re-add the call-detail pane.
            handleSavedInstance(savedInstanceState)
            handleSaveArgs(savedInstanceState)
        }

        val migrateStatusCallback = object : MigrateCallback {
            override fun start() {
                NoteLoggers.common.log(Log.DEBUG, TAG, "MigrateStatusCallback: start")
            }

            override fun publishProgress(complete: Int, total: Int) {
                NoteLoggers.common.log(Log.DEBUG, TAG, "publishProgress")
            }

            override fun end(status: Int) {
                // Only status 2 is treated as a failed migration, and only then is dialog 20
                // shown; other statuses are just logged.
                val isMigrateEndFail = status == 2
                NoteLoggers.migrate.log(
                    3,
                    "MigrateResult",
                    "status = $status, isMigrateEndFail = $isMigrateEndFail "
                )
                if (isMigrateEndFail) {
                    dialogFactory.showDialog(
                        20,
                        null
                    )
                }
            }
        }
        MigrateOldPackageManager.addOnMigrateFinishedListenerWithDialog(
            mMigrateDialogHelper,
            { mMigrateDialogHelper.dismissDialog() },
            migrateStatusCallback,
            this
        )
        setBackInvokedCallback({ backPressed() })
        val backToLauncher =
            IntentParamsUtil.getBooleanExtra(intent, EXTRA_BACK_TO_LAUNCHER, false)
        val isViewDetailPage =
            IntentParamsUtil.getBooleanExtra(intent, EXTRA_IS_BACK_TO_MAIN_PAGE, false)
        // Simplifies to: not returning to the launcher and (returning to the main page or either
        // view model from a widget). For example, backToLauncher false and is_back_to_main_page
        // true gives true. This matches the case in which startMainActivity opens the main screen.
        val isBackAnim =
            !(backToLauncher || !isViewDetailPage && !mViewModel.isFromWidget && !mViewModelCoverPaint.isFromWidget)
        addBackAnimObserver(MutableLiveData(isBackAnim))
        IntentStatistics.report(this, intent)
        setEventLockScreenCard()
        NoteLoggers.common.log(Log.DEBUG, TAG, "onCreate ${hashCode()}")
    }

    override fun onDestroy() {
        NoteLoggers.common.log(Log.DEBUG, TAG, "onDestroy ${hashCode()}")
        StatisticsUtils.setEventNoteTextCount(
            applicationContext,
            mViewModel.mRichData.getContentCount()
        );

        // Listeners are removed before cancel, because cancel also delivers onAnimationEnd, which
        // would otherwise start the next chained stage on a destroyed screen.
        runningAnimators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        runningAnimators.clear()
        transformHelper.destroy()
        mPrivacyPolicyHelper?.onDestroy()
        mPrivacyPolicyHelper = null
        // The call-content tips flag is enabled once playback has been clicked at least once.
        if (getPlayClickNum() >= 1) {
            setCallContentTipsFlagEnable()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only reports statistics; the new intent is not parsed and the note is not reloaded.
        IntentStatistics.report(this, intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 1 reruns the transform guide and note load and resets all system
            // alarms. The notification-grant broadcast depends on POST_NOTIFICATIONS being among
            // the requested permissions; grantResults are not checked.
            1 -> {
                transformHelper.destroy()
                transformHelper.showTransformGuide(this, mMigrateDialogHelper) {
                    loadCoverPaintNote()
                }
                AlarmUtils.resetAllSystemAlarms()
                for (nextPermission in permissions) {
                    if (Manifest.permission.POST_NOTIFICATIONS == nextPermission) {
                        Intent("com.oplus.note.intent.action.NOTIFICATION_GRANT").also { localIntent ->
                            LocalBroadcastManager.getInstance(MyApplication.appContext)
                                .sendBroadcast(localIntent)
                        }
                    }
                }
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        NoteLoggers.common.log(Log.DEBUG, TAG, "onResume ${hashCode()}")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The local id and empty flag come from the main view model even in cover-paint mode;
        // handleSavedInstance reads them for both view models.
        outState.putString(KEY_LOCAL_ID, mViewModel.mRichData?.metadata?.localId)
        outState.putBoolean(KEY_IS_EMPTY_NOTE, mViewModel.mRichData.isEmpty())
        outState.putBoolean(KEY__IS_COVER_PAINT, isCoverPaint)
        putSaveArgs(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the privacy, permission and note-load chain repeats after each
        // return to the foreground.
        checkPrivacyAndPermission()
    }

    /**
     * Animated close of the call-detail pane, only when that fragment is added and the device is
     * not folded; folded, nothing changes here. The fragment stays in the manager and is only
     * hidden through container visibility.
     */
    fun removeThirdFragment() {
        fragment?.dismissStylusClickBubbleTip()
        val fragmentA =
            supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
        val isFold = ResponsiveUiHelper2.isFolded(this)
        if (fragmentA != null && fragmentA.isAdded && !isFold) {
            disappearAnim()
            setAudioEnable(false)
        }
    }

    /**
     * Instant variant of removeThirdFragment: with no animation or fold check, it restores the
     * toolbar icon and resets every container and overlay visibility at once, then unhides the
     * main fragment.
     */
    fun removeThirdFragmentNoAni() {
        fragment?.dismissStylusClickBubbleTip()
        val fragmentA =
            supportFragmentManager.findFragmentByTag("ThirdLogDetailFragment")
        if (fragmentA != null && fragmentA.isAdded) {
            NoteLoggers.common.log(Log.DEBUG, TAG, "removeThirdFragmentNoAni")
            supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                ?.let { fragmentB ->
                    if (fragmentB != null && fragmentB is WVNoteViewEditFragment) {
                        if (fragmentB.isAdded) {
                            NoteLoggers.common.log(Log.DEBUG, TAG, "\nremoveThirdFragment setToolBarIcon")
                            fragmentB.setToolBarIcon(true)
                        }
                    }
                }
            binding?.animView?.visibility = View.GONE
            binding?.contentLayout?.visibility = View.VISIBLE
            binding?.fragmentContainer?.visibility = View.VISIBLE
            binding?.fragmentContainerThird?.visibility = View.GONE
            sharedViewModel.setShouldHideMainFragment(false)
        }
    }

    /**
     * Only applied while the editor under the regular tag is added.
     */
    fun setContentDividerVisibility(visibility: Int) {
        supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")?.let { fragmentB ->
            if (fragmentB.isAdded) {
                binding?.contentDivider?.visibility = visibility
            }
        }
    }

    /**
     * Same guard as setContentDividerVisibility; it changes the editor container, which the
     * visibility predicates read.
     */
    fun setContentVisibility(visibility: Int) {
        supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")?.let { fragmentB ->
            if (fragmentB.isAdded) {
                binding?.fragmentContainer?.visibility = visibility
            }
        }
    }

    /**
     * Only changes the flag; an editor fragment already committed is not replaced.
     */
    fun setCoverPaint(coverPaint: Boolean) {
        isCoverPaint = coverPaint
    }

    companion object {
        /** The root's window insets listener: keeps the system bars' bottom inset. */
        @JvmStatic
        fun applyBottomInsets(activity: NoteViewRichEditActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Stores the system bars' bottom inset on the activity and returns the insets
            // unchanged, so descendant views still receive them.
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            activity.bottomInsets = systemBarInsets.bottom
            NoteLoggers.common.log(Log.DEBUG, TAG, "systemBarInsets.bottom: ${activity.bottomInsets}")
            return insets
        }

        /** The lazy body of the activity's transform helper. */
        @JvmStatic
        fun createTransformHelper(): RichNoteTransformHelper = RichNoteTransformHelper()

        private const val TAG: String = "NoteViewRichEditActivity"
        const val EXTRA_NOTE_EDTAIL_TYPE = "NoteDetailType"

        const val EXTRA_NOTE_EDIT_CHECKED_PAINT_TYPE = "paint_type"

        const val EXTRA_FOLDER: String = "EXTRA_FOLDER"

        const val EXTRA_NOTE_GUID: String = "guid"

        const val KEY_LOCAL_ID: String = "key_local_id"

        const val KEY_IS_EMPTY_NOTE: String = "key_is_empty_note"

        const val KEY__IS_COVER_PAINT: String = "key_is_cover_paint"

        /**
         * Duration of the icon move sets; the alpha cross-fades use ANIMATION_EASE_TIME.
         */
        const val ANIMATION_TIME = 350L

        const val ANIMATION_EASE_TIME = 300L

        const val EXTRA_PLAYING_UUID: String = "playing_uuid"

        /**
         * The animation code writes 0.25f and 0.75f as literals, equal to these two constants.
         */
        const val PROPORTION_ONE = 0.25f

        const val PROPORTION_THREE = 0.75f

        const val ACTION_CREATE_NEW_NOTE = "action.nearme.note.textnote"

        const val EXTRA_LOCK_SCREEN_CARD = "extra_lock_screen_card"

        const val EXTRA_QUICK_CARD = "extra_quick_card"

        const val EXTRA_IS_BACK_TO_MAIN_PAGE = "is_back_to_main_page"

        const val EXTRA_BACK_TO_LAUNCHER = "extra_back_to_launcher"

        const val EXTRA_IS_CALL_SUMMARY = "is_call_summary"

        const val EXTRA_SEARCH_ATTACHMENT_ID = "search_attachment_id"

        const val EXTRA_SEARCH_TEXT = "search_text"

        const val EXTRA_HIGHLIGHT_ATTACHMENT = "highlight_attachment"

        const val EXTRA_HIGHLIGHT_WORDS = "highlight_words"

        const val EXTRA_FROM_INSIDE = "from_inside"

        /**
         * Held in the companion, so one interpolator instance of each kind is shared by every
         * animator on every instance of this activity.
         */
        val easeInterpolator: COUIEaseInterpolator = COUIEaseInterpolator()

        val moveInterpolator = COUIMoveEaseInterpolator()

        @JvmStatic
        fun createNewIntent(context: Context, folder: Folder, isPencilTouch: Boolean): Intent {
            val intent = Intent(context, NoteViewRichEditActivity::class.java)
            intent.putExtra(EXTRA_FOLDER, folder)
            intent.putExtra("isPencilTouch", isPencilTouch)
            intent.putExtra(
                EXTRA_NOTE_EDTAIL_TYPE,
                3
            )
            return intent
        }

        /**
         * Opens an existing note by GUID in view mode; no note object is attached, so onCreate
         * finds no "note" key and the regular editor is used.
         */
        fun createIntent(context: Context, guid: String, folderGuid: String): Intent {
            val intent = Intent(context, NoteViewRichEditActivity::class.java)
            intent.putExtra(EXTRA_NOTE_GUID, guid)
            intent.putExtra("note_folder_guid", folderGuid)
            intent.putExtra("view", true)

            return intent
        }

        fun createIntentByPlayUUID(
            context: Context,
            note: RichNoteWithAttachments,
            folderGuid: String,
            folderName: String,
            playUuid: String,
            searchList: java.util.ArrayList<String>,
            searchAttachmentId: String
        ): Intent {
            // Same as the note-carrying createIntent, plus the uuid that addFragment passes to the
            // editor as the playing item.
            val intent = createIntent(context, note, folderGuid, folderName, searchList, searchAttachmentId)
            intent.putExtra(EXTRA_PLAYING_UUID, playUuid)
            return intent
        }

        fun createIntent(
            context: Context,
            note: RichNoteWithAttachments,
            folderGuid: String,
            folderName: String,
            searchList: java.util.ArrayList<String>? = null,
            searchAttachmentId: String? = null,
            backToMainPage: Boolean = false
        ): Intent {
            val intent =
                Intent(context, NoteViewRichEditActivity::class.java).also {
                    val bundle = Bundle()

                    // The note travels as a binder under "note", which onCreate's IBinder branch
                    // unwraps through NoteBinder.
                    bundle.putBinder("note", NoteBinder(note))
                    it.putExtras(bundle)

                    // A time-based identifier takes part in Intent.filterEquals, so each intent
                    // built here counts as distinct from earlier ones for the same note.
                    it.setIdentifier(System.currentTimeMillis().toString())
                    it.putExtra("note_folder_guid", folderGuid)
                    it.putExtra("note_folder", folderName)
                    it.putExtra("view", true)
                    it.putExtra(
                        EXTRA_IS_BACK_TO_MAIN_PAGE,
                        backToMainPage
                    )
                    searchList?.let { searchList ->
                        it.putStringArrayListExtra(EXTRA_SEARCH_TEXT, searchList)
                    }
                    searchAttachmentId?.let { searchAttachmentId ->
                        it.putExtra(EXTRA_SEARCH_ATTACHMENT_ID, searchAttachmentId)
                    }
                }

            return intent
        }

    }

    /**
     * Bridges the CallDetailChecker contract to the one-argument check with this activity.
     */
    override fun isCallDetailEffective(): Boolean {
        return isCallDetailEffective(this)
    }

}
