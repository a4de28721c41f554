/*
 * Holds one app's cloud-delivered track configuration: event rules and blacklist keyed by string,
 * app and flexible config, area hosts and region. Every field is mutable and nullable and starts
 * null until some caller assigns it.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

internal class CloudConfigSnapshot {
    var appId: String ?= null

    var eventRules: Map<String, EventRuleEntity>? = null

    var eventBlacklist: Map<String, EventBlackEntity>? = null

    var appConfig: AppConfigEntity? = null

    var appConfigFlexible: AppConfigFlexibleEntity? = null

    var areaHosts: List<AreaHostEntity>? = null

    var region: String? = null
}
