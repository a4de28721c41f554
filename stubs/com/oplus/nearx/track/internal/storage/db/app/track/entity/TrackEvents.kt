// Stand-in for the nearx track SDK's stored events (outside SDK, not in the tree): one row each, its
// class naming its upload schedule and network.
package com.oplus.nearx.track.internal.storage.db.app.track.entity

import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType

abstract class BaseTrackEvent(
    val _id: Long,
    val data: String,
    val eventTime: Long,
    val netType: Int,
    val uploadType: Int,
    val encryptType: Int,
    val dataType: Int,
    val eventCacheStatus: Int
) {
    val isRealTime: Boolean get() = netType == EventNetType.NET_TYPE_ALL_NET.value()
}

class TrackEventRealTime(_id: Long, data: String, eventTime: Long, encryptType: Int, dataType: Int, eventCacheStatus: Int) :
    BaseTrackEvent(_id, data, eventTime, EventNetType.NET_TYPE_ALL_NET.value(), UploadType.REALTIME.value(), encryptType, dataType, eventCacheStatus)

class TrackEventAllNet(_id: Long, data: String, eventTime: Long, encryptType: Int, dataType: Int, eventCacheStatus: Int) :
    BaseTrackEvent(_id, data, eventTime, EventNetType.NET_TYPE_ALL_NET.value(), UploadType.TIMING.value(), encryptType, dataType, eventCacheStatus)

class TrackEventWifi(_id: Long, data: String, eventTime: Long, encryptType: Int, dataType: Int, eventCacheStatus: Int) :
    BaseTrackEvent(_id, data, eventTime, EventNetType.NET_TYPE_WIFI.value(), UploadType.TIMING.value(), encryptType, dataType, eventCacheStatus)

class TrackEventHashAllNet(_id: Long, data: String, eventTime: Long, encryptType: Int, dataType: Int, eventCacheStatus: Int) :
    BaseTrackEvent(_id, data, eventTime, EventNetType.NET_TYPE_ALL_NET.value(), UploadType.HASH.value(), encryptType, dataType, eventCacheStatus)

class TrackEventHashWifi(_id: Long, data: String, eventTime: Long, encryptType: Int, dataType: Int, eventCacheStatus: Int) :
    BaseTrackEvent(_id, data, eventTime, EventNetType.NET_TYPE_WIFI.value(), UploadType.HASH.value(), encryptType, dataType, eventCacheStatus)
