/*
 * Shows toasts from contexts and fragments. The resource-based entry points go through showToast.
 * For a normal toast it needs a Looper on the calling thread; otherwise it hands the text to
 * showToastInLockScreen. The text-based entry points call Toast.makeText directly after the same
 * Looper check. showToastInLockScreen builds the view from a named app layout or the platform's
 * transient_notification layout, then adds window flags.
 */
package com.oplus.note.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.nearme.note.main.BaseFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.adapter.ToastAdapter

/**
 * These names are resolved at runtime with getIdentifier in the app's own package.
 */
const val TOAST_LOCKSCREEN_LAYOUT_NAME = "layout_toast_lockscreen"
const val TOAST_MESSAGE_NAME = "toast_message"

object ToastUtils2 {
@JvmStatic
fun showToastWithRes(
    context: Context,
    duration: Int,
    @StringRes stringRes: Int?,
) = showToast(context, stringRes, duration, false)

@JvmStatic
fun showToastText(
    context: Context,
    duration: Int,
    text: String?,
) {
    // Toast.makeText needs a Looper on the calling thread, so on other threads the text is
    // silently dropped.
    if (context != null && text != null && Looper.myLooper() != null) {
        Toast.makeText(context, text, duration).show()
    }
}

/**
 * Unlike the other fragment helpers, this one takes the lock-screen path, so no duration is passed
 * and no Looper check applies.
 */
@JvmStatic
fun showFragmentToast(fragment: Fragment, @StringRes stringRes: Int?) =
    showToast(fragment.context, stringRes, duration = Toast.LENGTH_SHORT, true)

@JvmStatic
fun showFragmentToastWithDuration(fragment: Fragment, @StringRes stringRes: Int?, duration: Int) =
    showToast(fragment.context, stringRes, duration, false)

@JvmStatic
fun showBaseFragmentToast(fragment: BaseFragment, text: String?) {
    val ctx = fragment.context
    if (ctx != null && text != null && Looper.myLooper() != null) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show()
    }
}

/**
 * 调用 Toast.makeText() 前判断 Looper.myLooper() 是否为空，避免在没有 Looper 的线程中抛出异常。
 * isLockScreen 为 true 时改用锁屏 Toast 显示。
 */
@JvmStatic
@SuppressLint("DiscouragedApi", "ResourceType")
fun showToast(
    context: Context?,
    @StringRes resId: Int?,
    duration: Int,
    isLockScreen: Boolean
) {
    // A null, zero or negative resource id shows nothing.
    if (context != null && resId != null && resId > 0) {
        if (isLockScreen) {
            // Passing layout id 0 makes showToastInLockScreen look up its layout by name, and the
            // toast is shown with LENGTH_SHORT.
            showToastInLockScreen(context, 0, context.getString(resId))
        } else if (Looper.myLooper() != null) {
            Toast.makeText(context, resId, duration).show()
        }
    }
}

/**
 * 在锁屏界面上显示 Toast：加载应用或系统的 Toast 布局，并为窗口加上可在锁屏上显示的标志。
 */
@JvmStatic
@SuppressLint("DiscouragedApi", "ResourceType")
fun showToastInLockScreen(context: Context, @LayoutRes layoutResId: Int, contentStr: String?) {
    val toast = Toast(context)
    try {
        // A positive id is used as given. Otherwise the app layout named by
        // TOAST_LOCKSCREEN_LAYOUT_NAME is looked up, and getIdentifier returns 0 when it doesn't
        // exist.
        val layoutId = if (layoutResId > 0) layoutResId else {
            context.resources.getIdentifier(TOAST_LOCKSCREEN_LAYOUT_NAME, "layout", context.packageName)
        }
        val view: View
        var messageTB: TextView? = null
        if (layoutId > 0) {
            view = LayoutInflater.from(context).inflate(layoutId, null)
            val messageTBId = context.resources.getIdentifier(TOAST_MESSAGE_NAME, "id", context.packageName)
            if (messageTBId > 0) {
                messageTB = view.findViewById(messageTBId)
            }
        } else {
            // Falls back to the platform toast layout and its message view. If either one can't be
            // found, nothing is shown.
            val layoutRId = context.resources.getIdentifier("transient_notification", "layout", "android")
            val messageRId = context.resources.getIdentifier("message", "id", "android")
            if (layoutRId > 0 && messageRId > 0) {
                view = LayoutInflater.from(context).inflate(layoutRId, null)
                messageTB = view.findViewById(messageRId)
            } else {
                NoteLoggers.untitledLogger.error("ToastUtils", "Failed to inflate toast view")
                return
            }
        }
        // If the app layout has no view named toast_message, the text is left unset.
        messageTB?.text = contentStr
        toast.view = view
        // The two bits are ORed into the toast's window params, and any flags already set are
        // kept. Null params leave the window unchanged.
        val params = ToastAdapter.getWindowParams2(toast)
        if (params != null) {
            params.flags = params.flags or (0x00080000 or 0x00200000)
        }
    } catch (throwable: Throwable) {
        NoteLoggers.untitledLogger.errorWithThrowable("ToastUtils", "showToastInLockScreen error", throwable)
    }
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}
}

/** A fragment's toast of a string resource, as showFragmentToast shows it. */
fun Fragment.showToast(@StringRes stringRes: Int) = ToastUtils2.showFragmentToast(this, stringRes)

/** A fragment's short toast of a text; none while the fragment has no context. */
fun Fragment.showToast(text: String?) = context?.let { ToastUtils2.showToastText(it, Toast.LENGTH_SHORT, text) }
