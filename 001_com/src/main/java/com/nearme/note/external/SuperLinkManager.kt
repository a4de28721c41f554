/*
 * A stateless singleton that turns recognized link text into Android intents: it opens web
 * addresses, dials, sends SMS, copies text to the clipboard, saves to contacts or bookmarks, and
 * opens a market page. The isSupport probes only resolve an intent against the package manager,
 * without launching it, so callers can check which actions are available before calling the
 * matching action method. Each method runs its intent or clipboard work inside runCatching, so
 * failures are logged or turned into false rather than thrown. openWebAddress falls back to
 * openMarket when no app can handle the URL.
 */
package com.nearme.note.external

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Intents
import android.telecom.PhoneAccount
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.nearme.note.util.SuperLinkPopWindowFactory
import com.ixlalor.note.R
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import logging.LogHolder

object SuperLinkManager {

    private const val TAG = "SuperLinkManager"

    /**
     * 打开应用商店
     */
    fun openMarket(context: Context, packageName: String) {
        // Any failure to start the activity, such as the store package being absent, is caught and
        // logged, and the caller gets no signal of it.
        runCatching {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // setPackage limits resolution to that one store package, so no chooser or other
                // market app is offered.
                setPackage("com.heytap.market")
                // NEW_TASK lets startActivity work when context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }.onFailure {
            LogHolder.logger.errorWithThrowable(TAG, "fail to open market!", it)
        }
    }

    /**
     * 打开网络地址
     *
     * @param newWindow 是否在窗口模式下打开
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun openWebAddress(context: Context?, url: String?, newWindow: Boolean = false) {
        runCatching {
            // Because runCatching is inline, this return exits openWebAddress itself, so onFailure
            // never runs for this case.
            if (context == null || url == null) {
                LogHolder.logger.w(TAG, "fail to open url: the context or url is empty.")
                return
            }
            // The URL passes through SuperLinkPopWindowFactory.fixUrl before parsing, and that
            // result, not the raw url, is what gets resolved and launched.
            val fixUrl = SuperLinkPopWindowFactory.fixUrl(url)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fixUrl))
            // This animation bundle is only used on the normal launch path; the zoom-window path
            // does not receive it.
            val option = ActivityOptions.makeCustomAnimation(context, R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit).toBundle()
            // Resolving first avoids launching an intent that nothing handles and decides between
            // opening the URL and falling back to the market.
            if (intent.resolveActivity(context.packageManager) != null) {
                if (newWindow) {
                    OplusZoomWindowManagerProxy.helper.openInZoomWindow(context, intent)
                } else {
                    context.startActivity(intent, option)
                }
            } else {
                LogHolder.logger.log(Log.DEBUG, TAG, "no available app the handle this url, turn to app market.")
                // When no app handles the URL, the market page for the browser package is opened
                // instead; openMarket catches its own failures.
                openMarket(context, "com.heytap.browser")
            }
        }.onFailure {
            LogHolder.logger.errorWithThrowable(TAG, "fail to open url!", it)
        }
    }

    /**
     * 拨打电话
     */
    fun dialPhoneNumber(context: Context, number: String) {
        runCatching {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            // Assigning flags replaces any existing flags, leaving NEW_TASK as the only one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }.onFailure {
            LogHolder.logger.errorWithThrowable(TAG, "fail to dail!", it)
        }
    }

    /**
     * 发送短信
     */
    fun sendSms(context: Context, phoneNumber: String?) {
        runCatching {
            // A null or empty number becomes "", so Uri.fromParts gets a non-null part and the SMS
            // screen opens with no recipient.
            val number = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number, null))
            intent.putExtra("sms_view_model", false)
            context.startActivity(intent)
        }.onFailure {
            LogHolder.logger.errorWithThrowable(TAG, "fail to send sms.", it)
        }
    }

    /**
     * 发送邮件
     */
    fun isSupportSendEmail(context: Context?) = runCatching {
        // The short-circuit && returns false for a null context without building an intent, and an
        // empty mailto URI is enough to probe for any e-mail handler; any exception also yields
        // false.
        val flag = context != null &&
            Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
            .resolveActivity(context.packageManager) != null
        LogHolder.logger.log(Log.DEBUG, TAG, "isSupportSendEmail: $flag")
        flag
    }.getOrDefault(false)

    /**
     * 打开网络地址
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun isSupportOpenLink(context: Context?, link: String) = runCatching {
        // Unlike the other probes, this one resolves the caller's actual link, so the result
        // depends on its scheme: an http link needs a browser, while an unknown scheme usually
        // resolves to nothing and gives false.
        val flag = context != null &&
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
            .resolveActivity(context.packageManager) != null
        LogHolder.logger.log(Log.DEBUG, TAG, "isSupportOpenLink: $flag")
        flag
    }.getOrDefault(false)

    /**
     * 拨打电话
     */
    fun isSupportDial(context: Context?) = runCatching {
        val flag = context != null &&
            Intent(Intent.ACTION_DIAL, Uri.fromParts(PhoneAccount.SCHEME_TEL, "", null))
            .resolveActivity(context.packageManager) != null
        LogHolder.logger.log(Log.DEBUG, TAG, "isSupportDial: $flag")
        flag
    }.getOrDefault(false)

    /**
     * 发送短信
     */
    fun isSupportSendSms(context: Context?) = runCatching {
        val flag = context != null &&
            Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", "", null))
            .resolveActivity(context.packageManager) != null
        LogHolder.logger.log(Log.DEBUG, TAG, "isSupportSendSms: $flag")
        flag
    }.getOrDefault(false)

    /**
     * 保存网络地址
     */
    fun isSupportSaveBookmark(context: Context?) = runCatching {
        val flag = context != null &&
            Intent(Intent.ACTION_INSERT).run {
                type = "vnd.android.cursor.dir/bookmark"
                resolveActivity(context.packageManager) != null
            }
        LogHolder.logger.log(Log.DEBUG, TAG, "isSupportSaveBookmark: $flag")
        flag
    }.getOrDefault(false)

    /**
     * An empty url shows the empty-copy toast and returns false without touching the clipboard. On
     * success it shows the finished toast and returns true, while any exception returns false
     * without logging.
     */
    @SuppressLint("ClipboardManagerDetector")
    fun copyWebAddress(context: Context, url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, R.string.oplus_copy_empty, Toast.LENGTH_SHORT).show()
            return false
        }
        return runCatching {
            val clipMan = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipMan.setPrimaryClip(ClipData.newPlainText(null, url))
            Toast.makeText(context, R.string.oplus_copy_finish, Toast.LENGTH_SHORT).show()
            true
        }.getOrDefault(false)
    }

    /**
     * Same flow as copyWebAddress, applied to a phone number.
     */
    @SuppressLint("ClipboardManagerDetector")
    fun copyPhoneNumber(context: Context, number: String): Boolean {
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, R.string.oplus_copy_empty, Toast.LENGTH_SHORT).show()
            return false
        }
        return runCatching {
            val clipMan = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipMan.setPrimaryClip(ClipData.newPlainText(null, number))
            Toast.makeText(context, R.string.oplus_copy_finish, Toast.LENGTH_SHORT).show()
            true
        }.getOrDefault(false)
    }

    /**
     * Probes the same action and item type that savePhoneNumber launches, so true means that
     * launch should resolve.
     */
    fun isSupportSaveToContact(context: Context?) = runCatching {
        context != null && Intent().run {
            type = Contacts.CONTENT_ITEM_TYPE
            action = Intent.ACTION_INSERT_OR_EDIT
            resolveActivity(context.packageManager) != null
        }
    }.getOrDefault(false)

    /**
     * 保存电话号码到联系人
     */
    fun savePhoneNumber(context: Context, number: String): Boolean {
        /**
         * 使用联系人应用，保存电话号码
         */
        return runCatching {
            // ACTION_INSERT_OR_EDIT with a single-contact type lets the contacts app add the
            // number to an existing contact or create a new one.
            val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
            intent.type = Contacts.CONTENT_ITEM_TYPE
            intent.putExtra(Intents.Insert.PHONE, number)
            context.startActivity(intent)
            // true only means startActivity returned without throwing, not that a contact was
            // saved.
            true
        }.onFailure {
            LogHolder.logger.errorWithThrowable(TAG, "fail to save contact with oplus!", it)
        }.getOrDefault(false)
    }

    /**
     * 保存网络地址到书签
     */
    fun saveWebAddress(context: Context, url: String): Boolean {
        /**
         * 使用书签保存网络地址
         */
        return runCatching {
            // The action and type match what isSupportSaveBookmark probes.
            val intent = Intent(Intent.ACTION_INSERT)
            intent.type = "vnd.android.cursor.dir/bookmark"
            intent.putExtra("url", url)
            context.startActivity(intent)
            true
        }.onFailure {
            LogHolder.logger.errorWithThrowable(TAG, "fail to save web address!", it)
            // If the bookmark launch fails, the url is handed to Browser.sendString as a fallback,
            // but the method still returns false.
            Browser.sendString(context, url)
        }.getOrDefault(false)
    }
}
