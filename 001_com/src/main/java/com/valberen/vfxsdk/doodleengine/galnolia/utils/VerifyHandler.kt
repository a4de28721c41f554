/*
 * Tracks license authorization through a process-wide singleton built on the auth library's
 * AuthManager. The constructor fills verifyInfo and a VerifyData request with the app id, the
 * device id type and a certificate path. getAuthVerifyFile starts authorization. isVerifySuccess
 * and doAuthCateHandle turn a status string or result code into a verdict that they store in
 * companion fields shared by all callers, and release resets those fields.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import android.text.TextUtils
import com.galnolia.authlib.bean.DeviceIdType
import com.galnolia.authlib.bean.URLType
import com.galnolia.authlib.bean.VerifyData
import com.galnolia.authlib.interfaces.OnAuthorResultCallback
import com.galnolia.authlib.managers.AuthManager
import com.galnolia.penengine.sdk.engine.VerifyInfo

/**
 * verify 认证处理
 */
class VerifyHandler private constructor(_context: Context) {

    companion object {

        private const val OFFLINE_AUTH = "Offline authorization status"
        private const val OFFLINE_POST_AUTH = "Offline authorization status"
        private const val ONLINE_AUTH = "Online authorization status"
        private const val AUTH_FAILED = "AUTH FAILED"
        private const val FREE_AUTH = "Free authorization status"

        private var instance: VerifyHandler? = null

        /**
         * Only the first caller's context is used, as its application context; contexts passed on
         * later calls are ignored.
         */
        fun getInstance(context: Context): VerifyHandler {
            if (null == instance) {
                synchronized(this) {
                    if (null == instance) {
                        instance = VerifyHandler(context)
                    }
                }
            }
            return instance!!
        }

        /**
         * These shared status fields start as success with no tip text.
         */
        var tipAuthState: String? = null
        var isAuthSuccess: Boolean = true
        var tipAuthCateState: String? = null
        var isAuthCateSuccess: Boolean = true
    }

    var verifyInfo: VerifyInfo = VerifyInfo()

    private var context: Context

    private var verifyData: VerifyData? = null

    init {
        context = _context.applicationContext
        val builder = StringBuilder()
        // If getExternalFilesDir returns null, StringBuilder appends the text null, so the path
        // becomes null/license_auth_cert.text.
        builder.append(context.getExternalFilesDir("verifyInfos")?.absolutePath)
        builder.append("/license_auth_cert.text")
        verifyInfo.authEncryptionPath = builder.toString()

        verifyData = VerifyData(Constant.appId, Constant.publicKey, verifyInfo.authEncryptionPath, Constant.offlineStr)
        verifyData!!.deviceIdType = DeviceIdType.ANDROID_ID
        verifyData!!.urlType = URLType.PROD.value
        verifyInfo.deviceIdType = (verifyData!!.deviceIdType ?: DeviceIdType.ANDROID_ID).value
        verifyInfo.appId = verifyData!!.appid
    }

    /**
     * 是否认证文件授权成功
     */
    fun isVerifySuccess(s: String): Boolean {
        // Branches are tested in order and the first substring match wins, so text holding both
        // 0070 and 0080 counts as online. 0070 and 0060 produce the same tip because both
        // constants hold equal text.
        isAuthSuccess = true
        if (s.contains("0080") || s.contains("0090")) {
            tipAuthState = ONLINE_AUTH
        } else if (s.contains("0070")) {
            tipAuthState = OFFLINE_AUTH
        } else if (s.contains("0060")) {
            tipAuthState = OFFLINE_POST_AUTH
        } else if (s.contains("0100")) {
            tipAuthState = FREE_AUTH
        } else {
            isAuthSuccess = false
            tipAuthState = AUTH_FAILED
        }
        return isAuthSuccess
    }

    fun doAuthCateHandle(res: Int, errmsg: String): String? {
        if (res == 0) {
            isAuthCateSuccess = true
            // Trims characters at or below the space code from both ends, as String.trim does; for
            // example, "  a:1 " gives start 2 and end 4, so authName is "a:1".
            if (!TextUtils.isEmpty(errmsg) && errmsg.contains(":")) {
                var start = 0
                var end = errmsg.length - 1

                var flag = false
                // Until the first visible character, each step reads errmsg[i] and advances start;
                // after it, steps read from end backwards and stop at the last visible character.
                for (i in start..end) {
                    val c = errmsg[if (!flag) i else end]
                    if (c.code <= ' '.code) {
                        if (!flag) {
                            start++
                        } else {
                            end--
                        }
                    } else {
                        if (!flag) {
                            flag = true
                        } else {
                            break
                        }
                    }
                }

                val authName = errmsg.subSequence(start, end + 1).toString()
                // A digit anywhere in the trimmed text counts, tested from 1 to 4. With no match,
                // or with no ':' in errmsg, tipAuthCateState keeps its previous value while
                // isAuthCateSuccess is still set to true.
                if (authName.contains("1")) {
                    tipAuthCateState = ONLINE_AUTH
                } else if (authName.contains("2")) {
                    tipAuthCateState = OFFLINE_AUTH
                } else if (authName.contains("3")) {
                    tipAuthCateState = FREE_AUTH
                } else if (authName.contains("4")) {
                    tipAuthCateState = OFFLINE_AUTH
                }
            }
        } else {
            isAuthCateSuccess = false
            tipAuthCateState = AUTH_FAILED
        }
        return tipAuthCateState
    }


    /**
     * 开启验证
     */
    fun getAuthVerifyFile(pathFile: String?, onAuthorResultCallback: OnAuthorResultCallback?) {
        // The request is rebuilt only if it is null. savePath is overwritten with pathFile on
        // every call before authorize is called.
        if (verifyData == null) {
            verifyData = VerifyData(Constant.appId, Constant.publicKey, pathFile, Constant.offlineStr)
            verifyData!!.deviceIdType = DeviceIdType.ANDROID_ID
            verifyData!!.urlType = URLType.PROD.value
        }
        verifyData!!.savePath = pathFile
        AuthManager.getInstance().authorize(context.applicationContext, verifyData!!, onAuthorResultCallback)
    }

    /**
     * Resets the shared status to failure with empty tips rather than null; the singleton instance
     * itself stays alive.
     */
    fun release() {
        isAuthSuccess = false
        isAuthCateSuccess = false
        tipAuthState = ""
        tipAuthCateState = ""
    }


}
