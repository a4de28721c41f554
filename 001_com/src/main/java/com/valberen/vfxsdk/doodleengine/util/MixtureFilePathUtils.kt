/*
 * Resolves where the app keeps its mixture and text-recognition configuration under
 * filesDir/doodle_style and reports whether those folders exist. The mixture location is fixed.
 * The recognition location depends on the default locale: a language_country pair in support, or
 * en_US, is used as is. Failing that, a bare language code from supportLanguage is used, and
 * anything else falls back to zh_CN. zh_CN and en_US map to relative paths with no base directory,
 * and the existence check reports them as present.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import androidx.constraintlayout.core.FileChecker
import java.io.File
import java.util.Locale

object MixtureFilePathUtils {
    private const val DOODLESTYLE = "doodle_style"

    /**
     * Matched against the full language_country form of the locale.
     */
    private val support = arrayListOf(
        "es_ES", "es_MX", "fr_FR", "it_IT", "ja_JP", "pl_PL", "pt_BR", "ru_RU", "th_TH", "tr_TR", "vi_VN", "zh_TW"
    )
    /**
     * Matched on the language code alone, whatever the country.
     */
    private val supportLanguage = arrayListOf<String>("ar", "hi", "id", "ms")

    @JvmStatic
    fun getMixtureFilePath(context: Context): Pair<String, String> {
        // The directory comes back as the first element and the config file name as the second.
        val path = "${context.filesDir?.absolutePath}${File.separator}doodle_style${File.separator}mixture-common/mixture/mixture/conf/mixture_zh"
        return "${path}" to "mixture-zh_CN.conf"
    }

    /**
     * 文字识别总库路径解析。
     */
    @JvmStatic
    fun getRecognizeFilePath(context: Context): Pair<String, String> {
        val locale = Locale.getDefault()
        var language = "${locale.language}_${locale.country}"
        var finalName = "zh_CN"
        // Keeps only the primary subtag of the BCP 47 tag; for example, "ms-MY" gives "ms".
        val finalLanguage = locale.toLanguageTag().substringBefore('-')
        val basePath = context.filesDir?.absolutePath
        if (support.contains(language) || language == "en_US") {
            finalName = language
        } else if (supportLanguage.contains(finalLanguage)) {
            finalName = finalLanguage
        }
        // Example: with locale hi_IN, which is not in support, "hi" is found in supportLanguage,
        // so the result is filesDir/doodle_style/recognize-hi/recognize/conf/hi/ paired with
        // "hi.conf".
        return when (finalName) {
            "zh_CN" -> {
                "recognize/conf/zh_CN/" to "zh_CN.conf"
            }
            "en_US" -> {
                "recognize/conf/en_US/" to "en_US.conf"
            }
            else -> {
                "$basePath${File.separator}$DOODLESTYLE${File.separator}recognize-${finalName}/recognize/conf/$finalName/" to "${finalName}.conf"
            }
        }
    }

    /**
     * 检查生图总库文件是否存在。
     */
    @JvmStatic
    fun mixtureFileExits(context: Context): Boolean {
        val path = "${context.filesDir?.absolutePath}${File.separator}doodle_style${File.separator}mixture-common/mixture/mixture/conf/mixture_zh"
        return FileChecker.exists(path)
    }

    /**
     * 检查文字识别总库是否存在。
     */
    @JvmStatic
    fun recognizeFileExits(context: Context): Boolean {
        val locale = Locale.getDefault()
        var language = "${locale.language}_${locale.country}"
        val finalLanguage = locale.toLanguageTag().substringBefore('-')
        var finalName = "zh_CN"
        // This selection mirrors getRecognizeFilePath and must be kept in step with it; zh_CN and
        // en_US return early because their paths are relative.
        if (language == "zh_CN" || language == "en_US") {
            return true
        } else if (support.contains(language)) {
            finalName = language
        } else if (supportLanguage.contains(finalLanguage)) {
            finalName = finalLanguage
        }
        if (finalName == "zh_CN") {
            return true
        }
        // Only the directory is checked, not the .conf file inside it.
        val path = getRecognizeFilePath(context).first
        return FileChecker.exists(path)
    }
}
