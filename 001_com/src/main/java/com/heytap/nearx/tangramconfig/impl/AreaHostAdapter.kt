/*
 * Adapts configuration query results for AreaHostEntity lookups so that a usable host comes back
 * even when the table has no entry with a host. wrap marks each entity found by the query with
 * state 1. When an entity has an area but no host, wrap swaps it for a spliced one. When nothing
 * matched, wrap splices a host from the requested or default country code. spliceAreaHost appends
 * "-" and the lowercased area code to the first label of the source host, keeps the result only if
 * DNS resolves it, and marks it with state 2. FACTORY selects this adapter for AreaHostEntity, a
 * List of it, or an Observable of either.
 */
package com.heytap.nearx.tangramconfig.impl

import android.net.Uri
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress

class AreaHostAdapter<in T : Any, out R>(
        val cloudConfig: TangramConfigCtrl,
        returnType: Type,
        entityType: Type,
        isAsync: Boolean
) :
        EntitiesAdapterImpl<T, R>(cloudConfig, returnType, entityType, isAsync) {

    private val logger = cloudConfig.logger

    /**
     * The whole source host must match this pattern, since matches needs a full match. The scheme
     * is optional, and there must be at least two dot-separated labels.
     */
    private val URL_REGEX = "((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?".toRegex()

    /**
     * Fallback used when Uri.parse finds no host, for example a source without a scheme. For
     * "api.example.com/path" it finds "api.example.com" and stops at the slash.
     */
    private val HOST_REGEX = "[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*".toRegex()

    /**
     * 国家码或地区码与AreaHost表均未匹配上，执行域名拼接逻辑
     */
    private fun spliceAreaHost(configCode: String, areaCode: String, sourceHost: String?, tag: String = ""): List<T?>? {
        // Returns an empty list instead of null, so wrap passes on an empty result rather than a
        // missing one.
        if (!cloudConfig.isNetworkAvailable()) {
            logDebug("②>> 降级拼接域名失败，无可用网络", configCode)
            return emptyList()
        }
        if (sourceHost.isNullOrEmpty() || !sourceHost.matches(URL_REGEX)) {
            logDebug("②>> 降级拼接域名失败，未知的域名: $sourceHost", configCode)
            return emptyList()
        }
        // Stays null if neither Uri.parse nor HOST_REGEX gives a host, and then null is returned.
        var mHostList: List<T?>? = null
        (Uri.parse(sourceHost).host ?: HOST_REGEX.find(sourceHost)?.groupValues?.get(0))?.let {
            val host = it
            val subHosts = host.split('.')
            val baseHost = subHosts[0]
            // For host "api.host.com" and area code "CN", this gives "api-cn.host.com".
            val spliceHost = host.replace(baseHost, baseHost + "-" + areaCode.lowercase())
            // This lookup blocks the calling thread until DNS answers. Any failure counts as an
            // empty address list.
            val addrInfo: Array<out InetAddress> = try {
                InetAddress.getAllByName(spliceHost)

            } catch (e: Exception) {
                emptyArray()
            }

            if (addrInfo.isNotEmpty()) {
                logDebug("②>> 使用域名降级策略, 尝试拼接域名: $spliceHost", configCode)
                mHostList = listOf(AreaHostEntity(areaCode, sourceHost.replace(baseHost, baseHost + "-" + areaCode.lowercase()), areaCode, tag, 2) as T?)

            } else {
                logDebug("②>> 降级拼接域名失败，未知的域名: $spliceHost", configCode)
                mHostList = emptyList()
            }
        }
        return mHostList
    }

    override fun <ResultT : Any, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT {
        //设置降级域名
        val defaultValue = queryParams.defaultValue
        val extInfoMap = queryParams.extInfo
        val configCode = extInfoMap["config_code"]?.toString() ?: ""
        // The requested country code and the source host are read from the query's extra info.
        val (matchCountryCode, inputHost) = Pair(extInfoMap["countryCode"]?.toString(), extInfoMap["areaHost"]?.toString())
        // The default value supplies the fallback country code only when it is an AreaHostEntity.
        val (fbCountryCode, fbHost) = if (defaultValue is AreaHostEntity) Pair(defaultValue.countryCode
                ?: "", defaultValue.host) else Pair("", "")

        val resultList = if (queryList?.isNotEmpty() == true) {
            val mappedList = queryList.map {
                var tmpData: Any? = it
                if (tmpData is AreaHostEntity) {
                    // State 1 marks an entity that came straight from the table query.
                    tmpData.state = 1
                    val host = (tmpData as AreaHostEntity).host
                    if (host.isNullOrEmpty() && (tmpData as AreaHostEntity).area.isNotEmpty()) {
                        // If splicing fails, firstOrNull makes this element null, so the mapped
                        // list can hold nulls.
                        tmpData = spliceAreaHost(configCode, (tmpData as AreaHostEntity).area, inputHost, (tmpData as AreaHostEntity).tag)?.firstOrNull()
                    }
                }
                tmpData
            }
            logDebug("①>> 查询匹配的国家或地区码和对应域名为： $queryList", configCode)
            mappedList
        } else {
            logDebug("①>> 未查询到匹配的国家或地区码和对应域名", configCode)
            // The requested country code is used first. If it is missing, the default value's code
            // is used instead.
            spliceAreaHost(configCode, matchCountryCode ?: fbCountryCode, inputHost)
        }
        // The superclass turns the list into the declared return shape.
        return super.wrap<Any, ReturnT>(queryParams, resultList as List<Any>?)

    }

    private fun logDebug(msg: String, flag: String = "") {
        logger.debug("DynamicAreaHost[$flag]", msg)
    }

    private fun logInfo(msg: String, flag: String = "") {
        logger.info("DynamicAreaHost[$flag]", msg)
    }

    companion object {

        val FACTORY: EntityAdapter.Factory = object : EntityAdapter.Factory {

            // Unwraps List<X> to X, so a list return type is matched by its element type.
            private fun entityType(returnType: Type, entityType: Type): Type {
                return when (entityType) {
                    List::class.java -> getRawType(getParameterUpperBound(0, returnType as ParameterizedType))
                    else -> entityType
                }
            }

            override operator fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: TangramConfigCtrl): EntityAdapter<*, *>? {
                val entityType = getRawType(returnType)
                if (entityType(returnType, entityType) == AreaHostEntity::class.java) {
                    return AreaHostAdapter<AreaHostEntity, AreaHostEntity?>(cloudConfig, returnType, entityType, isAsync = false)
                }
                // Only a parameterized type can be an Observable wrapper, so anything else gets no
                // adapter.
                if (returnType !is ParameterizedType) {
                    return null
                }
                val upperBound = getParameterUpperBound(0, returnType)
                val upperType = getRawType(upperBound)
                // An Observable of AreaHostEntity, or of a List of it, gets an async adapter keyed
                // on the inner type.
                if (entityType == Observable::class.java && entityType(upperBound, upperType) == AreaHostEntity::class.java) {
                    return AreaHostAdapter<AreaHostEntity, Observable<AreaHostEntity?>>(cloudConfig, returnType, upperType, isAsync = true)
                }

                return null
            }
        }

    }


}
