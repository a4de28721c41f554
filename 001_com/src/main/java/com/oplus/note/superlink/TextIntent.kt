package com.oplus.note.superlink

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import androidx.core.net.toUri
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers.untitledLogger as logger
import com.oplus.note.utils.ToastUtils2

private const val TAG = "SuperLink.TextIntent"

/**
 * Returns true once an activity launch is attempted without throwing. The time argument must be a
 * decimal epoch-millisecond string, because toLong() throws NumberFormatException otherwise, and
 * that exception is caught and yields false. Start and end are always the same instant.
 */
fun createSchedule(context: Context, time: String, title: String?, location: String?, attId: String?, useTextIntent: Boolean): Boolean {
    return if (useTextIntent) {
        try {
            val bundle = Bundle()
            // The "text" field of msgBody is itself an escaped JSON string. The title key is
            // included only when title is non-empty, and a null location becomes an empty string.
            // Schedule requests send type 5, while navigateToAddress sends 4 or 28.
            bundle.putString("msgBody", if (!title.isNullOrEmpty()) {
                "{\"text\":\"{\\\"startTimeMills\\\":${time.toLong()},\\\"endTimeMills\\\":${time.toLong()},\\\"location\\\":\\\"${location ?: ""}\\\",\\\"title\\\":\\\"$title\\\"}\",\"type\":5}"
            } else {
                "{\"text\":\"{\\\"startTimeMills\\\":${time.toLong()},\\\"endTimeMills\\\":${time.toLong()},\\\"location\\\":\\\"${location ?: ""}\\\"}\",\"type\":5}"
            })
            bundle.putString("from", context.packageName)
            // Both recommendation id keys carry the same value and are added only when attId is
            // non-empty.
            if (!attId.isNullOrEmpty()) {
                logger.log(Log.DEBUG,TAG, "createScheduleByTextIntent attId: $attId")
                bundle.putString("recom_id", attId)
                bundle.putString("origin_recom_id", attId)
            }

            val intent = Intent(Intent.ACTION_VIEW, "ti://com.oplus.textintent".toUri())
            intent.setPackage("com.coloros.sceneservice")
            intent.putExtras(bundle)
            context.startActivity(intent)
            logger.log(Log.DEBUG,TAG, "start createScheduleByTextIntent success.")
            true
        }catch (e: Throwable) {
            logger.errorWithThrowable(TAG, "createScheduleByTextIntent error.", e)
            false
        }
    } else {
        // The com.android.calendar events URI is tried first. If that launch throws, for example
        // with ActivityNotFoundException, the same insert is retried against the ColorOS provider.
        // False is returned only when both attempts fail.
        try {
            insertCalendarEvent(context, "content://com.android.calendar/events/2", time, title, location, attId)
            true
        }catch (e: Throwable) {
            logger.errorWithThrowable(TAG, "createScheduleIntent error.", e)
            // Fall back to the ColorOS calendar provider
            try {
                insertCalendarEvent(context, "content://com.coloros.calendar/events/2", time, title, location, attId)
            }catch (e: Throwable) {
                logger.errorWithThrowable(TAG, "createScheduleIntent error.", e)
                return false
            }
            return true
        }
    }
}

/**
 * Builds an all-day ACTION_INSERT event whose begin and end are both time. Exceptions from toLong
 * or startActivity are not caught here, and createSchedule relies on them reaching it to choose
 * its fallback provider.
 */
fun insertCalendarEvent(
    context: Context,
    uri: String,
    time: String,
    title: String?,
    location: String?,
    attId: String?
) {
    val intent = Intent(Intent.ACTION_INSERT, uri.toUri())
    val bundle = Bundle()
    bundle.putLong("beginTime", time.toLong())
    bundle.putLong("endTime", time.toLong())
    bundle.putBoolean("allDay", true)
    if (!attId.isNullOrEmpty()) {
        logger.log(Log.DEBUG,TAG, "tyycc createScheduleByTextIntent attId: $attId")
        bundle.putString("recom_id", attId)
        bundle.putString("origin_recom_id", attId)
    }
    bundle.putString("title", title)
    bundle.putString("eventLocation", location)
    intent.putExtras(bundle)
    context.startActivity(intent)
}

/**
 * Opens the dialer pre-filled with number without placing the call. FLAG_ACTIVITY_NEW_TASK allows
 * the launch from a non-activity context. Failures are logged only.
 */
@SuppressLint("ImplicitIntentDetector")
fun dialNumber(context: Context, number: String) {
    try {
        val intent = Intent(Intent.ACTION_DIAL, "tel:$number".toUri())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    } catch (e: Throwable) {
        logger.errorWithThrowable(TAG, "fail to dail!", e)
    }
}

/**
 * Reads support_text_deeplink from the scene service's manifest metadata. A missing package or
 * null metaData throws and is caught as false, and a missing key reads as false through
 * getBoolean's default.
 */
fun isSupportTextDeeplink(context: Context): Boolean {
    try {
        val info: ApplicationInfo = context.packageManager.getApplicationInfo("com.coloros.sceneservice",
            PackageManager.GET_META_DATA)
        val isSupportTextIntent = info.metaData.getBoolean("support_text_deeplink")
        logger.log(Log.DEBUG,TAG, "isSupportTextIntent: $isSupportTextIntent")
        return isSupportTextIntent
    }catch (e: Throwable) {
        return false
    }
}

/**
 * Returns true only when both support_text_deeplink and support_auto_to_car are true; any lookup
 * failure gives false.
 */
fun isSupportCarTextIntent(context: Context): Boolean {
    try {
        val info: ApplicationInfo = context.packageManager.getApplicationInfo("com.coloros.sceneservice",
            PackageManager.GET_META_DATA)
        val isSupportTextIntent = info.metaData.getBoolean("support_text_deeplink")
        val isSupportCarTextIntent = info.metaData.getBoolean("support_auto_to_car")
        logger.log(Log.DEBUG,TAG, "isSupportTextIntent: $isSupportTextIntent" +
        ",isSupportCarTextIntent : $isSupportCarTextIntent")
        return isSupportTextIntent && isSupportCarTextIntent
    }catch (e: Throwable) {
        return false
    }
}

/**
 * Resolves a bare tel: ACTION_DIAL intent to see whether any dialer exists. A null context gives
 * false without a lookup.
 */
fun isSupportDial(context: Context?): Boolean {
    val resolveInfo = try {
        val isSupport = context?.let {
            Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "", null)).resolveActivity(it.packageManager) != null
        } ?: false
        logger.log(Log.DEBUG,TAG, "isSupportDial: $isSupport")
        isSupport
    }catch (e: Throwable) {
        false
    }
    return resolveInfo
}

/**
 * Uses the same resolve check as isSupportDial, this time for an insert-or-edit intent on the
 * contact item type.
 */
fun isSupportSaveToContact(context: Context?): Boolean {
    val resolveInfo = try {
        if (context == null) {
            false
        }else {
            val intent = Intent()
            intent.type = "vnd.android.cursor.item/contact"
            intent.action = Intent.ACTION_INSERT_OR_EDIT
            intent.resolveActivity(context.packageManager) != null
        }
    } catch (e: Throwable) {
        false
    }
    logger.log(Log.DEBUG,TAG, "isSupportSaveToContact: $resolveInfo")
    return resolveInfo
}

@SuppressLint("ImplicitIntentDetector")
fun saveToContact(context: Context, number: String, name: String?, company: String?, jobTitle: String?): Boolean {
    try {
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.type = "vnd.android.cursor.item/contact"
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number)
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company)
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle)
        context.startActivity(intent)
        return true
    } catch (e: Throwable) {
        logger.errorWithThrowable(TAG, "fail to save contact with oplus!", e)
    }
    return false
}

/**
 * Returns the type sent by navigateToAddress (4 or 28) on the deep-link path. It returns -1 for
 * the map-app path, for a null context, or after any failure.
 */
fun openLocation(context: Context?, location: String): Int {
    var type = -1
    try {
        if (context != null) {
            if (isSupportTextDeeplink(context)) {
                type = navigateToAddress(context, location)
            }else {
                // The geo URI centers on 0,0 and queries location, and is pinned to the Google
                // Maps package. If that package is absent, ActivityNotFoundException lands in the
                // catch below.
                val uri = "geo:0,0?q=$location".toUri()
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.google.android.apps.maps")
                context.startActivity(intent)
            }
        }
        return type
    } catch (e: Throwable) {
        logger.log(Log.DEBUG,TAG, "callContact Fail ${e.message}")
    }
    // Reached only after an exception. navigateToAddress catches its own errors, so a failed deep
    // link returns -1 here without showing the toast.
    if (context != null) {
        ToastUtils2.showToastWithRes(context, 0, R.string.no_map_app_found)
    }
    return type
}

fun navigateToAddress(context: Context, address: String): Int {
    try {
        // Chooses type 28 when car handoff is supported and 4 otherwise, and returns that same
        // value so openLocation can report which request was sent.
        val type = if (isSupportCarTextIntent(context)) 28 else 4
        val bundle = Bundle()
        bundle.putString("msgBody", "{\"text\":\"$address\",\"type\":$type}")
        bundle.putString("from", context.packageName)

        val intent = Intent(Intent.ACTION_VIEW, "ti://com.oplus.textintent".toUri())
        intent.setPackage("com.coloros.sceneservice")
        intent.putExtras(bundle)
        context.startActivity(intent)
        logger.log(Log.DEBUG,TAG, "start naviAddressByTextIntent success.")
        return type
    }catch (e: Throwable) {
        logger.errorWithThrowable(TAG, "naviAddressByTextIntent error.", e)
    }
    return -1
}

/**
 * Parses a decimal Int. For example, "42" gives 42, while "abc" or the overflowing "3000000000"
 * both give -1, so a real input of "-1" cannot be told apart from a failure.
 */
fun String.safeToInt(): Int {
    return try {
        Integer.parseInt(this)
    } catch (e: Throwable) {
        logger.log(Log.DEBUG, TAG, "$this safeToInt Fail ${e.message}")
        -1
    }
}
