/*
 * Manages where one product's configs are stored for one process and one set of match conditions,
 * and keeps their version records in a key-value store. The constructor builds a config directory
 * name, a condition directory name, a database name prefix and a preference key, then opens a
 * DirConfigSp with that key. Directories are created lazily. needCompatibles must run first
 * because it assigns conditionDires, which filePath and validateLocalConfigs need.
 * validateLocalConfigs keeps the newest copy of each config and deletes older ones, while
 * clearOtherConditionsConfig removes data left by other conditions of the same product and
 * process.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import androidx.core.content.edit
import com.heytap.common.HttpDnsLogger
import com.heytap.nearx.cloudconfig.datasource.DirConfigSp
import com.heytap.common.manager.ProcessProperties
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.api.IFilePath
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.md5
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 同一个目录下所有条件的数据源的数据，主要针对key-value存储
 * 比如MMKV的NameSpace，SharedPreferences的File
 *
 */
class DirConfig(
    private val context: Context,
    env: Env = Env.TEST,
    productId: String,
    configRootDir: String,
    val matchConditions: MatchConditions? = null,
    private val logger: HttpDnsLogger? = null,
    private val networkChangeUpdateSwitch: Boolean,
    processName: String = "",
    val matchConditiones: MatchConditions? = null

) : IFilePath {
    val mProductId: String = productId
    /**
     * Set on the first needCompatibles call, so later calls return true without scanning again.
     */
    private var isComposite: Boolean = false
    /**
     * Assigned only in needCompatibles; reading it earlier throws
     * UninitializedPropertyAccessException, which is what happens if fileConfigDir or filePath is
     * used first.
     */
    lateinit var conditionDires: File

    /**
     * Holds "TCG_Nearx" plus the md5 of matchConditions.toString(); with null conditions the
     * string template yields "TCG_Nearxnull".
     */
    private var conditionDirName: String
    private val conditionDirNames: String
    var sharePreferenceKey: String
    internal var configDirName: String
    private var databasePrefix: String
    private var dirSp: DirConfigSp
    /**
     * Stays -1 until setNetWorkChangeState is called; this class only stores and returns it.
     */
    private var netWorkChangeState: Int = -1


    /**
     * Uses root/configDirName when a root is given and the directory exists or can be created;
     * otherwise falls back to the app-private directory from Context.getDir.
     */
    private val configDir: File by lazy {
        if ((configRootDir.length) > 0) {
            File(configRootDir + File.separator + configDirName).let {
                if (!it.exists() && !it.mkdirs()) {
                    print("create Dir[$it] failed.., use Default Dir")
                    print("create 000 configDirName : $configDirName")
                    context.getDir(configDirName, Context.MODE_PRIVATE)
                } else {
                    it
                }
            }
        } else {
            context.getDir(configDirName, Context.MODE_PRIVATE)
        }
    }


    /**
     * Reading configDir here forces the parent to exist first, so a single-level mkdir is enough.
     */
    private val conditionDir: File by lazy {
        print("create condition dir : $configDir${File.separator}$conditionDirName")
        File("$configDir${File.separator}$conditionDirName").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    private val conditionDirs: File by lazy {
        print("create condition dir : $configDir${File.separator}$conditionDirNames")

        File("$configDir${File.separator}$conditionDirNames").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    /**
     * Lazy, so the path is fixed by whatever conditionDires holds on first access; later
     * reassignment does not move it.
     */
    private val fileConfigDir: File by lazy {
        print("create fileConfigDir : ${conditionDires}${File.separator}files" )
        File("$conditionDires${File.separator}$DIR_FILE").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }
    private val tempConfigDir: File by lazy {
        File("${conditionDires}${File.separator}$DIR_TEMP").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }


    /**
     * Unlike the lazy properties, this re-reads conditionDires and recreates the directory on
     * every call.
     */
    private fun createTempConfigDir(): File = File("${conditionDires}${File.separator}$DIR_TEMP").apply {
        if (!exists()) {
            mkdirs()
        }
    }

    @JvmName("getProductId")
    fun getProductId(): String {
        return mProductId
    }

    /**
     * conditionDirName must be set before databasePrefix and sharePreferenceKey, since both embed
     * it, and dirSp is opened last with the finished key.
     */
    init {

        conditionDirName =
            NEARX + matchConditions?.toString()?.let { md5(it) }
        conditionDirNames =
            NEARX + matchConditiones?.toString()?.let { md5(it) }
        // An empty processName means the current process name is looked up through
        // ProcessProperties, falling back to an empty string.
        val finalProcessName = if ((processName.length) > 0) {
            processName
        } else {
            ProcessProperties(context, logger, "").processName.value.orEmpty()
        }

        // For example, productId "p1", process "com.app" and a debug env give
        // "TCG_p1_com.app_test".
        configDirName =
            CONFIG_SUFFIX + productId + "_" + finalProcessName + if (env.isDebug()) "_test" else ""

        // Continuing the example: "TCG_Nearx_TCG_p1_com.app_test_TCG_Nearx<md5>_"; type 1 database
        // names are this prefix plus "configId@version".
        databasePrefix = "${NEARX}_$configDirName" + "_" + "$conditionDirName" + "_"

        // Preference file names start with "TCG@Nearx_" plus md5(configDirName), which lets
        // clearOtherConditionsConfig find siblings from other conditions.
        sharePreferenceKey =
            "${CONFIG_DEFAULT}_${md5(configDirName)}_$conditionDirName"


        print("create configDirName : $configDirName")
        print("create databasePrefix : $databasePrefix")
        print("create sharePreferenceKey : $sharePreferenceKey")

        dirSp = DirConfigSp(context, sharePreferenceKey)
    }

    /**
     * If the primary condition directory has a files folder, it is scanned and kept, and the
     * result is false. Otherwise, if the alternative directory has one, it is scanned and every
     * derived name is rebuilt from it, and the result is true. If neither exists, the primary
     * directory is used.
     */
    fun needCompatibles(): Boolean {
        if (!isComposite) {
            isComposite = true
        } else {
            print("needCompatibles needn't do it again !")
            return true
        }
        val oldFile = File("$conditionDir${File.separator}files")
        // Assigned before scanning because validateConfig may call filePath, which reads
        // fileConfigDir and thus conditionDires.
        conditionDires = conditionDir
        val newFile = File("$conditionDirs${File.separator}files")

        if (oldFile.exists()) {
            // The scan also deletes outdated duplicates on disk as a side effect.
            val validate = validateLocalConfigs(oldFile)
            if (validate != null) {
                conditionDires = conditionDir
                return false
            }
        }
        if (newFile.exists()) {
            // Switched before scanning so that any filePath call made during validation resolves
            // under the alternative directory.
            conditionDires = conditionDirs
            val validate = validateLocalConfigs(newFile)
            if (validate != null) {
                LogUtils.d("DirConfig", "ready to use compatible config and direction !")
                conditionDirName = conditionDirNames
                conditionDires = conditionDirs

                // The prefix, key and dirSp embed conditionDirName, so all three are rebuilt once
                // it changes.
                databasePrefix = "${NEARX}_$configDirName" + "_" + "$conditionDirName" + "_"
                sharePreferenceKey =
                    "${CONFIG_DEFAULT}_${md5(configDirName)}_$conditionDirName"
                dirSp = DirConfigSp(context, sharePreferenceKey)

                return true
            }
        }
        conditionDires = conditionDir
        return false
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty; a null
     * listFiles result is skipped and the delete results are not checked.
     */
    private fun deleteFile(dir: File) {
        if (dir.isDirectory) {
            dir.listFiles()?.forEach {
                deleteFile(it)
            }
        }
        dir.delete()
    }

    fun clearOtherConditionsConfig() {
        configDir.let { dir ->
            dir.listFiles().filter {
                // Every "TCG_Nearx" directory other than the current condition is removed,
                // including the alternative one when the primary is in use.
                it.name.startsWith("TCG_Nearx") && it.name != conditionDirName
            }.forEach {
                print("delete other conditions file source: $it")
                deleteFile(it)
            }
        }

        // Matches databases of this product and process but with a different condition part, e.g.
        // a name that fits "TCG_Nearx_<configDirName>_x@3" but does not start with databasePrefix.
        context.databaseList().filter {
            it.matches(
                "${NEARX}_${configDirName}_\\S+@\\d+$".toRegex()
            ) && !it.matches("^$databasePrefix\\S+@\\d+$".toRegex())
        }
            .forEach {
                print("delete other conditions data source: $it")
                context.deleteDatabase(it)
            }
        // Keeps only "<sharePreferenceKey>.xml"; other preference files with the same
        // md5(configDirName) prefix are cleared through DirConfigSp and then deleted.
        dirSp.getSpDir()?.listFiles { _, name ->
            name.startsWith("${CONFIG_DEFAULT}_${md5(configDirName)}_") && name != "$sharePreferenceKey.xml"
        }?.forEach {
            print("delete other conditions sharedPreference: $it")
            DirConfigSp.clearSharedPreferences(
                context, it.nameWithoutExtension
            )
            it.delete()
        }
    }

    private fun clearSharePreferenceCache(name: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit(commit = true) {
            clear()
        }
    }

    /**
     * Defaults to 0 when no product version has been stored.
     */
    fun productVersion() = dirSp.getInt2(PRODUCT_KEY, 0)

    internal fun updateProductVersion(productMaxVersion: Int) {
        dirSp.run {
            putInt2(PRODUCT_KEY, productMaxVersion)
            print("update product version. {$PRODUCT_KEY -> $productMaxVersion}", "DataSource")
        }
    }

    internal fun dimen() = dirSp.getInt2(DIMEN_KEY, 0)

    internal fun updateDimen(dimen: Int) {
        dirSp.run {
            putInt2(DIMEN_KEY, dimen)
        }
    }

    /**
     * Stored under "max_" + configId; the Int.MIN_VALUE default ranks below any stored version.
     */
    fun configMaxVersion(configId: String, defaultVersion: Int = Int.MIN_VALUE) =
        dirSp.getInt2("$CONFIGID_MAX_PREF$configId", defaultVersion)

    internal fun updateConfigMaxVersion(configId: String, versionCode: Int) {
        dirSp.run {
            putInt2("$CONFIGID_MAX_PREF$configId", versionCode)
        }
    }

    /**
     * Stored under the bare configId, beside the "max_" key; clearConfig removes both.
     */
    fun configVersion(configId: String, defaultVersion: Int = Int.MIN_VALUE) =
        dirSp.getInt2(configId, defaultVersion)

    internal fun updateConfigVersion(configId: String, versionCode: Int) {
        dirSp.run {
            putInt2(configId, versionCode)
        }
    }

    /**
     * Type 1 treats the file name as a database name; every other type deletes the path directly.
     */
    private fun deleteConfig(configType: Int, file: File) {
        when (configType) {
            1 -> {
                context.deleteDatabase(file.name)
            }
            else -> {
                file.delete()
            }
        }
    }

    /**
     * Merges one found entry into configs. For example, with (a, 3) listed, finding a@5 deletes
     * the v3 copy and inserts (a, 5) at index 0, and distinctBy later keeps that first entry.
     * Finding a@2 or a@3 deletes the scanned file instead.
     */
    private fun validateConfig(configType: Int, configs: MutableList<ConfigData>, file: File) {
        val (configId, configVersion) = configInfo(configType, file)
        val old = configs.find {
            it.configId == configId
        }
        if (old == null) {
            configs.add(ConfigData(configId, configType, configVersion))
        } else if (old.configVersion < configVersion) {
            val oldFile = File(filePath(configId, old.configVersion, configType))
            deleteConfig(configType, oldFile)
            print("delete old data source($configType): $oldFile")
            configs.add(0, ConfigData(configId, configType, configVersion))
        } else {
            print("delete old data source($configType): $old")
            deleteConfig(configType, file)
        }
    }

    /**
     * Strips the prefix and splits on "@". For example, "TCG_Nearx_abc@7" gives ("abc", 7); a
     * non-numeric version becomes 0.
     */
    private fun configInfo(configType: Int, file: File): Pair<String, Int> {
        val prefix = when (configType) {
            2, 3 -> {
                "${NEARX}_"
            }
            else -> {
                databasePrefix
            }
        }
        val configInfos =
            file.name.substring(prefix.length).split("@")
        return Pair(configInfos.first(), configInfos.last().toIntOrNull() ?: 0)
    }

    /**
     * 删除该配置的所有版本数据及其版本记录
     */
    internal fun clearConfig(configId: String, configType: Int, configFile: File) {
        // Type 1 deletes every database of this prefix and configId, whatever the version; other
        // types delete matching siblings in configFile's parent directory.
        when (configType) {
            1 -> {
                val prefix = "^$databasePrefix$configId@\\d+$"
                context.databaseList().filter { name ->
                    name.matches(Regex(prefix))
                }.forEach { name ->
                    context.deleteDatabase(name)
                    print("delete old data source($configType): $name")
                }
            }
            else -> {
                configFile.parentFile?.listFiles { _, name ->
                    name.matches(Regex("^${NEARX}_$configId@\\d+$"))
                }?.forEach {
                    it.delete()
                    print("delete old data source($configType): $it")
                }
            }
        }
        // Both version records are dropped, so configVersion and configMaxVersion fall back to
        // their defaults afterwards.
        dirSp.run {
            remove2(configId)
            remove2("$CONFIGID_MAX_PREF$configId")
        }
    }

    /**
     * The flag key is "configId_version", e.g. "abc_3", so each version is tracked separately.
     */
    internal fun isAssetsHandled(configId: String, configVersion: Int): Boolean {
        return dirSp.getBoolean2("${configId}_$configVersion")
    }

    internal fun markAssetsHandled(configId: String, configVersion: Int) {
        dirSp.putTrue("${configId}_$configVersion")
    }

    /**
     * Plain files are read as type 2 and directories as type 3, then databases matching
     * databasePrefix as type 1. Older versions are deleted along the way and one entry per
     * configId is returned.
     */
    fun validateLocalConfigs(): List<ConfigData> {
        val result = CopyOnWriteArrayList<ConfigData>()
        fileConfigDir.listFiles { file -> file.name.contains(NEARX) }?.forEach {
            print(">> local cached fileConfig is $it")
            if (it.isFile) {
                validateConfig(2, result, it)
            } else {
                validateConfig(3, result, it)
            }
        }
        context.databaseList().filter {
            it.matches("^$databasePrefix\\S+@\\d+$".toRegex())
        }.forEach {
            validateConfig(
                1,
                result,
                File(it)
            )
        }
        return result.distinctBy {
            it.configId
        }
    }

    /**
     * Same scan as above, but the files come from the given directory; needCompatibles uses it to
     * probe a condition directory before committing to it.
     */
    fun validateLocalConfigs(fileConfigDir: File): List<ConfigData> {
        val result = CopyOnWriteArrayList<ConfigData>()
        fileConfigDir.listFiles { file -> file.name.contains(NEARX) }?.forEach {
            print(">> local cached fileConfig is $it")
            if (it.isFile) {
                validateConfig(2, result, it)
            } else {
                validateConfig(3, result, it)
            }
        }
        context.databaseList().filter {
            it.matches("^$databasePrefix\\S+@\\d+$".toRegex())
        }.forEach {
            validateConfig(
                1,
                result,
                File(it)
            )
        }
        return result.distinctBy {
            it.configId
        }
    }

    /**
     * Type 1 maps into the app database directory; types 2 and 3 map into fileConfigDir, e.g.
     * ".../files/TCG_Nearx_abc@3". Any other type gets a temp path with a random UUID, so repeated
     * calls never give the same name.
     */
    override fun filePath(configId: String, configVersion: Int, configType: Int, endfix: String) =
        when (configType) {
            1 -> context.getDatabasePath(
                "$databasePrefix$configId@$configVersion"
            ).absolutePath
            2 -> {
                "$fileConfigDir${File.separator}${NEARX}_$configId@$configVersion"
            }

            3 -> {
                "$fileConfigDir${File.separator}${File.separator}${NEARX}_$configId@$configVersion"
            }
            else -> "${createTempConfigDir()}${File.separator}${NEARX}_$configId@${configVersion}_${UUID.randomUUID()}_$endfix"
        }

    /**
     * Returns the constructor flag unchanged.
     */
    fun getNetWorkChangeSettingState() = networkChangeUpdateSwitch

    fun getNetWorkChangeState() = netWorkChangeState

    fun setNetWorkChangeState(code: Int) {
        netWorkChangeState = code;
    }


    /**
     * Logs nothing when no logger was supplied; the tag defaults to "DirData".
     */
    private fun print(logs: String, tag: String = "DirData") {
        logger?.log(tag, logs)
    }

    companion object {
        private const val CONFIG_SUFFIX = "TCG_"
        /**
         * The prefix shared by condition directories, config file names and database names; the
         * filters in clearOtherConditionsConfig and the scans depend on it.
         */
        private const val NEARX = "TCG_Nearx"
        /**
         * The prefix for preference keys, kept apart from the "TCG_Nearx" names used for
         * directories and databases.
         */
        private const val CONFIG_DEFAULT = "TCG@Nearx"
        private const val SP_SUFFIX = "tcg"
        private const val DIMEN_KEY = "ConditionsDimen"
        private const val PRODUCT_KEY = "ProductVersion"
        private const val DIR_FILE = "files"
        private const val DIR_DATABASE = "database"
        private const val DIR_TEMP = "temp"

        const val SHARED_PREF = "shared_prefs_tcg"
        const val MMKV_PREF = "mmkv"
        const val CONFIGID_MAX_PREF = "max_"

        private val REGEX = Regex("^TCG_Nearx_[A-Za-z0-9_-]+@\\d+$")
    }

}
