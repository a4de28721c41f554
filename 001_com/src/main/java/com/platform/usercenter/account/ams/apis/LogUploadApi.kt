/*
 * Declares two Retrofit POST calls to the same relative path log/upload, each with the signing
 * headers Timestamp, Random-Number, Package and Sign and a nullable list of strings as body, and
 * both carry NoIntercept for CloudInterceptor. Only the second carries NoDynamicHost, which
 * CloudReplaceHostInterceptor checks so that it leaves that request's host unchanged.
 */
package com.platform.usercenter.account.ams.apis

import com.platform.account.net.netrequest.annotation.NoDynamicHost
import com.platform.account.net.netrequest.annotation.NoIntercept
import com.platform.account.net.netrequest.uc.CloudInterceptor
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface LogUploadApi {

    /**
     * 动态域名上传
     */
    @POST("log/upload")
    @NoIntercept(CloudInterceptor::class)
    fun uploadByDynamicHost(
        @Header("Timestamp") timestamp: Long, @Header("Random-Number") ran: Int,
        @Header("Package") pkg: String, @Header("Sign") sign: String,
        @Body logFiles: List<String>?
    ): Call<CoreResponse<Any?>>

    /**
     * 直连地址上传
     */
    @POST("log/upload")
    @NoDynamicHost
    @NoIntercept(CloudInterceptor::class)
    fun uploadByNoDynamicHost(
        @Header("Timestamp") timestamp: Long, @Header("Random-Number") ran: Int,
        @Header("Package") pkg: String, @Header("Sign") sign: String,
        @Body logFiles: List<String>?
    ): Call<CoreResponse<Any?>>
}
