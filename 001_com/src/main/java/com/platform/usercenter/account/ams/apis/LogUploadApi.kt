package com.platform.usercenter.account.ams.apis

import com.platform.account.net.netrequest.annotation.NoDynamicHost
import com.platform.account.net.netrequest.annotation.NoIntercept
import com.platform.account.net.netrequest.uc.CloudInterceptor
import com.platform.account.net.netrequest.uc.CoreResponse
import retrofit2.d
import retrofit2.http.a_2
import retrofit2.http.i
import retrofit2.http.o

/**
 * Both methods post to the same relative path and skip CloudInterceptor; they differ only in
 * whether the host may be swapped by CloudReplaceHostInterceptor.
 */
interface LogUploadApi {

    /**
     * 动态域名上传
     */
    @o("log/upload")
    @NoIntercept(CloudInterceptor::class)
    fun uploadByDynamicHost(
        @i("Timestamp") timestamp: Long, @i("Random-Number") ran: Int,
        @i("Package") pkg: String, @i("Sign") sign: String,
        @a_2 logFiles: List<String>?
    ): d<CoreResponse<Any?>>

    /**
     * 直连地址上传
     */
    @o("log/upload")
    @NoDynamicHost
    @NoIntercept(CloudInterceptor::class)
    fun uploadByNoDynamicHost(
        @i("Timestamp") timestamp: Long, @i("Random-Number") ran: Int,
        @i("Package") pkg: String, @i("Sign") sign: String,
        @a_2 logFiles: List<String>?
    ): d<CoreResponse<Any?>>
}
