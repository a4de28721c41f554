/*
 * Resolves which DNS server hosts a client should use for a region, by pairing a RegionConfig with
 * a set of host callbacks. The companion factories build the two callback sets. In the managed
 * set, the host-list callback reads cached ServerHostInfo entries for a key and prefers unexpired
 * ones over expired ones. It adds their hosts to WhiteHttpPolicy and, in the CN region, schedules
 * a CoverGridPostTask refresh when the data is stale. The extended set never returns cached hosts
 * and supplies its own last host and retry IP list.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.bean.ExpirableList
import com.heytap.common.util.TimeProvider
import com.heytap.httpdns.env.RegionConfig
import com.heytap.httpdns.env.WhiteHttpPolicy

class DnsServerHostGet(
    private val env: RegionConfig,
    val callbacks: ServerHostCallbacks
) {

    /**
     * All four callbacks start null, so callers must null-check them. Each factory decides which
     * ones it sets, and only extDnsServerHost sets retryIpList.
     */
    class ServerHostCallbacks {
        var hostListCall: ((String?) -> List<ServerHostInfo>)? = null
        var defaultHost: (() -> String)? = null
        var lastHost: (() -> String)? = null
        var retryIpList: (() -> List<String>)? = null
    }

    /**
     * Computed once on first access, so hostName keeps returning that first value even if env
     * changes later.
     */
    private val presetHost: String by lazy {
        AbstractCallback.presetHost(env)
    }

    /** The preset host whose stored server hosts the client asks for. */
    val hostName: String
        get() = presetHost

    /** The default host is tried before the last host where the service has one. */
    val isDefaultDomainReqPri: Boolean
        get() = !callbacks.defaultHost?.invoke().isNullOrEmpty()

    companion object {

        fun dnsServerHost(env: RegionConfig, manager: ServerHostManager?): DnsServerHostGet {
            val callbacks = ServerHostCallbacks().apply {
                // The result is an empty list when the manager is null or the key string is null
                // or empty, so nothing is loaded or scheduled in those cases.
                hostListCall = { ipListStr: String? ->
                    manager?.let { m ->
                        if (ipListStr.isNullOrEmpty()) {
                            emptyList<ServerHostInfo>()
                        } else {
                            val white = m.whiteDomain
                            val address = white.ensureAddress() ?: ""
                            val fetchCache = m.cacheProvider
                                .loader(ServerHostListFetch(m, ipListStr)).apply {
                                    setKey(ipListStr)
                                }.get().toMutableList()
                            val fetch = ExpirableList<ServerHostInfo>()
                            if (fetchCache.isNotEmpty()) {
                                // Split matching entries into valid, expired and invalid ones;
                                // invalid entries are removed from the cached list
                                val valid = ArrayList<ServerHostInfo>()
                                val expired = ArrayList<ServerHostInfo>()
                                val invalid = ArrayList<ServerHostInfo>()
                                for (info in fetchCache) {
                                    // Entries that fail isMatched for this key and address are
                                    // skipped completely: they are neither returned nor removed.
                                    if (!info.isMatched(ipListStr, address)) {
                                        continue
                                    }
                                    if (!info.isValid()) {
                                        invalid.add(info)
                                        continue
                                    }
                                    if (info.isExpired()) {
                                        expired.add(info)
                                        continue
                                    }
                                    valid.add(info)
                                }
                                for (info in invalid) {
                                    fetchCache.remove(info)
                                }
                                // Valid entries win outright. For example, 2 valid and 1 expired
                                // gives items of those 2 with expired false. With 0 valid and 1
                                // expired, items is that 1 entry with expired true. With nothing
                                // matched, items stays as ExpirableList left it.
                                if (valid.isNotEmpty()) {
                                    fetch.items = valid
                                    fetch.expired = false
                                } else {
                                    fetch.items = expired
                                    fetch.expired = true
                                }
                            }
                            if (!fetch.items.isNullOrEmpty()) {
                                val hosts = fetch.items?.map { it.host }?.filterNotNull()?.toList()
                                if (hosts != null) {
                                    WhiteHttpPolicy.addAll(hosts)
                                }
                                val presetHosts = fetch.items?.filter { "https" != it.scheme }
                                    ?.map { it.presetHost.replace("http://", "") }
                                if (presetHosts != null) {
                                    WhiteHttpPolicy.addAll(presetHosts)
                                }
                            }
                            m.logger.d(
                                "DnsServerHost.Manager",
                                "get ip list $ipListStr from cache:${fetch.items},$fetch"
                            )
                            // A background refresh is considered only in the CN region, and only
                            // when the chosen items are expired or there are none.
                            if ((fetch.expired || fetch.items.isNullOrEmpty()) &&
                                m?.regionConfig?.isCn == true
                            ) {
                                val kCoverGridAt = "server_host.expired_at$ipListStr"
                                // The refresh time is stored per key. A missing value reads as 0,
                                // which is below any current time, so the first lookup for a new
                                // key always schedules the task.
                                val mapAt = m.sharedPreferences.getLong(kCoverGridAt, 0)
                                if (mapAt < TimeProvider.currentTimeMillis()
                                ) {
                                    val ensureAddress = white.ensureAddress()
                                    m?.taskRunner?.executor?.execute(
                                        CoverGridPostTask(
                                            m,
                                            0,
                                            ipListStr,
                                            ensureAddress
                                        )
                                    )
                                }
                                // On this path, stale data is still returned unless nothing was
                                // found or an expired entry has host "-". In those two cases the
                                // caller gets an empty list while the refresh runs.
                                if (fetch.items.isNullOrEmpty() ||
                                    (fetch.expired && fetch.items?.any { it.host.equals("-") } == true)
                                ) {
                                    emptyList()
                                } else {
                                    fetch.items ?: emptyList()
                                }
                            } else {
                                // Here a "-" host empties the result even when the entries are
                                // unexpired.
                                if (fetch.items?.any { it.host.equals("-") } == true) {
                                    emptyList()
                                } else {
                                    fetch.items ?: emptyList()
                                }
                            }
                        }
                    } ?: emptyList()
                }
                // Both callbacks return the preset host, so isDefaultDomainReqPri is true whenever
                // the preset host is non-empty.
                lastHost = { AbstractCallback.presetHost(env) }
                defaultHost = { AbstractCallback.presetHost(env) }
            }
            return DnsServerHostGet(env, callbacks)
        }

        fun extDnsServerHost(env: RegionConfig): DnsServerHostGet {
            val callbacks = ServerHostCallbacks().apply {
                // This variant ignores the key and never supplies cached hosts.
                hostListCall = fun(_: String?): List<ServerHostInfo> {
                    return emptyList()
                }
                lastHost = { AbstractCallback.extPresetHost(env) }
                // Always empty, so isDefaultDomainReqPri is false for this variant and lastHost is
                // used instead.
                defaultHost = { "" }
                retryIpList = {
                    try {
                        // The split result is used only for release builds in the CN region. Every
                        // other case, and any exception thrown here, yields an empty list.
                        if (env.isRelease && env.isCn) "".split(",") else ArrayList()
                    } catch (e: Throwable) {
                        ArrayList()
                    }
                }
            }
            return DnsServerHostGet(env, callbacks)
        }
    }
}
