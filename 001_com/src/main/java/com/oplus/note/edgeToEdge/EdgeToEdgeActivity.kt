/*
 * Gives subclassed activities an edge-to-edge window, free-form slide transitions and switchable
 * back handling. On API 33 and above, LiveData sources passed to addBackAnimObserver feed one
 * MediatorLiveData; once setBackInvokedCallback starts observing it, each emission reruns
 * updateBackAnimState. That method registers backInvokedCallback with the back dispatcher while
 * any source holds true and unregisters it when all hold false. Below API 33 the callback goes
 * through onBackPressedDispatcher and the observer methods return at once.
 */
package com.oplus.note.edgeToEdge

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.WindowManager
import android.widget.Toast
import android.window.OnBackInvokedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class EdgeToEdgeActivity : AppCompatActivity() {
    /**
     * Last value seen from each source, already inverted for reversed sources; a new entry starts
     * at false, so it can't register the callback until its source emits true.
     */
    private val backAnimMap = mutableMapOf<LiveData<Boolean>, Boolean>()
    /**
     * MediatorLiveData only observes its sources while it has an active observer, so the map isn't
     * updated until initBackAnimObserver has run and the activity is started.
     */
    private val backAminMediator: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    /**
     * True while backInvokedCallback is not registered with onBackInvokedDispatcher; set by the
     * disable and enable methods and read by finish.
     */
    private var isEnable = true
    /**
     * setBackInvokedCallback replaces this empty default on API 33 and above, and must do so
     * before registration, since the register call reads this field.
     */
    private var backInvokedCallback: OnBackInvokedCallback = OnBackInvokedCallback { }

    /**
     * Removing the mediator's observers is posted with runOnUiThread because
     * LiveData.removeObservers must run on the main thread; it runs at once when already there.
     */
    @Synchronized
    private fun cleanBackAnimationResource() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cleanBackAnimationResource")
        backAnimMap.forEach {
            backAminMediator.removeSource(it.key)
        }
        backAnimMap.clear()
        runOnUiThread { backAminMediator.removeObservers(this) }
    }

    /**
     * Registers backInvokedCallback at default priority so back gestures reach it instead of the
     * default handling; the early return needs both an existing registration and an API level
     * below 33.
     */
    private fun disableRootViewBackAnim() {
        if (!isEnable && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        onBackInvokedDispatcher.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback)
        isEnable = false
    }

    /**
     * Unregisters only when a registration is recorded and on API 33 and above, so repeated calls
     * leave the state unchanged.
     */
    private fun enableRootViewBackAnim() {
        if (!isEnable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backInvokedCallback)
            isEnable = true
        }
    }

    /**
     * Adding the same LiveData again is ignored, so the first call's isReverse stays in effect.
     * With isReverse true, an emitted false is stored as true, which alone makes
     * updateBackAnimState register the callback.
     */
    @Synchronized
    open fun addBackAnimObserver(observer: LiveData<Boolean>, isReverse: Boolean = false) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        if (!backAnimMap.contains(observer)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "addBackAnimObserver")
            backAnimMap[observer] = false
            backAminMediator.addSource(observer) {
                val newValue = if (isReverse) !it else it
                backAnimMap[observer] = newValue
                // The map is written first because the observer triggered by this value reads it
                // through updateBackAnimState.
                backAminMediator.value = newValue
            }
        }
    }

    /**
     * Hook for subclasses, called right after initBackAnimObserver in setBackInvokedCallback.
     */
    open fun initBackAnimObserverState() {}

    open fun afterBackAnimFinish() {}

    /**
     * Returning true skips the bar colours and icon setup in onCreate; the cutout mode and drag
     * listener are still set.
     */
    open fun excludeEdgeToEdge(): Boolean {
        return false
    }


    /**
     * One true value registers the callback; only when every value is false, including an empty
     * map, is it unregistered. Example: values false, true disable the animation; false, false
     * enable it.
     */
    @Synchronized
    fun updateBackAnimState() {
        for (value in backAnimMap.values) {
            if (value) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateBackAnimState, disable anim")
                disableRootViewBackAnim()
                return
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateBackAnimState, enable anim")
        enableRootViewBackAnim()
    }

    /**
     * Drops the source and its value without recomputing state; EdgeToEdgeFragment.onDetach calls
     * updateBackAnimState afterwards.
     */
    @Synchronized
    open fun removeBackAnimObserver(observer: LiveData<Boolean>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        if (backAnimMap.contains(observer)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeBackAnimObserver")
            backAminMediator.removeSource(observer)
            backAnimMap.remove(observer)
        }
    }

    /**
     * Below API 33 this takes the platform back path; otherwise it calls backInvokedCallback
     * directly, which is the empty default until setBackInvokedCallback replaces it.
     */
    open fun onBackInvoked() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            onBackPressed()
        } else {
            backInvokedCallback.onBackInvoked()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Below API 33 the callback is bound to this activity's lifecycle. On API 33 and above,
     * isDisableBackAnim true registers it at once; false leaves registration to the LiveData
     * sources through the mediator.
     */
    open fun setBackInvokedCallback(
        callback: () -> Unit,
        isDisableBackAnim: Boolean = false,
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            onBackPressedDispatcher.addCallback(this) {
                callback.invoke()
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setBackInvokedCallback")
            backInvokedCallback = OnBackInvokedCallback { callback.invoke() }
            if (isDisableBackAnim) {
                disableRootViewBackAnim()
            } else {
                initBackAnimObserver()
                initBackAnimObserverState()
            }
        }
    }

    /**
     * Observes with the activity as owner, so updates stop when its lifecycle is destroyed.
     */
    private fun initBackAnimObserver() {
        backAminMediator.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                updateBackAnimState()
            }
        })
    }

    /**
     * The hook and cleanup run only while the callback isn't registered; the free-form transition
     * is set after super.finish so it replaces the default exit animation.
     */
    override fun finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isEnable) {
            afterBackAnimFinish()
            cleanBackAnimationResource()
        }
        super.finish()
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            overridePendingTransition(
                com.support.appcompat.R.anim.coui_close_slide_enter_noalpha,
                com.support.appcompat.R.anim.coui_close_slide_exit
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!excludeEdgeToEdge()) {
            window?.let {
                // Together with the transparent colours and disabled contrast scrims, content
                // draws and shows behind the status and navigation bars.
                WindowCompat.setDecorFitsSystemWindows(it, false)
                it.statusBarColor = Color.TRANSPARENT
                it.navigationBarColor = Color.TRANSPARENT
                it.isStatusBarContrastEnforced = false
                it.isNavigationBarContrastEnforced = false
            }
            window?.let {
                // Example: UI_MODE_NIGHT_YES gives isDarkMode true, so darkIcon is false and the
                // bars get light icons; a null configuration counts as light mode.
                val isDarkMode = resources?.configuration?.let { config ->
                    (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                } ?: false
                val darkIcon = !isDarkMode

                WindowCompat.getInsetsController(it, it.decorView).apply {
                    isAppearanceLightStatusBars = darkIcon
                    isAppearanceLightNavigationBars = darkIcon
                }
            }
        }

        // Applied even when excludeEdgeToEdge returns true.
        window?.attributes?.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        // Installs the default listener, which refuses drops.
        dealSystemDragEvent(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Both values are read on the calling thread and handed as copies to the IO coroutine.
        val mIsInMultiWindowMode = isInMultiWindowMode
        val mIsAltFocusableIm = isAltFocusableIm
        lifecycleScope.launch(Dispatchers.IO) {
            val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(this@EdgeToEdgeActivity)
            // Hides the input method only on gaining focus, with FLAG_ALT_FOCUSABLE_IM set, in
            // free-form or multi-window mode.
            if (hasFocus && mIsAltFocusableIm) {
                if (isInFreeFormMode || mIsInMultiWindowMode) {
                    OplusInputMethodManagerProxy.hideCurrentInputMethod2()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onWindowFocusChanged hideCurrentInputMethod")
                }
            }
        }
    }

    /**
     * Replaces any earlier drag listener on the decor view. Entering sends badge_status 1 when
     * drags are enabled and 2 when not, leaving always sends 1, and a drop shows the toast only
     * when not enabled.
     */
    open fun dealSystemDragEvent(isDragEnteredEnable: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dealSystemDragEvent isDragEnteredEnable: $isDragEnteredEnable")
        window.decorView.setOnDragListener { _, event ->
            if (event.action == DragEvent.ACTION_DRAG_ENTERED) {
                val intent = Intent("com.oplus.view.DRAGBADGE")
                if (isDragEnteredEnable) {
                    intent.putExtra("badge_status", 1)
                } else {
                    intent.putExtra("badge_status", 2)
                }
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                sendBroadcast(intent)
            }

            if (event.action == DragEvent.ACTION_DRAG_EXITED) {
                val intent = Intent("com.oplus.view.DRAGBADGE")
                intent.putExtra("badge_status", 1)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                sendBroadcast(intent)
            }

            if (!isDragEnteredEnable && event.action == DragEvent.ACTION_DROP) {
                ToastUtils2.showToastText(
                    this,
                    Toast.LENGTH_SHORT,
                    resources.getString(R.string.drag_not_consume)
                )
            }
            // Returning true for every event, including ACTION_DRAG_STARTED, keeps the decor view
            // receiving the later enter, exit and drop events.
            true
        }
    }

    /**
     * True when the FLAG_ALT_FOCUSABLE_IM bit is set, whatever other flag bits are set.
     */
    private val isAltFocusableIm: Boolean
        get() = (window.attributes.flags and WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) ==
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM


    companion object {
        private const val TAG = "EdgeToEdgeActivity"

        /** The back callback registered to take a back gesture without acting on it. */
        @JvmStatic
        fun noopBackCallback() {
        }

        /** The back animation's observers leave with [activity] (cleanBackAnimationResource's posted step). */
        @JvmStatic
        fun runPendingUpdate(activity: EdgeToEdgeActivity) = activity.backAminMediator.removeObservers(activity)
    }

    /**
     * Each start override applies the open slide transition after the start call only in free-form
     * mode; elsewhere the default transition stays.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            overridePendingTransition(
                com.support.appcompat.R.anim.coui_open_slide_enter,
                com.support.appcompat.R.anim.coui_open_slide_exit_noalpha
            )
        }
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            overridePendingTransition(
                com.support.appcompat.R.anim.coui_open_slide_enter,
                com.support.appcompat.R.anim.coui_open_slide_exit_noalpha
            )
        }
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        super.startActivity(intent, options)
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            overridePendingTransition(
                com.support.appcompat.R.anim.coui_open_slide_enter,
                com.support.appcompat.R.anim.coui_open_slide_exit_noalpha
            )
        }
    }

    /**
     * Returning to the foreground in free-form mode uses the same close transition as finish.
     */
    override fun onRestart() {
        super.onRestart()
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            overridePendingTransition(
                com.support.appcompat.R.anim.coui_close_slide_enter_noalpha,
                com.support.appcompat.R.anim.coui_close_slide_exit
            )
        }
    }

}
