/*
 * Caches the dmp and tbl cloud configs in memory, persists them as JSON in a private
 * shared-preferences file, and falls back to hard-coded defaults when neither source has a value.
 * A cloud response goes through parseCloudAppConfig into setDmpData and setTblData, which update
 * the cache and write the preferences. Readers use the getters, which load from preferences on a
 * miss, and a change to the stored tbl config runs tblRefreshCallback.
 */
package com.oplus.note.utils.cloud

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oplus.note.logger.NoteLoggers

object AppConfigUtil {
    var dmpConfig: AppCloudConfigDetail.DmpCloudConfig? = null

    /**
     * Invoked only by setTblData, and only when the serialized tbl config differs from the one
     * held before.
     */
    var tblRefreshCallback: (() -> Unit)? = null

    var tblConfig: AppCloudConfigDetail.TblCloudConfig? = null

    @JvmStatic
    @Synchronized
    fun checkInitDataFromSP(context: Context?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "checkInitDataFromSP ${context == null}")
        // Without a context the cache is reset to defaults, overwriting any values already held.
        if (context == null) {
            setDefaultTblData()
            setDefaultDmpData()
            return
        }
        val config = context.getSharedPreferences("app_config_sp", Context.MODE_PRIVATE)
        val tblDataStr = config.getString("app_config_tbl", "")
        val dmpDataStr = config.getString("app_config_dmp", "")
        // A missing, blank or unparsable entry leaves the cached value as it was, so a null cache
        // then means the caller must supply defaults.
        if (!tblDataStr.isNullOrBlank()) {
            try {
                Gson().fromJson(tblDataStr, AppCloudConfigDetail.TblCloudConfig::class.java)
                    ?.let { tblData ->
                        tblConfig = tblData
                    }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "checkInitDataFromSP tbl error ${e.message}")
            }
        }

        if (!dmpDataStr.isNullOrBlank()) {
            try {
                Gson().fromJson(dmpDataStr, AppCloudConfigDetail.DmpCloudConfig::class.java)
                    ?.let { dmpData ->
                        dmpConfig = dmpData
                    }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "checkInitDataFromSP dmp error ${e.message}")
            }
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "checkInitDataFromSP tblData=$tblConfig,dmpData=$dmpConfig")
    }

    @JvmStatic
    @Synchronized
    fun getDmpData(context: Context?): AppCloudConfigDetail.DmpCloudConfig {
        // On a cache miss this also reloads the tbl config from preferences as a side effect of
        // checkInitDataFromSP.
        return dmpConfig ?: synchronized(AppConfigUtil::class.java) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "getDmpDataFromSP")
            checkInitDataFromSP(context)
            dmpConfig ?: setDefaultDmpData()
        }
    }

    @JvmStatic
    @Synchronized
    fun getTblData(context: Context?): AppCloudConfigDetail.TblCloudConfig {
        // Only a miss reads preferences; the enable checks below compare a field to 1, so any
        // other stored value, such as 2, counts as disabled.
        return tblConfig ?: loadTblDataFromSP(context)
    }

    /**
     * True when the cloud TBL config allows fetching the TBL core through MSP.
     */
    @JvmStatic
    fun getMspEnableFromCloud(context: Context?): Boolean = getTblData(context).mspDownloadEnable == 1

    /**
     * True when the cloud TBL config allows the OMS downloader as the fallback.
     */
    @JvmStatic
    fun getOmsEnableFromCloud(context: Context?): Boolean = getTblData(context).omsDownloadEnable == 1

    @JvmStatic
    @Synchronized
    fun loadTblDataFromSP(context: Context?): AppCloudConfigDetail.TblCloudConfig {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "getTblDataFromSP")
        checkInitDataFromSP(context)
        // Unlike getTblData this rereads preferences on every call, even when a config is cached.
        return tblConfig ?: setDefaultTblData()
    }

    @JvmStatic
    @Synchronized
    fun parseCloudAppConfig(context: Context, result: String?) {
        // Only malformed JSON is caught; a null result makes Gson return null, so nothing is
        // stored.
        val appCloudConfigDetail = try {
            Gson().fromJson(result, AppCloudConfigDetail::class.java)
        } catch (e: JsonSyntaxException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "parseCloudAppConfigInternal error: $e")
            null
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "parseCloudAppConfigInternal AppCloudConfigDetail=$appCloudConfigDetail")
        // A section absent from the response arrives as null and the setters then keep the
        // previous value for it.
        appCloudConfigDetail?.let {
            setDmpData(context, appCloudConfigDetail.dmpData)
            setTblData(context, appCloudConfigDetail.tblData)
        }
    }

    @JvmStatic
    @Synchronized
    fun setDefaultDmpData(): AppCloudConfigDetail.DmpCloudConfig {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "setDefaultDmpData")
        val dmpData = AppCloudConfigDetail.DmpCloudConfig()
        dmpData.dmpSearchEnable = 1
        dmpData.aiAskEnable = 1
        dmpData.aiAskDisableVersions = arrayListOf()
        // The default is cached as well, so later getters return it without reading preferences.
        dmpConfig = dmpData
        return dmpData
    }

    @JvmStatic
    @Synchronized
    fun setDefaultTblData(): AppCloudConfigDetail.TblCloudConfig {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "setDefaultTblData")
        val tblData = AppCloudConfigDetail.TblCloudConfig()
        tblData.mspDownloadEnable = 1
        tblData.omsDownloadEnable = 1
        tblData.minCoreVersion = 500062
        tblData.disableVersions = arrayListOf()
        tblConfig = tblData
        return tblData
    }

    @JvmStatic
    @Synchronized
    fun setDmpData(context: Context, dmpData: AppCloudConfigDetail.DmpCloudConfig?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "setDmpData ${dmpData == null}")
        if (dmpData == null) return
        dmpConfig = dmpData
        val config = context.getSharedPreferences("app_config_sp", Context.MODE_PRIVATE)
        val edit = config.edit()
        edit.putString("app_config_dmp", Gson().toJson(dmpData))
        // apply writes asynchronously, while the in-memory cache already holds the new value.
        edit.apply()
    }

    @JvmStatic
    @Synchronized
    fun setTblData(context: Context, tblData: AppCloudConfigDetail.TblCloudConfig?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "setTblData ${tblData == null}")
        if (tblData == null) return
        // Serializes the config held before the update, read back from preferences or defaults, as
        // the baseline for change detection.
        val json1 = Gson().toJson(loadTblDataFromSP(context))
        tblConfig = tblData
        val config = context.getSharedPreferences("app_config_sp", Context.MODE_PRIVATE)
        val edit = config.edit()
        val json2 = Gson().toJson(tblData)
        edit.putString("app_config_tbl", json2)
        edit.apply()
        // Example: stored mspDownloadEnable 1 and incoming 0 give different JSON, so the callback
        // runs; on a first install the baseline is the defaults, so an incoming config equal to
        // them triggers nothing.
        if (json1 != json2) {
            //数据有更新,发送通知
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppConfigUtil", "setTblData and update,should tblRefreshCallback?.invoke()")
            tblRefreshCallback?.invoke()
        }
    }
}
