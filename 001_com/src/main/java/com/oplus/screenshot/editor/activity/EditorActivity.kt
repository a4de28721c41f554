/*
 * Runs the screenshot editing screen. onCreate sets up the window, obtains EditorViewModel, loads
 * the launch intent, picks an orientation from the system rotation setting, adds the canvas
 * fragment, and posts layoutRunnable once after the first pre-draw. handleEditorIntent turns an
 * edit-action intent into editor info through CaptureHolder and the view model, and onNewIntent
 * repeats it for later intents. Touches reach the views only while that info reports idle. Fold
 * transitions are tracked across configuration changes, and the view model's dialogState dialogs
 * are dismissed on a new intent and on destroy.
 */
package com.oplus.screenshot.editor.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.annotation.VisibleForTesting
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.nearme.note.activity.richedit.DispatchConsumer1
import com.nearme.note.activity.richedit.DispatchFunction0Ext
import com.nearme.note.activity.richedit.RichEditMultiSupplier
import com.nearme.note.activity.richedit.RichEditSupplierFunction
import com.nearme.note.activity.richedit.aigc.AttachTagRegex4Supplier
import com.nearme.note.activity.richedit.aigc.IndexedActionDispatcher
import com.nearme.note.external.action.impl.DispatchFunction0
import com.oplus.screenshot.activity.BaseScreenshotActivity
import com.oplus.screenshot.common.feature.IntentFlagLog
import com.oplus.screenshot.common.feature.SystemFeatures.SystemSettings
import com.oplus.screenshot.common.utils.DeviceUtils
import com.oplus.screenshot.common.utils.SystemWindowsHelper
import com.oplus.screenshot.common.utils.safeRecycle
import com.oplus.screenshot.debug.logDebug
import com.oplus.screenshot.debug.logDebugLazy
import com.oplus.screenshot.debug.logLazy
import com.oplus.screenshot.debug.logWarning
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.common.CaptureHolder
import com.oplus.screenshot.editor.data.BaseEditorInfo
import com.oplus.screenshot.editor.fragment.EditCanvasFragment
import com.oplus.screenshot.editor.menu.action.BackPressMenuAction
import com.oplus.screenshot.editor.viewmodel.EditorViewModel
import com.oplus.screenshot.editor.widget.ApplyLayoutLogFunction

/**
 * 截屏编辑界面
 */
class EditorActivity : BaseScreenshotActivity() {
    /**
     * defaultFlag is both the fallback passed to getInt and the value compared against, so a
     * missing rotation setting reads as 0 and is treated like an explicit 0.
     */
    companion object {
        private const val TAG = "EditorActivity"
        private const val TAG_MODEL = "EditorViewModel"

        // 旋转设置的默认值
        const val defaultFlag = 0
        /** The names that the Java dispatchers read the companion's constant under. */
        const val requestCode = defaultFlag
        /**
         * Both aliases take defaultFlag's value, so changing defaultFlag changes all three
         * constants.
         */
        const val ANIM_STATE = defaultFlag
    }

    /**
     * 主线程 Handler
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Assigned in onCreate before handleEditorIntent runs; every use goes through ?., so calls
     * made before that do nothing.
     */
    private var viewModel: EditorViewModel? = null
    /**
     * Set in onCreate only when no fragment with the "EditCanvasFragment" tag already exists.
     */
    @JvmField
    internal var canvasFragment: EditCanvasFragment? = null

    /**
     * True between onStop and the next onResume; onNewIntent reads it to decide whether the
     * background view needs restoring.
     */
    private var stopped = false
    /**
     * Fold state from the last check, seeded in onCreate and compared in onConfigurationChanged to
     * detect a change.
     */
    @JvmField var folded = false
    /**
     * Posted to handler a single time, from the one-shot pre-draw listener registered in onCreate.
     */
    private val layoutRunnable = androidx.window.area.a_2(this, 4)
    /**
     * Seeded from resources in onCreate and overwritten when a configuration change reports a
     * different orientation.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Recomputes requestedOrientation whenever the watched setting changes, using the same rule as
     * onCreate; onChange reads SYSTEM_ACCESS_ROTATION directly.
     */
    internal inner class RotationObserver(handler: Handler, targetKey: SystemSettings) : ContentObserver(handler) {
        val settingKey: SystemSettings = targetKey

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // A value of 0, or no value, gives SCREEN_ORIENTATION_BEHIND; any other value, for
            // example 1, gives SCREEN_ORIENTATION_USER.
            requestedOrientation = if (SystemSettings.SYSTEM_ACCESS_ROTATION.getInt(this@EditorActivity.contentResolver, defaultFlag) == defaultFlag) {
                ActivityInfo.SCREEN_ORIENTATION_BEHIND
            } else {
                ActivityInfo.SCREEN_ORIENTATION_USER
            }
        }
    }

    /**
     * The same lazily built instance is registered in onResume and unregistered in onDestroy.
     */
    internal val rotationObserver by lazy { RotationObserver(handler, SystemSettings.SYSTEM_ACCESS_ROTATION) }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val info = viewModel?.infoLiveData?.value
        // Without info, or when updateIdleState returns false, the event is reported as consumed,
        // so no view receives it; all touches are swallowed until the first intent has loaded
        // info.
        if (info != null && info.updateIdleState()) {
            return super.dispatchTouchEvent(ev)
        }
        logDebug(TAG, "dispatchTouchEvent:can not touch")
        return true
    }

    /**
     * 用于处理 [Intent] 数据
     *
     * @param intent action 为截屏编辑时，从其传递的参数中获取 [CaptureHolder] 数据并更新编辑信息
     */
    @VisibleForTesting
    internal fun handleEditorIntent(intent: Intent?) {
        logDebugLazy(TAG, null, IndexedActionDispatcher(intent, 14));
        if (intent == null) {
            logLazy(TAG, "handleEditorIntent", AttachTagRegex4Supplier(6));
            return
        }
        // Only the shot-edit action produces info; any other action skips the HDR hook but still
        // updates the stored intent.
        val info: BaseEditorInfo? = when (intent.action) {
            "com.oplus.screenshot.editor.ACTION_SHOT_EDIT" -> {
                val holder = CaptureHolder.extractFromIntent(this, intent)
                if (holder == null) {
                    logLazy(TAG, "handleEditorIntent", RichEditMultiSupplier(intent, 16));
                    null
                } else {
                    val bitmap = holder.captureImage
                    if (bitmap == null) {
                        logLazy(TAG, "handleEditorIntent", RichEditSupplierFunction(8));
                        finish()
                    }
                    // The source is updated and the state changed before infoLiveData is read
                    // below, so the returned info reflects this capture.
                    viewModel?.run {
                        updateSourceByHolder(this@EditorActivity, holder)
                        changeState(4)
                    }
                    logDebugLazy(TAG, "handleEditorIntent", DispatchFunction0Ext(holder, 18));
                    viewModel?.infoLiveData?.value
                }
            }
            else -> null
        }
        // The listener is installed and then called once with the current hdrMode, so the screen
        // matches the mode before any change arrives.
        info?.let {
            val onHdrModeChanged = DispatchConsumer1(this, 5)
            it.onHdrModeChanged = { mode -> onHdrModeChanged.invoke(mode) }
            onHdrModeChanged.invoke(it.hdrMode)
        }
        // The stored intent is marked with firstEnter false, so later reads of getIntent see it as
        // already handled.
        setIntent(intent)
        intent.putExtra("firstEnter", false)
    }

    /**
     * 窗口附加时输出日志
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logDebug(TAG,"onAttachedToWindow")
    }

    /**
     * 返回键交由 [BackPressMenuAction] 处理
     */
    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back handling is fully delegated and super is not called, so the activity only closes if
        // the action itself decides so.
        BackPressMenuAction(this, viewModel?.infoLiveData?.value, viewModel?.dialogState).onExecute(this, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        canvasFragment?.playNoAnimChange()
        val orientation = newConfig.orientation
        if (this.orientation != orientation) {
            this.orientation = orientation
        }
        // On becoming folded, the menu padding, safe area and delete dialog are refreshed; on
        // becoming unfolded, only the delete dialog is dismissed; folded is stored afterwards so
        // each transition fires once.
        val isFolded = DeviceUtils.isFolded(this)
        logDebugLazy(TAG, null, FoldStateMessage(isFolded, this));
        if (isFolded && !folded) {
            logDebug(TAG,"reportUnfold")
            canvasFragment?.apply {
                menuLayout?.let {
                    logDebugLazy("EditorMenuLayout", null, ApplyLayoutLogFunction())
                    it.updatePadding(false)
                }
                updateSafeArea(); //更新安全区域
                dismissDeleteDialog()
            }
        } else if (!isFolded && folded) {
            logDebug(TAG,"reportFold")
            canvasFragment?.apply {
                dismissDeleteDialog();
            }
        }
        folded = isFolded
    }

    /**
     * 用于创建并初始化 Activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebugLazy(TAG, "onCreate", DispatchFunction0(this, 10));
        // The alternate-focusable IME flag keeps the window from taking soft-keyboard focus,
        // matching the hideSoftInput call below.
        window.apply {
            isNavigationBarContrastEnforced = false;
            addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        setContentView(R.layout.editor_activity_edit)
        SystemWindowsHelper(this).hideSoftInput();

        folded = DeviceUtils.isFolded(this)

        // The view model must exist before handleEditorIntent, which writes the capture into it.
        viewModel = ViewModelProvider(this)[EditorViewModel::class.java];
        handleEditorIntent(intent);
        requestedOrientation = if(SystemSettings.SYSTEM_ACCESS_ROTATION.getInt(this.contentResolver,defaultFlag) == defaultFlag){
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        }else{
            ActivityInfo.SCREEN_ORIENTATION_USER
        }

        orientation = resources.configuration.orientation;
        // An existing fragment found by tag is reused, for example after recreation, instead of a
        // new one being built.
        supportFragmentManager.beginTransaction().apply {
            val tag = "EditCanvasFragment";
            val fragment = supportFragmentManager.findFragmentByTag(tag) ?: EditCanvasFragment().also {
                canvasFragment = it
            };
            replace(R.id.canvas_fragment, fragment)
        }.commitAllowingStateLoss();
        /**
         * 注册 insets 监听
         */
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, com.google.android.material.search.ScreenshotEditorInsetsListener(this, 1))
        //set onPreDraw:
        window.decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // The listener removes itself, so layoutRunnable is posted only after the first
            // pre-draw; returning true lets that frame draw.
            override fun onPreDraw(): Boolean {
                window.decorView.viewTreeObserver.removeOnPreDrawListener(this);
                handler.post(layoutRunnable)
                return true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Open dialogs are dismissed and cleared so none outlive the activity window.
        viewModel?.run {
            dialogState?.run {
                mainDialog?.dismiss();
                mainDialog = null;
                subDialog?.dismiss();
                subDialog = null;
            }
        }
        // The source bitmap is recycled only on a real finish; during a configuration change the
        // view model survives and still needs it.
        viewModel?.takeIf { !isChangingConfigurations }?.let {
            logWarning(TAG_MODEL, "release", null);
            val mInfo = it.infoLiveData.value;
            mInfo?.sourceImage?.safeRecycle();
        }
        contentResolver.unregisterContentObserver(rotationObserver)
    }

    /**
     * 用于设置新的 Intent
     *
     * @param intent 新的 Intent，用于启动 Activity
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent);
        logDebugLazy(TAG,  null,IntentFlagLog(intent, stopped));
        // After onStop, the canvas background view is restored through animController before the
        // new capture is loaded.
        if (stopped) {
            canvasFragment?.apply {
                val bgView = this.bgView;
                animController.restore(bgView);
            }
        }
        // Dialogs left from the previous capture are dismissed before the new intent replaces the
        // edited image.
        viewModel?.run {
            dialogState?.run {
                mainDialog?.dismiss();
                mainDialog = null;
                subDialog?.dismiss();
                subDialog = null;
            }
        }
        setIntent(intent);
        handleEditorIntent(intent);
    }

    override fun onPause() {
        super.onPause()
        logDebug(TAG,"onPause ")
    }

    override fun onResume() {
        super.onResume()
        logDebug(TAG,  "onResume")
        stopped = false
        // Registered with notifyForDescendants set to true on the observed setting's uri.
        contentResolver.registerContentObserver(rotationObserver.settingKey.uri,true,rotationObserver)
        // In multi-window mode, extra work is posted to the decor view so it runs after the
        // current layout pass.
        if (isInMultiWindowMode){
            window.decorView.post(androidx.core.view.g(this, 12))
        }
    }

    override fun onStop() {
        super.onStop()
        logDebug(TAG,"onStop")
        stopped = true
    }

    /**
     * 当窗口焦点变化时输出日志信息
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        logDebugLazy(TAG, null, WindowFocusMessage(hasFocus));
    }
}
