/*
 * Decides whether a single-image share from either Baidu input package is intercepted. If so, it
 * broadcasts the image URI locally, sets a global flag, waits 200 ms and then runs one of two
 * callbacks. Which callback runs depends on whether the flag is still set when the wait ends.
 */
package com.nearme.note.activity.richedit

import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.SourcePackage

import kotlinx.coroutines.delay

/**
 * 分享数据拦截器 -- 针对百度输入法图片分享
 */
class ShareIntentInterceptor {
    companion object {
        const val PACKAGE_BAIDU_INPUT = "com.baidu.input"
        const val PACKAGE_BAIDU_INPUT_SELF = "com.baidu.input_oppo"

        /**
         * Global flag shared by all calls: set just before the wait and cleared after it if still
         * set. If anything clears it during the 200 ms, interceptCallback runs instead.
         */
        var hasBaiduInputShareEvent = false

    }


    /**
     * Runs in the caller's coroutine, so the caller suspends through the delay and exactly one
     * callback has run when this returns.
     */
    private suspend fun startCountDownTimeToSave(interceptCallback: () -> Any, notInterceptCallback: () -> Any) {
        delay(200L)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ShareActivity", "startCountDownTimeToSave hasBaiduInputShareEvent=$hasBaiduInputShareEvent")
        if (hasBaiduInputShareEvent) {
            //获取到百度分享事件，恢复事件，不拦截
            hasBaiduInputShareEvent = false
            notInterceptCallback()
        } else {
            //未获取到百度分享事件，认为是一个普通用户分享事件，拦截
            interceptCallback()
        }
    }

    /**
     * 判断是否拦截百度输入法图片分享
     * @param context
     * @param shareImgs 分享的图片
     * @param sourcePackage
     * @param interceptCallback 拦截时要做的事情
     * @param notInterceptCallback 不拦截时要做的事情
     * @return 是否拦截
     */
    suspend fun checkInterceptBaiduInputShareImage(context: ShareActivity, shareImgs: List<Uri>, sourcePackage: SourcePackage?,interceptCallback: () -> Any, notInterceptCallback: () -> Any): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ShareActivity", "checkInterceptBaiduInputShareImage shareImgs.size=${shareImgs.size}")
        // All three conditions must hold; a null sourcePackage, or zero or several images, takes
        // the non-intercept path.
        if (context.intent?.getPackage() == context.packageName &&
            shareImgs.size == 1 &&
            (sourcePackage?.packageName == PACKAGE_BAIDU_INPUT || sourcePackage?.packageName == PACKAGE_BAIDU_INPUT_SELF) ) {
            val imgUri = shareImgs[0]
            val broadcastIntent = Intent("action.baiduinput.share.image")
            broadcastIntent.putExtra("uri", imgUri.toString())
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
            hasBaiduInputShareEvent = true
            // Awaited, so true is returned only after one of the callbacks has run.
            startCountDownTimeToSave(interceptCallback, notInterceptCallback)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ShareActivity", "checkInterceptBaiduInputShareImage baidu image share, return")
            // Returns true whenever the Baidu path was taken, even if notInterceptCallback ran
            // after the wait.
            return true
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ShareActivity", "checkInterceptBaiduInputShareImage not intercept")
        // Runs the callback at once and leaves the flag untouched.
        notInterceptCallback()
        return false
    }


}
