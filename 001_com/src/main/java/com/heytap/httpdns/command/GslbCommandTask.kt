/*
 * Runs one batch of gslb commands for a host off the calling thread. It claims the host in the
 * handler's runningHosts and parses each semicolon-separated entry "cmd,version,args..." into a
 * CommandInfo. It sorts the entries by version and keeps only those newer than the stored global
 * or host version, folding them into a global list and a host list by command code. Global
 * commands run under handler.lock, and host commands then run only for white-listed hosts.
 * Commands 2 and 6 save their version unconditionally, the others only when their refresh
 * succeeds, and the finally block releases the host.
 */
package com.heytap.httpdns.command

import com.heytap.common.bean.DnsType
import com.heytap.common.util.TimeProvider
import com.heytap.common.util.unboxOrZero
import com.heytap.httpdns.command.GslbCommandHandler.Companion.FORCE_LOCAL_DNS
import com.heytap.httpdns.command.GslbCommandHandler.Companion.GLOBAL_VERSION
import kotlin.jvm.internal.Ref
import java.net.URL

internal class GslbCommandTask(
        private val handler: GslbCommandHandler,
        private val host: String,
        private val headerValue: String,
        private val url: Ref.ObjectRef<URL>,
        private val cmdArr: List<String>
) : Runnable {

    override fun run() {
        // putIfAbsent makes the claim atomic, so a second task for the same host returns here.
        // This return sits before the try, so a losing task never removes the winner's entry in
        // finally.
        val oldVal = handler.runningHosts.putIfAbsent(host, headerValue)
        if (oldVal != null && oldVal.isNotEmpty()) {
            return
        }
        try {
        val hisHost = url.element?.host ?: ""
        // 解析version并赋初值
        // ① 入口把所有命令拿到 ② 按版本号升序排序 ③ 过滤出可以执行的命令并执行
        var forceLocalDns = handler.preferences.getBoolean(FORCE_LOCAL_DNS + hisHost, false)
        handler.logger.log(
                "Glsb Command Handler",
                "origin commands is $cmdArr"
        )
        handler.logger.log(
                "Glsb Command Handler",
                "forceLocalDns status: $forceLocalDns, hostVersion:${handler.getHostVersion(hisHost)}, global version:${handler.preferences.getLong(GLOBAL_VERSION, 0L)}"
        )
        // hostVersion and globalVersion act as running high-water marks, so among equal versions
        // only the first in sorted order is taken. Example: with a stored host version of 3,
        // entries "1,5" and "3,5" give hostVersion 5 after the first, and "3,5" is skipped.
        var hostVersion = handler.getHostVersion(hisHost)
        var globalVersion = handler.preferences.getLong(GLOBAL_VERSION, 0L)
        // normalDns starts as the opposite of the persisted force-local flag. Command 2 turns it
        // off and 6 turns it back on, which gates commands 1, 3 and 4 later in the same batch.
        var normalDns = !forceLocalDns
        val hostCmdArr = mutableListOf<CommandInfo>()
        val globalCmdArr = mutableListOf<CommandInfo>()

        val cmdInfoMutableList = mutableListOf<CommandInfo>()
        cmdArr.forEach {
            // dropLastWhile removes trailing empty fields, so "3,7," becomes [3, 7]. An entry with
            // fewer than two fields is dropped.
            val cmdStrList = it.split(",".toRegex()).dropLastWhile { c -> c.isEmpty() }
            val cmdInfo = if (cmdStrList.size >= 2) {
                // A non-numeric code or version throws NumberFormatException, which ends the whole
                // batch with only the finally block still running.
                val cmd = cmdStrList[0].toInt()
                val version = cmdStrList[1].toLong()
                // The two removeAt(0) calls strip the code and the version, so "4,9,a,b,c" yields
                // args [a, b, c].
                val args = cmdStrList.toMutableList().apply {
                    removeAt(0)
                    removeAt(0)
                }
                CommandInfo(cmd, version, args)
            } else null
            if (cmdInfo != null) cmdInfoMutableList.add(cmdInfo)
        }
        // sort
        val sortedCmds =
                cmdInfoMutableList.sortedWith(CommandInfoComparator<CommandInfo>())
        // get available commands
        for (sortedCmdInfo in sortedCmds) {
            val cmd = sortedCmdInfo.cmd
            val cmdVersion = sortedCmdInfo.version
            // Only code 5 is compared with the global version. Every other code, including ones
            // the when below ignores, is compared with and raises the host version.
            if (cmd == 5) { // global
                if (cmdVersion > globalVersion) {
                    globalVersion = cmdVersion
                } else {
                    continue
                }
            } else { // host
                if (cmdVersion > hostVersion) {
                    hostVersion = cmdVersion
                } else {
                    continue
                }
            }
            val args = sortedCmdInfo.args
            when (cmd) {
                1 -> {
                    if (normalDns) {
                        hostCmdArr.add(CommandInfo(cmd, cmdVersion, args))
                    }
                }
                6 -> {
                    hostCmdArr.add(CommandInfo(cmd, cmdVersion, args))
                    normalDns = true
                }
                2 -> {
                    // Command 2 discards host commands collected earlier in this batch, so none of
                    // them run.
                    hostCmdArr.clear()
                    hostCmdArr.add(CommandInfo(cmd, cmdVersion, args))
                    normalDns = false
                }
                3 -> {
                    if (normalDns) {
                        // Earlier entries with the same code are replaced, keeping only the newest
                        // version of command 3; commands 4 and 5 do the same, while 1 and 6
                        // accumulate.
                        hostCmdArr.removeAll { it.cmd == cmd && it.version <= cmdVersion }
                        hostCmdArr.add(CommandInfo(cmd, cmdVersion, args))
                    }
                }
                4 -> {
                    if (normalDns) {
                        hostCmdArr.removeAll { it.cmd == cmd && it.version <= cmdVersion }
                        hostCmdArr.add(CommandInfo(cmd, cmdVersion, args))
                    }
                }
                5 -> {
                    globalCmdArr.removeAll { it.cmd == cmd && it.version <= cmdVersion }
                    globalCmdArr.add(CommandInfo(cmd, cmdVersion, args))
                }
            }
        }
        // execute global command
        val tempGlobalCmdArr = globalCmdArr.toList()
        handler.logger.log("Glsb Command Handler", "available global commands is $tempGlobalCmdArr")
        tempGlobalCmdArr.forEach {

            handler.logger.log(
                    "Glsb Command Handler",
                    "execute Global Command:${cmd2String(it.cmd)} info:$it"
            )
            // The handler's lock is shared by all tasks, so global commands from different hosts'
            // batches never run at the same time. Host commands run outside it.
            synchronized(handler.lock) {
                when (it.cmd) {
                    5 -> {
                        val success = handler.httpDnsCore.refreshWhiteList()
                        if (success) {
                            // GLOBAL_VERSION advances only on success, so a later header carrying
                            // the same version still passes the version check and retries.
                            handler.preferences.edit().putLong(GLOBAL_VERSION, it.version).apply()
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        // execute host command
        val tempHostCmdArr = hostCmdArr.toList()
        handler.logger.log("Glsb Command Handler", "available host commands is $tempHostCmdArr")
        tempHostCmdArr.forEach {
            // The check runs once per command, after the global commands. A host outside the list
            // skips every host command and keeps its stored version.
            if (!handler.httpDnsCore.domainWhiteLogic.isHostInWhiteList(hisHost)) {
                handler.logger.log("Glsb Command Handler", "ignore host cmd by not in the white list")
                return@forEach
            }
            handler.logger.log(
                    "Glsb Command Handler",
                    "will execute host cmd:${cmd2String(it.cmd)} info:$it"
            )
            when (it.cmd) {
                1 -> {
                    // refreshSet true here versus false in command 3 is the only difference
                    // between the two. A null dnsCombineLogic yields null, which counts as failure
                    // and leaves the version unsaved.
                    val success = handler.httpDnsCore.dnsCombineLogic?.refreshDnUnitAndDnsListByHost(hisHost, false, refreshSet = true)
                    if (success == true) {
                        GslbCommandHandler.saveHostVersion(handler.preferences, hisHost, it.version)
                    }
                }
                2 -> {
                    // Commands 2 and 6 only set the persisted force-local flag, which the next
                    // batch reads at its start.
                    handler.preferences.edit().putBoolean(FORCE_LOCAL_DNS + hisHost, true)
                            .apply()
                    GslbCommandHandler.saveHostVersion(handler.preferences, hisHost, it.version)
                }
                3 -> {
                    val success = handler.httpDnsCore.dnsCombineLogic?.refreshDnUnitAndDnsListByHost(hisHost, false, refreshSet = false)
                    if (success == true) {
                        GslbCommandHandler.saveHostVersion(handler.preferences, hisHost, it.version)
                    }
                }
                4 -> {
                    val mArgs = it.args
                    // unboxOrZero treats null args as size 0, so at least three args are required,
                    // although only the first, the unit set, is used.
                    if (mArgs?.size.unboxOrZero() >= 3) {
                        var dnUnitSet = mArgs!![0]
                        if (dnUnitSet == null) {
                            dnUnitSet = ""
                        }
                        // The directly saved unit set expires one hour from now: 60 × 60 × 1000 =
                        // 3600000 ms.
                        val expiredTime = TimeProvider.currentTimeMillis() + 3600000L
                        val type: String = DnsType.TYPE_HTTP.value().toString()
                        val dnsCombineLogic = handler.httpDnsCore.dnsCombineLogic
                        if (dnsCombineLogic != null && hisHost.isNotEmpty() && dnUnitSet.isNotEmpty()) {
                            dnsCombineLogic.domainUnitLogic.directSave(hisHost, dnUnitSet, expiredTime, type, true)
                            // The version is saved only if the refresh after directSave succeeds.
                            // Nothing here undoes the directSave when it fails.
                            if (dnsCombineLogic.refreshDnUnitAndDnsListByHost(hisHost, false, refreshSet = false)) {
                                GslbCommandHandler.saveHostVersion(handler.preferences, hisHost, it.version)
                            }
                        }
                    }
                }
                6 -> {
                    handler.preferences.edit().putBoolean(FORCE_LOCAL_DNS + hisHost, false).apply()
                    GslbCommandHandler.saveHostVersion(handler.preferences, hisHost, it.version)
                }
                else -> {
                }
            }
        }
        } finally {
            // Frees the host for the next header, also when an exception is thrown above.
            handler.runningHosts.remove(host)
        }

    }

    /**
     * Gives log labels for the six known codes; any other code prints as its number.
     */
    private fun cmd2String(cmd: Int): String {
        return when (cmd) {
            1 -> "CMD_RESET_DN_UNIT_SET_1"
            2 -> "CMD_FORCE_LOCAL_DNS_2"
            3 -> "CMD_RESET_IP_LIST_3"
            4 -> "CMD_DIRECT_DN_UNIT_SET_4"
            5 -> "CMD_RESET_DN_LIST_5"
            6 -> "CMD_RESUME_HTTP_DNS_6"
            else -> cmd.toString()
        }
    }
}
