/*
 * Answers a tap-share event by asking the current page for note data, turning it into a share card
 * and sending it through the ShareAgent the event hands over. The class is both the
 * ShareEventCallback and a lifecycle observer: resuming the owner registers it for TAP_SHARE on
 * ShareHolder's share object, and pausing or destroying the owner unregisters it. When an agent is
 * found, dataProvider is asked for data, and its callback either sends an empty card or builds the
 * long-image thumbnail, the text lines, the app icon and the note records. The register,
 * unregister and full-share work runs on an IO coroutine scope that logs exceptions instead of
 * rethrowing them.
 */
package com.oplus.note.touchshare.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.heytap.baselib.database.AppInfoUtil
import com.nearme.note.util.BitmapUtil
import com.nearme.note.util.FileUtil
import com.oplus.interconnect.share.sdk.ShareAgent
import com.oplus.interconnect.share.sdk.ShareEventCallback
import com.oplus.interconnect.share.sdk.data.Alignment
import com.oplus.interconnect.share.sdk.data.ButtonOptions
import com.oplus.interconnect.share.sdk.data.CardContent
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.LineType
import com.oplus.interconnect.share.sdk.data.ShareEvent
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.TextLine
import com.oplus.interconnect.share.sdk.data.Thumbnail
import com.oplus.interconnect.share.sdk.data.ThumbnailContent
import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate
import com.oplus.note.common.NoteConstants
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File
import java.io.FileOutputStream
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class TouchShareManager :
    ShareEventCallback,
    LifecycleEventObserver {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later register,
     * unregister and share launches still run. The handler only logs the throwable's message.
     * Dispatchers.IO suits this work because each SDK future is waited on with a blocking get().
     */
    private val scope =
        CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            NoteLoggers.untitledLogger.error(TAG, "share coroutine exception ${throwable.message}")
        })

    /**
     * Shared holder object. When its share field is null, every on and off call below is skipped
     * by the safe calls. Its flag also picks the FileProvider authority for the thumbnail.
     */
    private val shareState = ShareHolder

    /**
     * Set by the owning page. While it is null, a found agent gets no reply at all, because
     * requestShareData is never called.
     */
    var dataProvider: ShareDataProvider<RichNoteWithAttachments>? = null

    /**
     * Implemented by the page. requestShareData answers through the callback's methods.
     * requestContext is read several times during one share, and a null result ends or blanks the
     * step that needs it.
     */
    interface ShareDataProvider<T> {
        fun requestShareData(callback: ShareDataCallback<T>)
        fun requestContext(): Context?
    }

    interface ShareDataCallback<T> {
        /**
         * imgPathList and imgWidth are combined into the card thumbnail. The list must be
         * non-empty and the width positive, or the share is dropped. folderName becomes the
         * right-aligned exegesis line, and shareData supplies the title, date, text length and
         * records.
         */
        fun onShareDataReturn(
            folderName: String,
            imgPathList: List<String>,
            imgWidth: Int,
            shareData: T
        )

        /**
         * Lets the page report that it has nothing to share. The agent still gets a card, but one
         * with no records, text or thumbnail.
         */
        fun onShareUnavailable()
    }

    private companion object {
        private const val TAG = "TouchShareManager"
        /**
         * Fixed cache file name, so each share overwrites the previous thumbnail.
         */
        private const val SHARE_THUMBNAIL_FILE_NAME = "touchshare.png"
        /**
         * Appended to the package name to form the app icon's authority. The thumbnail's authority
         * comes from NoteConstants instead.
         */
        private const val FILE_PROVIDER_APPEND = ".fileprovider"
        /**
         * Keys of the button map, each paired with one of the two label texts below.
         */
        private const val BUTTON_POSITIVE = "RECEIVED_POSITIVE"
        private const val BUTTON_NEGATIVE = "RECEIVED_NEGATIVE"
        private const val BUTTON_POSITIVE_TEXT = "接收"
        private const val BUTTON_NEGATIVE_TEXT = "拒绝"
        private const val EXEGESIS_DIVIDE_LINE = " | "
        /**
         * Pattern for a four-digit year, a two-digit month and a two-digit day, separated by dots.
         */
        private const val EXEGESIS_DATA_FORMAT = "yyyy.MM.dd"
        /**
         * Also a fixed cache name, so each share overwrites the exported icon.
         */
        private const val APP_ICON_NAME = "app_icon.png"
    }

    /**
     * The agent captured here is used by whichever callback method the provider invokes later.
     */
    override fun onAgentFound(agent: ShareAgent) {
        NoteLoggers.untitledLogger.i(TAG, "onAgentFound try to request share data")
        // 获取当前页返回的分享数据
        dataProvider?.requestShareData(object : ShareDataCallback<RichNoteWithAttachments> {
            // Runs on whatever thread the provider calls it from, not on scope, so the get() below
            // blocks that thread until the SDK answers.
            override fun onShareUnavailable() {
                // 分享不可用时发送空卡片
                val shareData = SharedData(
                    mRecords = ArrayList(),
                    mMultiChannelPkgNames = mutableListOf("com.coloros.note", "com.ixlalor.note"),
                    name = "",
                    isReShare = false
                )
                // Same buttons as the full card, but with an empty title, empty content and an
                // empty thumbnail list.
                val cardOptions = CardOptions(
                    cardType = CardType.ARTICLE,
                    title = "",
                    titleAlignment = Alignment.CENTER,
                    buttonOptions = ButtonOptions(
                        mapOf(
                            BUTTON_POSITIVE to BUTTON_POSITIVE_TEXT,
                            BUTTON_NEGATIVE to BUTTON_NEGATIVE_TEXT
                        )
                    ),
                    // 卡片内容
                    cardContent = CardContent(emptyList()),
                    thumbnail = ThumbnailContent(emptyList())
                )
                NoteLoggers.untitledLogger.i(
                    TAG,
                    "share cardOptions $cardOptions, shareData $shareData "
                )
                agent.share(shareData, cardOptions).apply {
                    // Waits on the share future. The result code is only logged and not acted on.
                    val get = get()
                    NoteLoggers.untitledLogger.i(TAG, "share result ${get.resultCode}")
                }
                NoteLoggers.untitledLogger.w(TAG, "touchShare is not available!")
            }

            // The thumbnail file is written on the caller's thread before any coroutine starts.
            // Only record building, the icon export and the share call move to IO.
            override fun onShareDataReturn(

                folderName: String,
                imgPathList: List<String>,
                imgWidth: Int,
                data: RichNoteWithAttachments
            ) {
                // 分享数据可用的分享内容
                val context = dataProvider?.requestContext() ?: return
                // Stays null if saving fails, which leads to the final log-and-skip branch.
                var shareThumbnailFile: Uri? = null
                // 将当前长图转换成file
                if (imgPathList.isNotEmpty() && imgWidth > 0) {
                    val shareBmp =
                        BitmapUtil.combineBitmapToSpecialHeight(imgPathList, imgWidth)
                    // Kept in cacheDir and exposed through a content Uri, so the receiving side
                    // reads it without a raw file path.
                    val file = File(context.cacheDir, SHARE_THUMBNAIL_FILE_NAME)
                    shareThumbnailFile =
                        if (FileUtil.saveBmpToFile(shareBmp, file.absolutePath)) {
                            FileProvider.getUriForFile(
                                context,
                                NoteConstants.getFileProviderAuthority(
                                    shareState.isOnePlus
                                ),
                                file
                            )
                        } else {
                            null
                        }
                } else {
                    // Covers an empty list or a width of zero or less. Unlike onShareUnavailable,
                    // this path sends the agent nothing.
                    NoteLoggers.untitledLogger.debug(
                        TAG,
                        "imgPathList isEmpty=${imgPathList.isEmpty()} imgWidth=$imgWidth"
                    )
                    return
                }
                // A null Uri means saving failed. Otherwise the rest of the card is assembled off
                // the caller's thread.
                if (shareThumbnailFile != null) {
                    // 当前分享数据
                    scope.launch {
                        // 分享富文本笔记数据
                        val noteRecords =
                            RichNoteSharedDataHelper.createRichNoteShareRecord(data)
                        // Records come from RichNoteSharedDataHelper. The package list and the
                        // flags are the same as in the empty card.
                        val shareData = SharedData(
                            mRecords = noteRecords,
                            mMultiChannelPkgNames = mutableListOf(
                                "com.coloros.note",
                                "com.ixlalor.note"
                            ),
                            name = "",
                            isReShare = false
                        )
                        // 分享的卡片内容
                        val exegesisCardContents = mutableListOf<TextLine>()
                        // First exegesis line, left-aligned. It joins the creation date and the
                        // character count.
                        exegesisCardContents.add(
                            TextLine(
                                lineType = LineType.EXEGESIS_LINE_TYPE,
                                content = kotlin.run {
                                    // 创建日期 | 笔记字数
                                    val formatter = DateTimeFormatter.ofPattern(
                                        EXEGESIS_DATA_FORMAT
                                    )
                                        .withZone(ZoneId.systemDefault())
                                    // createTime is read as epoch milliseconds and formatted in
                                    // the device's time zone.
                                    val createDate = formatter.format(
                                        Instant.ofEpochMilli(
                                            data.richNote.createTime
                                        )
                                    )
                                    // The count is the UTF-16 length of richNote.text. For a
                                    // 1234-character note the line reads as the dotted date, then
                                    // " | ", then 1234.
                                    createDate + EXEGESIS_DIVIDE_LINE + data.richNote.text.length.toString()
                                },
                                icon = null,
                                alignment = Alignment.LEFT
                            )
                        )
                        // Second exegesis line, the folder name on the right. The card lists the
                        // date and count first, then the folder, then the bottom app-name line.
                        exegesisCardContents.add(
                            TextLine(
                                LineType.EXEGESIS_LINE_TYPE, folderName, null, Alignment.RIGHT
                            )
                        )
                        // Icon for the bottom line. It carries no bytes, only a uri to a PNG
                        // export of the app icon.
                        val shareThumbnail = Thumbnail(
                            byteArray = null,
                            uri = kotlin.run {
                                // 获取应用icon的Uri
                                val getAppIconUri: (Context) -> Uri? = { context ->
                                    val icon = AppInfoUtil.getAppIcon(context)
                                    var iconUri: Uri? = null
                                    if (icon != null) {
                                        // Any failure, including an unsupported drawable type, is
                                        // logged and leaves iconUri null.
                                        try {
                                            val appIconFile = File(
                                                context.cacheDir,
                                                APP_ICON_NAME
                                            )
                                            // use closes the stream even when the drawable check
                                            // or compress throws.
                                            FileOutputStream(appIconFile).use { out ->
                                                val bitmap = when (icon) {
                                                    is BitmapDrawable -> icon.bitmap // 直接获取位图
                                                    is AdaptiveIconDrawable -> {
                                                        // 处理自适应图标：创建位图并将其绘制到画布
                                                        val adaptiveSize =
                                                            108 * 1 // 自适应图标尺寸
                                                        // Adaptive icons have no backing bitmap. They are
                                                        // drawn into a new ARGB_8888 square of that side,
                                                        // and setBounds stretches the icon over the whole
                                                        // canvas.
                                                        val tempBitmap =
                                                            Bitmap.createBitmap(
                                                                adaptiveSize,
                                                                adaptiveSize,
                                                                Bitmap.Config.ARGB_8888
                                                            )
                                                        val canvas =
                                                            Canvas(tempBitmap)
                                                        icon.setBounds(
                                                            0,
                                                            0,
                                                            canvas.width,
                                                            canvas.height
                                                        )
                                                        icon.draw(canvas)
                                                        tempBitmap
                                                    }

                                                    else -> {
                                                        // Any other drawable kind aborts the export. The
                                                        // catch below handles it, so the bottom line ends up
                                                        // with an empty icon uri.
                                                        throw IllegalArgumentException(
                                                            "Unsupported drawable type"
                                                        )
                                                    }
                                                }
                                                // 3. 压缩并写入文件
                                                bitmap.compress(
                                                    Bitmap.CompressFormat.PNG,
                                                    100,
                                                    out
                                                )
                                            }
                                            // 4. 返回文件的Uri（通过FileProvider）
                                            iconUri =
                                                FileProvider.getUriForFile(
                                                    context,
                                                    "${context.packageName}$FILE_PROVIDER_APPEND",
                                                    appIconFile
                                                )
                                        } catch (throwable: Throwable) {
                                            NoteLoggers.untitledLogger.errorWithThrowable(
                                                TAG,
                                                "Error when getAppIconUri.",
                                                throwable
                                            )
                                        }
                                    }
                                    iconUri
                                }
                                // A null context and a failed export both fall back to an empty
                                // uri string.
                                dataProvider?.requestContext()
                                    ?.let { getAppIconUri(it)?.toString() ?: "" } ?: ""
                            },
                            ThumbnailTemplate.THUMBNAIL_FULL_IMG
                        )
                        // Context is requested again here. If it is null, the bottom line shows an
                        // empty name.
                        val appName = dataProvider?.requestContext()
                            ?.let { AppInfoUtil.getAppName(it, it.packageName) } ?: ""
                        // Bottom line: the app name on the right, with the exported icon beside
                        // it.
                        exegesisCardContents.add(
                            TextLine(
                                lineType = LineType.BOTTOM_LINE_TYPE,
                                content = appName,
                                icon = shareThumbnail,
                                alignment = Alignment.RIGHT
                            )
                        )
                        // Lines keep the order they were added in.
                        val cardContent = CardContent(
                            textLines = exegesisCardContents
                        )
                        // One full-image thumbnail pointing at the cached long image's content
                        // Uri.
                        val thumbnail = ThumbnailContent(
                            mutableListOf(
                                Thumbnail(
                                    uri = shareThumbnailFile.toString(),
                                    template = ThumbnailTemplate.THUMBNAIL_FULL_IMG
                                )
                            )
                        )
                        // The title comes from the note entity. The buttons match the empty card.
                        val cardOptions = CardOptions(
                            cardType = CardType.ARTICLE,
                            title = data.noteCardTitle,
                            titleAlignment = Alignment.CENTER,
                                    buttonOptions = ButtonOptions(
                                mapOf(
                                    BUTTON_POSITIVE to BUTTON_POSITIVE_TEXT,
                                    BUTTON_NEGATIVE to BUTTON_NEGATIVE_TEXT
                                )
                            ),
                            // 卡片内容
                            cardContent = cardContent,
                            thumbnail = thumbnail
                        )
                        NoteLoggers.untitledLogger.i(
                            TAG,
                            "share cardOptions $cardOptions, shareData $shareData "
                        )
                        // Blocks the IO thread until the SDK returns. As in the empty case, the
                        // result code is only logged.
                        agent.share(shareData, cardOptions).apply {
                            val get = get()
                            NoteLoggers.untitledLogger.i(TAG, "share result ${get.resultCode}")
                        }
                    }
                } else {
                    // Reached when saving the combined bitmap returned false. No card is sent.
                    NoteLoggers.untitledLogger.debug(TAG, "save share thumbnail to file failed")
                }
            }
        })
    }

    /** Stops answering taps at once, as a pause does, before the page goes away. */
    fun stopMonitor() {
        // The unregister runs on scope, and the success value of the future is read but discarded.
        scope.launch { shareState.share?.off(ShareEvent.TAP_SHARE)?.get()?.isSuccess() }
    }

    /**
     * Only resume, pause and destroy act. Every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                NoteLoggers.untitledLogger.i(
                    TAG,
                    "onStateChanged, on resume, register touch share"
                )
                // Registers this manager as the TAP_SHARE callback, so onAgentFound can be invoked
                // only between a resume and the next pause or destroy. The returned success is not
                // checked.
                scope.launch {
                    shareState.share?.on(ShareEvent.TAP_SHARE, this@TouchShareManager)
                        ?.get()?.isSuccess()
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                NoteLoggers.untitledLogger.i(
                    TAG,
                    "onStateChanged, on pause, unregister touch share"
                )
                // Unregisters on pause, so no share request reaches a page that is not in the
                // foreground.
                scope.launch {
                    shareState.share?.off(ShareEvent.TAP_SHARE)?.get()?.isSuccess()
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                NoteLoggers.untitledLogger.i(
                    TAG,
                    "onStateChanged, on destroy, unregister touch share"
                )
                // Same unregister call as on pause, issued again when the owner is destroyed.
                scope.launch {
                    shareState.share?.off(ShareEvent.TAP_SHARE)?.get()?.isSuccess()
                }
            }

            else -> {
            }
        }
    }
}
