/*
 * Declares the Retrofit endpoints the sync client calls: file upload in a single-call form and a
 * multi-call form, file and thumbnail download, space apply and cancel, cloud-existence and
 * file-metadata lookups, metadata record batches and reports, logout, operation data and a
 * sync-switch device list. Each method only builds a Call, and nothing is sent until the caller
 * executes or enqueues it. Most paths are templates filled from the caller's container and
 * dataType strings. The Cloud* annotations attach per-method settings (retry count and types,
 * encryption version, interceptor choices) alongside the Retrofit ones.
 */
package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudSwitchInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode402Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode429Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTokenExpireRetryInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CheckTokenInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.ClientQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.Code403Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.Code407Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.DeniedTimeInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRandomHostInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudKitIOServerErrorInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CheckSchrArgsInterceptor;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchOpenDeviceResponse;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchNameRequest;
import com.heytap.cloudkit.libsync.io.transfer.download.GetFileMetaData;
import com.heytap.cloudkit.libsync.io.transfer.download.GetFileMetaReq;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSliceFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSmallFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaCountRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Implemented at runtime by a Retrofit.create proxy, so every method here needs an HTTP-method
 * annotation and Retrofit-annotated parameters or creation of the call fails.
 */
public interface CloudHostService {

    /**
     * Example: containerEnv "c" and dataType "d" resolve to /oos/c/v2/d/initupload against the
     * base URL. Retrofit URL-encodes both path values, and a null value throws when the Call is
     * built.
     */
    @CloudRandomHost
    @CloudIOConverter
    @POST("/oos/{container}/v2/{dataType}/initupload")
    @CloudSwitchInterceptor
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    Call<CloudBaseResponse<CloudInitUploadRsp>> initLargerUpload(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @HeaderMap Map<String, String> headers
    );

    @CloudSwitchInterceptor
    @POST
    @CloudIOConverter
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    Call<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFile(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body RequestBody requestBody
    );

    /**
     * Same path shape and retry settings as initLargerUpload, but the file bytes travel in this
     * one request as a ready-made RequestBody.
     */
    @CloudRandomHost
    @CloudIOConverter
    @POST("/oos/{container}/v2/{dataType}/upload")
    @CloudSwitchInterceptor
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    Call<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFile(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @HeaderMap Map<String, String> headers,
            @Body RequestBody requestBody
    );

    @GET
    @Streaming
    @CloudSwitchInterceptor
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    Call<ResponseBody> downloadFile(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Unlike downloadFile, this call has no CloudSwitchInterceptor, retries only for type "1", and
     * lists thirteen interceptor classes to exclude. As a streamed ResponseBody, it must also be
     * closed by the caller.
     */
    @GET
    @Streaming
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
    @CloudExcludeInterceptors(interceptors = {
            CloudKitIOServerErrorInterceptor.class
            , CloudHeaderInterceptor.class
            , CloudRandomHostInterceptor.class
            , CheckTokenInterceptor.class
            , CheckSchrArgsInterceptor.class
            , CloudCode402Interceptor.class
            , Code403Interceptor.class
            , Code407Interceptor.class
            , CloudTokenExpireRetryInterceptor.class
            , ClientQpsInterceptor.class
            , DeniedTimeInterceptor.class
            , CloudCode428Interceptor.class
            , CloudCode429Interceptor.class
    })
    Call<ResponseBody> downloadFileForUrl(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );

    /**
     * The request object is serialized by the configured converter, and the call is marked for v1
     * encryption. Its retry types are listed as "2" then "1".
     */
    @POST("/oos/{container}/v2/{dataType}/applyPackageSpace")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    Call<CloudBaseResponse<CloudSpaceApplyRspData>> applySpaceV2(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudApplySpaceRequest applySpaceRequest
    );

    /**
     * Retrofit matches parameters by annotation, not position, so taking the header map first has
     * no effect on the built request.
     */
    @POST("/oos/{container}/v2/{dataType}/prepareUpload")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    Call<CloudBaseResponse<PrepareUploadRspData>> prepareUploadV2(
            @HeaderMap Map<String, String> headers,
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body PrepareUploadRequest prepareUploadRequest
    );

    /**
     * Shares the apply-space settings: switch interceptor, v1 encryption and three retries for
     * types "2" and "1".
     */
    @POST("/oos/{container}/v2/{dataType}/isFilesInCloud")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    Call<CloudBaseResponse<CloudFileExistRspData>> isFilesInCloudV2(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudFileExistRequest fileExistRequest
    );

    /**
     * Uses v1 in the path, unlike the v2 upload calls. Example: cloudId "abc" and thumbParams "w"
     * give /oos/c/v1/d/get/abc?x-kit-process=w. A null thumbParams drops the query parameter
     * entirely.
     */
    @GET("/oos/{container}/v1/{dataType}/get/{priravelId}")
    @Streaming
    @CloudSwitchInterceptor
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    Call<ResponseBody> downloadThumbFile(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Path("priravelId") String cloudId,
            @HeaderMap Map<String, String> headers,
            @Query("x-kit-process") String thumbParams
    );

    /**
     * Retries only for type "2" and posts to a v1 path, while the matching apply call uses v2.
     */
    @POST("/oos/{container}/v1/{dataType}/cancelApplySpace")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2"})
    Call<CloudBaseResponse<Object>> cancelSpace(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CancelSpaceRequest applySpaceRequest
    );

    /**
     * Like uploadSliceFile it targets a caller-supplied URL, but its body is a request object
     * passed through the converter instead of a raw RequestBody.
     */
    @POST
    @CloudSwitchInterceptor
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    Call<CloudBaseResponse<CloudCompleteUploadRsp>> completeLargerUpload(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body CloudCompleteUploadRequest completeUploadRequest
    );

    /**
     * The /ods record calls below carry no CloudRetry, so they have no retry settings attached
     * here. This one and the next three keep the switch interceptor.
     */
    @POST("/ods/{container}/v1/{dataType}/records/operator")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<CloudBackupResponseData>> uploadBatchMetaData(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudBackupRequest cloudBackupRequest
    );

    /**
     * Because the parameter is declared as Object, Retrofit looks up the body converter for Object
     * and not for the argument's runtime class.
     */
    @POST("/ods/{container}/v1/{dataType}/records/fetch")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<CloudRecoveryResponseData>> downloadBatchMetaData(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body Object recoveryRequest
    );

    /**
     * Overloaded with the next method. Java picks the overload by the argument's static type, so a
     * CloudQueryMetaDataRequest posts to records/query.
     */
    @POST("/ods/{container}/v1/{dataType}/records/query")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudQueryMetaDataRequest cloudQueryMetaRequest
    );

    /**
     * A CloudGetMetaDataRequest argument selects this overload and posts to records/lookup,
     * returning the same response type as the query form.
     */
    @POST("/ods/{container}/v1/{dataType}/records/lookup")
    @CloudSwitchInterceptor
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudGetMetaDataRequest cloudQueryMetaRequest
    );

    /**
     * The body is a String, so its bytes depend on whichever converter handles String. This call
     * has neither a switch interceptor nor retry settings.
     */
    @POST("/ods/{container}/v1/{dataType}/offline/report")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<Object>> offlineReport(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body String requestStr
    );

    /**
     * Encrypted but not retried or switch-intercepted, like the other report calls in this group.
     */
    @POST("/ods/{container}/v1/{dataType}/records/reportEnd")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<CloudReportEndRspData>> reportSyncEnd(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudReportSyncEndRequest reportSyncEndRequest
    );

    /**
     * The wrapped payload is a boxed Long, so a response without data yields null rather than
     * zero.
     */
    @POST("/ods/{container}/v1/{dataType}/records/count")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<Long>> getServerMetaCount(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudGetMetaCountRequest cloudGetMetaCountRequest
    );

    /**
     * Takes no arguments: fixed path, no headers parameter and no body.
     */
    @POST("/basic/unicorn/logout/v1/quit")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<String>> requestLogout();

    /**
     * Same container/dataType template and v1 encryption as reportSyncEnd, with the result wrapped
     * as a String.
     */
    @POST("/ods/{container}/v1/{dataType}/records/reportVersion")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<String>> reportMetaDataSysVersion(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body CloudReportSysVersionRequest cloudReportSysVersionRequest
    );

    /**
     * The request is passed already as a String body under a /covid path template.
     */
    @POST("/covid/{container}/v1/{dataType}/resource/fetch")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<String>> getOperationData(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body String getOperationDataReqStr
    );

    /**
     * Retry types are split across lines but hold the same values, "1" and "2", as the other
     * retried file calls.
     */
    @POST("/oos/{container}/v2/{dataType}/filesMetadata")
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    @CloudRetry(maxRetryCount = 3, retryTypes = {
            "1",
            "2"
    })
    Call<CloudBaseResponse<GetFileMetaData>> getFileMeta(
            @Path("container") String containerEnv,
            @Path("dataType") String dataType,
            @Body GetFileMetaReq getFileMetaReq
    );

    /**
     * Has no path variables and no switch interceptor, and is marked CloudForceAllow(true), the
     * same as the switch upload in CloudSwitchService.
     */
    @POST("/switch/priravel_switch/v1/private/getSyncSwitchOpenDeviceList")
    @CloudForceAllow(true)
    Call<CloudBaseResponse<GetSyncSwitchOpenDeviceResponse>> getSyncSwitchOpenDeviceList(
            @Body SwitchNameRequest getSwitchListRequest
    );
}
