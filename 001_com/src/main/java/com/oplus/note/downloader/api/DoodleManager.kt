/*
 * Holds shared state for doodle paragraph style downloads and starts downloads of styles that
 * match the device locale. downloadForLocale reads every stored style summary from the lazily
 * created paragraph repository and passes the matches to download. download builds a ZIP path
 * under doodleDir and hands it to the lazily created NoteDownloader. Both lazies and both
 * directory strings depend on MyAppUtil.context, and the directories are built when the object is
 * first accessed.
 */
package com.oplus.note.downloader.api

import com.nearme.note.activity.richedit.DoodleStyleDownloadingListener
import com.nearme.note.util.MyAppUtil
import com.oplus.note.data.DownloadQueue
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.repo.paragraph.core.ParaStyleDaoHolder
import java.io.File
import java.util.Locale

object DoodleManager {

    val doodleDir: String =
        MyAppUtil.context.filesDir.canonicalPath + File.separator +
                "doodle_style" + File.separator
    val naiOppoDir: String =
        MyAppUtil.context.filesDir.canonicalPath + File.separator +
                "doodle_style" + File.separator + "nai/oppo"

    val paragraphRepoLazy = lazy { ParaStyleDaoHolder() }
    val downloaderLazy = lazy { NoteDownloader.getInstance(MyAppUtil.context) }
    val downloadQueue = DownloadQueue(ArrayList(6))
    val naiStyles = arrayListOf("nai-campus", "nai-nature", "nai-zhouzheng", "nai-elegant", "nai-fresh", "nai-bright")
    val naiCommonStyles = arrayListOf("nai-nature-common", "nai-zhouzheng-common", "nai-elegant-common", "nai-fresh-common", "nai-bright-common")
    val fontLocales = arrayListOf("es_ES", "es_MX", "fr_FR", "it_IT", "ja_JP", "pl_PL", "pt_BR", "ru_RU", "th_TH", "tr_TR", "vi_VN", "zh_TW")
    val languageOnlyCodes = arrayListOf("ar", "hi", "id", "ms")

    fun downloadForLocale() {
        val defaultLocale = Locale.getDefault()
        // A default locale of es-MX yields "es_MX"; a locale with no country yields a value such
        // as "ar_", which is never in fontLocales, so such languages rely on languageOnlyCodes.
        val languageAndCountry = String.format("%s_%s", defaultLocale.language, defaultLocale.country)
        // A tag such as "zh-Hant-TW" keeps only "zh", the part before the first hyphen.
        val localLanguage = defaultLocale.toLanguageTag().substringBefore('-')
        NoteLoggers.notesCloudLogger.debug("DoodleManager", "languageAndCountry = $languageAndCountry")
        val fontsToDownload = mutableListOf<ParaStyleSummary>()
        fontsToDownload.addAll(paragraphRepoLazy.value.getAllParagraphsStyle() ?: emptyList())
        for (summary in fontsToDownload.iterator()) {
            // Matching is a substring test on fontId: the full locale is tried first, then the
            // bare language, so each summary is downloaded at most once here, with no listener and
            // notify set to false.
            if (fontLocales.contains(languageAndCountry) && summary.fontId.contains(languageAndCountry)) {
                download(summary, null, false)
            } else if (languageOnlyCodes.contains(localLanguage) && summary.fontId.contains(localLanguage)) {
                download(summary, null, false)
            }
        }
    }

    fun download(summary: ParaStyleSummary, downloadingListener: DoodleStyleDownloadingListener?, notify: Boolean) {
        // The save path is doodleDir, then fontId and a separator, then the device type parsed
        // from summary.condition, then ".zip".
        downloaderLazy.value.downloadParaStyle(summary, doodleDir + summary.fontId + File.separator + DeviceUtil.parseDeviceType(summary.condition) + ".zip", downloadingListener, notify, true, false)
    }
}
