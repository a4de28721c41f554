package com.nearme.note.main.todo

import android.view.MenuItem

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.garberex.appcompat.material.navigation.NavigationBarView
import com.heytap.httpdns.webkit.extension.api.DnsResolver
import com.oplus.nearx.track.internal.upload.net.HttpDnsResolver
import com.oplus.nearx.track.internal.utils.LogConfig
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.permission.PermissionManager
import com.oplus.statistics.OplusTrack
import com.oplus.statistics.data.SettingKeyDataBean
import com.oplus.statistics.util.Supplier

import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.function.IOTriConsumer
import org.apache.commons.io.input.UncheckedFilterInputStream
import org.apache.commons.io.output.UncheckedFilterWriter

/**
 * Shared callback holder; [kind] selects what [get] returns.
 */
class TodoCallbackDispatcher(
    val target: Any,
    val kind: Int
) :
    ActivityResultCallback<Any?>,
    NavigationBarView.OnItemSelectedListener,
    Supplier<Any?>,
    IOFunction<Any?, Any?>,
    IOTriConsumer<Any?, Any?, Any?> {

    override fun onActivityResult(result: Any?) {
        val manager = target as PermissionManager
        val singleResult = result as ActivityResult?
        val listener = PermissionManager.listeners
        NoteLoggers.untitledLogger.log(3, "PermissionManager", "registerForActivityResult result=$singleResult")
        // The result is logged first, so a null result still appears in the log before the
        // non-null assertion throws.
        manager.handleLauncherResult(singleResult!!)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return TodoListFragment.handleNavigationItem(target as TodoListFragment, item)
    }

    override fun get(): Any? {
        // Only kind 3 describes a SettingKeyDataBean; every other kind reads the target as an
        // Exception, so kind 0 with an IOException target returns that exception's toString().
        return if (kind == 3) {
            OplusTrack.describeSettingKeyData(target as SettingKeyDataBean)
        } else {
            (target as Exception).toString()
        }
    }

    override fun apply(p1: Any?): Any? {
        // The argument must be a boxed Long; an Int or a null argument fails the cast before the
        // helper runs.
        return UncheckedFilterInputStream.F(target as UncheckedFilterInputStream, p1 as Long)
    }

    override fun accept(p1: Any?, p2: Any?, p3: Any?) {
        // The buffer must be a non-null CharArray, while the two Int arguments may be null and are
        // passed on unchanged.
        UncheckedFilterWriter.h(
            target as UncheckedFilterWriter,
            p1 as CharArray,
            p2 as Int?,
            p3 as Int?
        )
    }

    fun onDnsInitResult(success: Boolean, dns: DnsResolver?, msg: String?) {
        val resolver = target as HttpDnsResolver
        // The resolver is assigned even when success is false, so a failed init can leave httpDns
        // null.
        resolver.httpDns = dns
        Logger.log(LogConfig.logger, "OkHttpDns", "HttpDnsNearX init is success:$success, error:$msg", null, 12)
    }
}
