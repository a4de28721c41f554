/*
 * Fetches the skin catalogue and single skin archives over HTTP and tracks downloads that are
 * still running. downSkinList posts a JSON request with device headers, then saves the base URL
 * and each returned skin summary through SkinManager. downSkin streams one archive to disk, checks
 * its MD5, unpacks it with SkinParser, and saves the skin.json text. While a download runs,
 * mDownloadingMap holds its DownloadListenerWrapper, so a new screen can reattach to it.
 * mDownloadingItems keeps the percentage reported for each skin. The map entry, the manual flag
 * and the archive file are all cleared when the call ends.
 */
package com.nearme.note.skin.core

import android.content.Context
import android.content.Intent
import android.os.SystemProperties
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.bean.Skin
import com.nearme.note.skin.bean.SkinSummary
import com.nearme.note.skin.protocol.IHttpListener
import com.nearme.note.skin.protocol.IHttpTransferListener
import com.nearme.note.skin.protocol.ResponseObject
import com.nearme.note.skin.protocol.ResponseProgressBody
import com.nearme.note.skin.protocol.SkinListReq
import com.nearme.note.skin.protocol.SkinListResp
import com.nearme.note.util.FileUtil
import com.oplus.cloud.status.Device
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusSystemPropertiesProxy
import logging.LogHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class SkinDownloader(val mContext: Context) {

    companion object {
        private const val MEDIATYPE_JSON = "application/json; charset=utf-8"
        private const val OS_VERSION_KEY = "colorOSVersion"
        private const val ANDROID_VERSION_KEY = "androidVersion"
        private const val MODEL_KEY = "model"
        private const val INF_VERSION_KEY = "infVersion"
        private const val INF_VERSION_VALUE = "1"
        private const val MODE_KEY = "mode"
        private const val MODE_VALUE = "manual"
        private const val OS = "ColorOS"
        private const val ANDROID = "Android"
        private const val MODEL_RELEASE = 1
        private const val MODEL_TEST = 2
        /**
         * A single client created in the companion is shared by every SkinDownloader, so all of
         * them use the same 30-second timeouts and the same interceptor.
         */
        private var mClient: OkHttpClient
        const val TAG = "SkinDownloader"

        init {
            val httpBuilder = OkHttpClient.Builder()
            // Each outgoing request passes through printRequest before it proceeds unchanged down
            // the chain.
            httpBuilder.addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val orig = chain.request()
                    printRequest(orig)
                    return chain.proceed(orig)
                }
            })
            mClient = httpBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        /**
         * 拼接请求信息（不输出）
         */
        private fun printRequest(request: Request) {
            val b = StringBuilder()
            b.append("Request").append("\n")
                .append("url=").append(request.url).append("\n")
                .append("method=").append(request.method).append("\n")
                .append("headers=").append(request.headers)
                .append("body=")
            val requestBuffer = Buffer()
            val body = request.body
            // Only requests with a body have it copied into a buffer; the GET requests built by
            // downSkin pass a null body.
            if (body != null) {
                body.writeTo(requestBuffer)
                val charset: Charset = Charset.forName("UTF-8")
                requestBuffer.readString(charset)
            }
        }

    }

    /**
     * Sits between the OkHttp callbacks and the caller's listener. It forwards each event and
     * keeps the outer downloader's progress table up to date.
     */
    inner class DownloadListenerWrapper(
        listener: IHttpTransferListener<Skin>?,
        skinSummary: SkinSummary,
    ) :
        IHttpTransferListener<Skin> {
        var skinSummary: SkinSummary = skinSummary
        /**
         * The caller's listener is held weakly so the download does not keep it alive;
         * reattachDownloading swaps in a fresh reference, and events are dropped while the
         * reference is empty.
         */
        var listenerRef: WeakReference<IHttpTransferListener<Skin>?> = WeakReference(listener)

        override fun onSuccess(response: Skin?) {
            listenerRef.get()?.onSuccess(response)
            // The percentage entry is dropped once the download finishes, whether it succeeded or
            // failed.
            mDownloadingItems.remove(skinSummary)
            val intent = Intent("oplus.intent.action.DOWNLOAD_SKIN_COMPLETE")
            // Local broadcast that lets other components know a skin archive has been unpacked and
            // saved.
            LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent)
        }

        override fun onFailure(e: Exception) {
            listenerRef.get()?.onFailure(e)
            mDownloadingItems.remove(skinSummary)
        }

        override fun onProgress(progress: Long, total: Long) {
            listenerRef.get()?.onProgress(progress, total)
            // Stores whole percent, for example progress 512 of total 2048 gives 512*100/2048 =
            // 25.
            mDownloadingItems[skinSummary] = (progress * 100 / total).toInt()
        }

        override fun onFailure(e: AssertionError) {
            listenerRef.get()?.onFailure(e)
            mDownloadingItems.remove(skinSummary)
        }
    }

    private var mDeviceId: String? = null

    private val mSkinParser: SkinParser = SkinParser()

    private val mSkinListReqHeaderMap: HashMap<String, String> = HashMap()

    /**
     * Latest percentage for each skin in progress, keyed by summary and written from onProgress.
     */
    private val mDownloadingItems: HashMap<SkinSummary, Int> = HashMap()

    /**
     * In-flight downloads keyed by summary; a key here makes downSkin ignore a repeat request for
     * the same skin.
     */
    internal val mDownloadingMap = ConcurrentHashMap<SkinSummary, DownloadListenerWrapper>()

    /**
     * Ids of skins the user started by hand; each id is added in downSkin and removed when that
     * call ends.
     */
    val manualDownloadSet = mutableSetOf<String>()

    /**
     * Returns a copy of the keys, so callers can iterate it while downloads finish on other
     * threads.
     */
    val skinDownloadingList: Set<SkinSummary>
        get() = mDownloadingMap.keys.toSet()

    fun getmDownloadingItems(): HashMap<SkinSummary, Int> {
        return mDownloadingItems
    }

    /**
     * Only has an effect when a download for this summary is still registered; otherwise the
     * listener is not attached to anything.
     */
    fun reattachDownloading(skinSummary: SkinSummary, listener: IHttpTransferListener<Skin>?) {
        mDownloadingMap[skinSummary]?.let {
            it.listenerRef = WeakReference(listener)
            it.skinSummary = skinSummary
        }
    }

    /**
     * Filled once on the first downSkinList call, because that call builds it only while the map
     * is empty.
     */
    private fun initSkinListReqHeader() {
        val osVersion = OplusBuildProxy.getOsVersionOrDefault("")
        // An OS version such as "V13.1" becomes "ColorOS13.1", since every "V" is replaced
        // ignoring case. A version without the prefix, such as "13", becomes "ColorOS13".
        if (osVersion.startsWith("V", true)) {
            mSkinListReqHeaderMap[OS_VERSION_KEY] = osVersion.replace("V", OS, true)
        } else {
            mSkinListReqHeaderMap[OS_VERSION_KEY] = "$OS$osVersion"
        }
        mSkinListReqHeaderMap[ANDROID_VERSION_KEY] = "$ANDROID${OplusSystemPropertiesProxy.androidVersion}"
        mSkinListReqHeaderMap[MODEL_KEY] = OplusSystemPropertiesProxy.model
        mSkinListReqHeaderMap[INF_VERSION_KEY] = INF_VERSION_VALUE
        mSkinListReqHeaderMap[MODE_KEY] = MODE_VALUE
    }

    internal fun downSkinList(url: String, condition: String, listener: IHttpListener<List<SkinSummary>>? = null) {
        val skinListReq = SkinListReq()
        // When mDeviceId is null, the MD5 of the device IMEI is sent as the device id.
        skinListReq.devId = mDeviceId ?: MD5Utils.calcMd5(Device.getDeviceIMEI(mContext))
        val infServer = SystemProperties.get("sys.ota.test", "0")
        // Any value of sys.ota.test other than "0" asks the server for test mode (2); otherwise
        // release mode (1) is sent.
        skinListReq.mode = if (infServer!="0") MODEL_TEST else MODEL_RELEASE
        skinListReq.condition = SkinListReq.Condition(condition)

        // runCatching only covers building and enqueuing the request, for example a malformed url.
        // Such errors are logged, and the listener receives no callback.
        runCatching {
            val builder = Request.Builder()
            if (mSkinListReqHeaderMap.isEmpty()) {
                initSkinListReqHeader()
            }
            mSkinListReqHeaderMap.forEach { (key, value) ->
                builder.addHeader(key, value)
            }
            val jsonStr = Gson().toJson(skinListReq)
            builder.post(jsonStr.toRequestBody(MEDIATYPE_JSON.toMediaType()))
            builder.url(url)
            mClient.newCall(builder.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogHolder.mainLogger.log(Log.INFO, TAG, "downSkinList onFailure= $e")
                    listener?.onFailure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    val string = body?.string()
                    val code = response.code
                    LogHolder.mainLogger.log(Log.INFO, TAG, "downSkinList code = $code onResponse= $string")
                    // The listener gets onSuccess only when the HTTP status succeeds, the body is
                    // not blank and isOk() holds. A failed status, a blank body or a non-ok code
                    // ends with no callback at all.
                    if (response.isSuccessful) {
                        if(!string.isNullOrBlank()){
                            try {
                                // 解析数据
                                val type = object : TypeToken<ResponseObject<SkinListResp>>() {}.type
                                val responseObj: ResponseObject<SkinListResp> = Gson().fromJson(string, type)
                                LogHolder.mainLogger.log(Log.INFO, TAG, "downSkinList，responseObj.code=${responseObj.code}")
                                if (responseObj.isOk()) {
                                    // The archive host is stored here because downSkin later
                                    // builds each download URL from it. If the host is missing, an
                                    // empty string is saved.
                                    SkinManager.saveSkinBaseUrl(responseObj.data?.fileHost?.manual ?: "")
                                    val skinList = ArrayList<SkinSummary>()
                                    responseObj.data?.let {
                                        it.list?.forEach { skinListResultBean ->
                                            skinListResultBean.children.forEach { skinDetailItem -> skinDetailItem.condition = condition }
                                            SkinManager.addSkinList(skinListResultBean.children, condition)
                                            skinList.addAll(skinListResultBean.children)
                                        }
                                    }
                                    listener?.onSuccess(skinList)
                                }
                            }catch (e: Exception){
                                e.printStackTrace()
                                listener?.onFailure(e)
                            }catch (error: AssertionError){
                                error.printStackTrace()
                                listener?.onFailure(error)
                            }
                        }
                    }
                }
            })
        }.exceptionOrNull()?.let {
            LogHolder.detailLogger.error(TAG, "downSkinList error: $it")
        }
    }

    internal fun downSkin(
        skinSummary: SkinSummary,
        filePath: String,
        listener: IHttpTransferListener<Skin>?,
        isManual: Boolean
    ) {
        // Duplicate requests for a summary already in flight return at once, so the listener of
        // the second call is never attached.
        if (mDownloadingMap.containsKey(skinSummary)) {
            return
        }
        if (isManual) {
            manualDownloadSet.add(skinSummary.id)
        }
        val downloadWrapper = DownloadListenerWrapper(listener, skinSummary)
        // The URL is the saved base URL followed by the summary's relative url.
        val skinUrl = "${SkinManager.skinBaseUrl}${skinSummary.url}"
        LogHolder.detailLogger.log(Log.DEBUG, TAG, "downSkin skinUrl=$skinUrl")
        val request: Request
        // If the URL cannot be parsed, the method returns before the skin is registered, so later
        // calls can try again.
        try {
            request = Request.Builder()
                .method("GET", null)
                .url(skinUrl)
                .build()
        } catch (e: Exception) {
            LogHolder.mainLogger.error(TAG, "downSkin e = $e")
            return
        }
        // The skin is registered before enqueueing, so a repeat call made while the request is in
        // flight is ignored.
        mDownloadingMap[skinSummary] = downloadWrapper
        mClient.newCall(request).enqueue(object : Callback {
            // This failure path calls the caller's listener directly rather than going through the
            // wrapper.
            override fun onFailure(call: Call, e: IOException) {
                mDownloadingMap.remove(skinSummary)
                manualDownloadSet.remove(skinSummary.id)
                FileUtil.deleteFile(filePath)
                listener?.onFailure(e)
                LogHolder.mainLogger.log(Log.INFO, TAG, "downSkin onFailure = $e")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    LogHolder.mainLogger.log(Log.INFO, TAG, "downSkin response code = ${response.code},file=$filePath")
                    val body: ResponseBody? = response.body
                    if (body != null) {
                        handleResponse(response, downloadWrapper, skinSummary, filePath)
                    } else {
                        downloadWrapper.onFailure(Exception("response body is null"))
                    }
                } catch (e: Exception) {
                    LogHolder.mainLogger.log(Log.INFO, TAG, "downSkin e = $e")
                    downloadWrapper.onFailure(e)
                } finally {
                    mDownloadingMap.remove(skinSummary)
                    manualDownloadSet.remove(skinSummary.id)
                    FileUtil.deleteFile(filePath)
                }
            }
        })
    }

    /**
     * Writes the archive to filePath and verifies it against skinSummary.md5. On a match it
     * unpacks into the parent folder and saves skin.json. Exceptions thrown here reach downSkin's
     * catch, which reports them through the wrapper.
     */
    private fun handleResponse(
        response: Response,
        listener: DownloadListenerWrapper,
        skinSummary: SkinSummary,
        filePath: String
    ) {
        val responseBody = response.body!!
        // The body is wrapped together with the download wrapper, which is given to
        // ResponseProgressBody as its listener.
        val progressResponseBody = ResponseProgressBody(responseBody, listener)
        val bufferedSource = progressResponseBody.source()
        val targetFile = File(filePath)
        if (targetFile.exists()) {
            targetFile.delete()
        }
        // 路径不存在会进行创建(递归创建)
        if (!targetFile.parentFile.exists()) {
            targetFile.mkdirs()
        }
        //先删除目标路径文件
        val outDir = targetFile.parent
        LogHolder.mainLogger.log(Log.INFO, TAG, "outDir=$outDir")
        // Everything already in the target folder is removed before the new archive is written, so
        // no files from an earlier skin remain next to the new one.
        FileUtil.clearDirectory(outDir)
        // The whole body is copied into the file and flushed before the MD5 check reads it back.
        targetFile.sink().buffer().use { bufferedSink ->
            bufferedSource.use { it?.readAll(bufferedSink) }
            bufferedSink.flush()
        }
        // Unpacking happens only when the file's MD5 equals the summary's md5; any mismatch,
        // including a missing md5, is reported as a failure.
        if (skinSummary.md5 == MD5Utils.getMD5(targetFile)) {
            mSkinParser.unZipFile(targetFile, outDir)
            val skinJsonFile = outDir + File.separator + "skin.json"
            val readContent = mSkinParser.readSkin(skinJsonFile)
            val skin = mSkinParser.parser(readContent)
            // The raw skin.json text is saved even when parsing returned null, and that null skin
            // is then passed to onSuccess.
            SkinManager.saveSkin(skinSummary.id, skinSummary.condition, readContent)
            listener.onSuccess(skin)
        } else {
            LogHolder.mainLogger.error(TAG, "downSkin,md5 check fail")
            listener.onFailure(Exception("downSkin,md5 check fail"))
        }
    }


}
