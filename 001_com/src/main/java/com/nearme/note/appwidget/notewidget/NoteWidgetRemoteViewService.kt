/*
 * Supplies the rows of a home-screen widget that shows one note: the service hands the host a
 * factory built from the widget's intent, and the factory reads the widget id, note guid and an
 * emptiness flag from its extras. The host calls onCreate to load pixel sizes and the
 * AppWidgetManager, then onDataSetChanged to query the note, then getCount and getViewAt per row.
 * getViewAt sorts the note into voice, file, picture, card or text and hands off to a bind method
 * that fills a RemoteViews layout, using the widget's minimum height times density as a minimum
 * row height. getCount, getViewAt and onDataSetChanged are synchronized on the factory, so a
 * reload cannot replace mNoteInfo while a row is being built.
 */
package com.nearme.note.appwidget.notewidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.NoteWidgetHelper
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.editor.parser.ContentConverter
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.findPicture
import com.nearme.note.model.voicePictureCount
import com.nearme.note.model.hasCard
import com.nearme.note.model.hasPicture
import com.nearme.note.model.isCoverPictureNote
import com.nearme.note.model.isPictureNote
import com.nearme.note.model.isVoiceNote
import com.nearme.note.model.isVoicePicture
import com.nearme.note.model.pictureSize
import com.nearme.note.util.BitmapUtil
import com.nearme.note.util.ThumbnailUtils
import com.nearme.note.util.WindowInsetsUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.RichNoteTitleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class NoteWidgetRemoteViewService : RemoteViewsService() {

    /**
     * Each call builds a new factory bound to the given intent's extras, and passes it the
     * application context rather than the service itself.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        val context = applicationContext
        return NoteWidgetRemoteViewsFactory(context, intent)
    }

    /**
     * 便签小部件列表适配器
     */
    class NoteWidgetRemoteViewsFactory(
        private val mContext: Context,
        private val intent: Intent
    ) : RemoteViewsFactory {

        /**
         * Loaded note with attachments. It is null until onDataSetChanged finds the note, and it
         * stays null when the intent marks the widget as empty; the visibility annotation lets
         * tests set it directly.
         */
        @VisibleForTesting
        var mNoteInfo: RichNoteWithAttachments? = null

        /**
         * getWidgetHeight reads this widget's options by this id; it is INVALID_APPWIDGET_ID when
         * the extra is absent.
         */
        private val mWidgetId: Int
        /**
         * Picture width, height, corner radius and margin in pixels, all set in onCreate and zero
         * before it runs.
         */
        private var mPictureWidth = 0
        private var mPictureHeight = 0
        private var mRadius = 0
        private var mPictureMargin = 0
        private var mAppWidgetManager: AppWidgetManager? = null
        /**
         * Converts the widget's minimum height from dp to px. While it is 0, every product is 0,
         * so each bind method skips setting a minimum height.
         */
        private var density = 0.0f
        private val mNoteGuid: String
        private val mNoteInfoIsEmpty: Boolean // 小部件桌面的数据是否为空

        /**
         * Runs on the main dispatcher and is cancelled in onDestroy.
         */
        private val scope = CoroutineScope(Dispatchers.Main)

        init {
            mWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            // The guid extra is required: the non-null assertion throws NullPointerException when
            // the intent lacks it, so the factory cannot be built.
            mNoteGuid = intent.getStringExtra("note_guid")!!
            mNoteInfoIsEmpty = intent.getBooleanExtra("noteInfo_is_empty", false)
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "init: $mWidgetId, note guid is $mNoteGuid")
        }

        @RequiresApi(Build.VERSION_CODES.M)
        private fun bindCardAttribute(position: Int, hasCard: Boolean): RemoteViews {
            // Builds a text row in which card items add their URL on its own line and other items
            // add their text. For items ["Hi", card U] and title T, the text becomes "T\nHi\nU\n"
            // before checkbox content is filtered.
            val rv = RemoteViews(mContext.packageName, R.layout.note_widget_attr_text_item)
            val noteInfo = mNoteInfo
            if (noteInfo == null) {
                return rv
            } else {
                val richNoteData = RichNoteRepository.convertTorichData(noteInfo)
                val sb = StringBuilder()
                richNoteData.items.forEach {
                    if (it.type == TYPE_CARD) {
                        sb.append("\n").append(it.card?.url).append("\n")
                    } else {
                        sb.append(it.text)
                    }
                }
                val richNote = noteInfo.richNote
                var text = sb.toString()

                if (!TextUtils.isEmpty(richNote.title)) {
                    text = richNote.title + "\n" + text
                }

                // The dp height times density gives pixels, e.g. 110 dp at density 3.0 gives 330
                // px. It is 0, and so skipped, when there is no manager or no options.
                val widgetMinHeight = (getWidgetHeight() * density)
                if (widgetMinHeight > 0) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindTextAttribute widgetMinHeight -- $widgetMinHeight")
                    rv.setInt(R.id.tv_note_text, "setMinimumHeight", widgetMinHeight.toInt())
                }
                rv.setTextViewText(R.id.tv_note_text, ContentConverter.filterCheckboxContent(text))
                return rv
            }
        }

        /**
         * Fills the image row. It takes the note's picture attachment, center-crops it to
         * mPictureWidth by mPictureHeight, rounds the corners with mRadius, may add a mark, and
         * sets the picture count badge.
         */
        private fun bindImageAttribute(rv: RemoteViews) {
            val noteInfo = mNoteInfo ?: return
            val attachment = noteInfo.findPicture()
            val isVoicePicture = noteInfo.isVoicePicture
            val isPictureNote = isPictureNote(noteInfo)
            var minHeight = 0f
            // For a note with attachments but no title or text, the image container takes the
            // whole widget minimum height, since no text row follows.
            if (isPictureNote) {
                minHeight = (getWidgetHeight() * density)
                if (minHeight > 0) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindTextAttribute widgetMinHeight -- $minHeight")
                    rv.setInt(R.id.note_image_container, "setMinimumHeight", minHeight.toInt())
                }
            }
            val path = attachment?.absolutePath(MyApplication.myApplication)
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "bindImageAttribute path = " + path + ", minHeight=" + minHeight
            )
            // With no file path, voice-picture notes hide the image entirely and all other notes
            // show the missing-file drawable.
            if (path.isNullOrEmpty()) {
                if (isVoicePicture) {
                    rv.setViewVisibility(R.id.note_image, View.GONE)
                } else {
                    rv.setViewVisibility(R.id.note_image, View.VISIBLE)
                    rv.setImageViewResource(R.id.note_image, R.drawable.file_not_exist)
                }
            } else {
                rv.setViewVisibility(R.id.note_image, View.VISIBLE)
                val bitmap = ThumbnailUtils.decodeFile(path)
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "bindImageAttribute mPictureWidth = $mPictureWidth, " +
                        "mPictureHeight = $mPictureHeight"
                )
                // A file that cannot be decoded also falls back to the missing-file drawable.
                if (bitmap == null) {
                    rv.setImageViewResource(R.id.note_image, R.drawable.file_not_exist)
                } else {
                    val bitmapCenterCrop = BitmapUtil.centerCrop(bitmap, mPictureWidth, mPictureHeight)
                    val roundBitmap = BitmapUtil.getRoundBitmapByShader(
                        bitmapCenterCrop, mPictureWidth, mPictureHeight, mRadius, 0
                    )
                    // Only roundBitmap is passed on after this point; the decoded and cropped
                    // bitmaps are recycled here.
                    bitmap.recycle()
                    bitmapCenterCrop.recycle()
                    val hasVideo = mNoteInfo?.hasVideo()
                    // The mark is drawn only when the note has video and the first value returned
                    // by checkImgOrder on the raw text is true.
                    val isFirstImg = NoteWidgetHelper.checkImgOrder(noteInfo.richNote.rawText).first
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasVideo:$hasVideo isFirstVideo:$isFirstImg")
                    if (hasVideo == true && isFirstImg) {
                        // MarkedDrawable wraps the rounded bitmap, and getBitmapFromDrawable
                        // renders it at the rounded bitmap's own size.
                        val markedDrawable = MarkedDrawable(MyApplication.myApplication, roundBitmap!!)
                        val newBitmap = getBitmapFromDrawable(markedDrawable, roundBitmap)
                        rv.setImageViewBitmap(R.id.note_image, newBitmap)
                    } else {
                        rv.setImageViewBitmap(R.id.note_image, roundBitmap)
                    }
                }
            }
            // The badge counts pictures minus voice pictures for voice-picture notes and shows
            // only above 1. For example, 4 pictures with 1 voice picture shows 3, while 2 with 1
            // voice picture gives 1 and hides the badge.
            var imageCount = noteInfo.pictureSize()
            if (isVoicePicture) imageCount -= noteInfo.voicePictureCount
            if (imageCount > 1) {
                rv.setTextViewText(R.id.note_picture_count, imageCount.toString())
                rv.setViewVisibility(R.id.note_picture_count, View.VISIBLE)
            } else {
                rv.setViewVisibility(R.id.note_picture_count, View.GONE)
            }
        }

        @RequiresApi(Build.VERSION_CODES.M)
        private fun bindTextAttribute(position: Int, hasPicture: Boolean): RemoteViews {
            // Text row: the title (if any) on the first line, then the body, then each page result
            // URL on its own line.
            val rv = RemoteViews(mContext.packageName, R.layout.note_widget_attr_text_item)
            val nodeInfo = mNoteInfo ?: return rv
            val richNote = nodeInfo.richNote

            var text = if (!TextUtils.isEmpty(richNote.title)) {
                richNote.title + "\n" + richNote.text
            } else {
                richNote.text
            }
            if (richNote.extra?.pageResults?.isNotEmpty() == true) {
                richNote.extra?.pageResults?.forEach {
                    text += "\n" + it.url
                }
            }
            // When a picture row sits above this one, the picture height plus margin is subtracted
            // so that both rows fit the widget minimum. For example, 330 px minus (150 + 36)
            // leaves 144 px; a result of zero or less sets no minimum.
            var minHeight = (getWidgetHeight() * density)
            if (hasPicture) {
                minHeight -= (mPictureHeight + mPictureMargin)
            }
            if (minHeight > 0) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindTextAttribute widgetMinHeight -- $minHeight")
                rv.setInt(R.id.tv_note_text, "setMinimumHeight", minHeight.toInt())
            }
            rv.setTextViewText(R.id.tv_note_text, ContentConverter.filterCheckboxContent(text))
            return rv
        }

        @RequiresApi(Build.VERSION_CODES.M)
        private fun bindVoiceAttribute(
            noteWithAttachments: RichNoteWithAttachments,
            isVoiceNote: Boolean
        ): RemoteViews {
            // Voice or file row. Title plus body if a title exists; otherwise a default title
            // generated from the note when the flag is true; otherwise the plain body.
            val rv = RemoteViews(mContext.packageName, R.layout.note_widget_attr_text_item)
            val nodeInfo = mNoteInfo ?: return rv

            val richNote = nodeInfo.richNote

            val text = when {
                !TextUtils.isEmpty(richNote.title) -> richNote.title + "\n" + richNote.text
                isVoiceNote -> RichNoteTitleHelper.generateDefaultTitle(mContext, noteWithAttachments)
                else -> richNote.text
            }

            val minHeight = (getWidgetHeight() * density)
            if (minHeight > 0) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindTextAttribute widgetMinHeight -- $minHeight")
                rv.setInt(R.id.tv_note_text, "setMinimumHeight", minHeight.toInt())
            }
            rv.setTextViewText(R.id.tv_note_text, ContentConverter.filterCheckboxContent(text))
            return rv
        }

        /**
         * Returns the drawable's own bitmap for a BitmapDrawable. Otherwise it draws the drawable
         * into a new ARGB_8888 bitmap sized like desBitmap, or returns a 1x1 bitmap when desBitmap
         * has a non-positive size.
         */
        private fun getBitmapFromDrawable(drawable: Drawable, desBitmap: Bitmap): Bitmap {
            val bitmap: Bitmap

            if (drawable is BitmapDrawable) {
                bitmap = drawable.bitmap
            } else {
                val width = desBitmap.width
                val height = desBitmap.height

                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                } else {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }
            }

            return bitmap
        }

        /**
         * The first match wins, so voice beats file, file beats picture and picture beats card.
         * Position 0 picks the main type; a later position is text only for picture or card notes
         * and otherwise gives VIEW_TYPE_OTHER. For example, a picture note with body text has 2
         * rows: position 0 is the image and position 1 is the text.
         */
        private fun getItemViewType(
            position: Int,
            hasPicture: Boolean,
            isVoiceNote: Boolean,
            hasCard: Boolean,
            isFileNote: Boolean
        ): Int {
            return when {
                isVoiceNote && position == 0 -> VIEW_TYPE_VOICE
                isFileNote && position == 0 -> VIEW_TYPE_FILE
                hasPicture && position == 0 -> VIEW_TYPE_IMAGE
                hasPicture && position > 0 -> VIEW_TYPE_TEXT
                hasCard && position == 0 -> TYPE_CARD
                hasCard && position > 0 -> VIEW_TYPE_TEXT
                position == 0 -> VIEW_TYPE_TEXT
                else -> VIEW_TYPE_OTHER
            }
        }

        /**
         * The host merges these extras into the list's click PendingIntent template, so a tap
         * carries the guid, open_type 1 and view true, with FLAG_ACTIVITY_CLEAR_TOP set.
         */
        private fun getOpenNoteFillIntent(guid: String?): Intent {
            val intent = Intent()
            intent.putExtra("guid", guid)
            intent.putExtra("open_type", 1)
            intent.putExtra("view", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        /**
         * Height is the font metrics' bottom minus top for the sp_10 text size, plus the dp_18
         * spacing.
         */
        private fun getTitleHeight(): Int {
            val textPaint = TextPaint()
            val fontSize = mContext.resources.getDimensionPixelOffset(R.dimen.sp_10)
            textPaint.textSize = fontSize.toFloat()
            val fontMetricsInt = textPaint.fontMetricsInt
            val textHeight = fontMetricsInt.bottom - fontMetricsInt.top
            // 字体和标题的上下间距
            val textSpan = mContext.resources.getDimensionPixelOffset(R.dimen.dp_18)
            val height = textHeight + textSpan
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "title height=$height")
            return height
        }

        /**
         * Returns the "appWidgetMinHeight" option in dp for mWidgetId. It returns 0 before
         * onCreate sets the manager, when no options bundle exists, or when the key is missing,
         * because Bundle.getInt defaults to 0.
         */
        private fun getWidgetHeight(): Int {
            val appWidgetManager = mAppWidgetManager
            if (appWidgetManager != null) {
                val options = appWidgetManager.getAppWidgetOptions(mWidgetId)
                if (options != null) {
                    val minHeight = options.getInt("appWidgetMinHeight")
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "widget min height=$minHeight dp")
                    return minHeight
                }
            }
            return 0
        }

        /**
         * True only for a note with no title, no text and at least one attachment; a null
         * attachment list counts as none.
         */
        private fun isPictureNote(note: RichNoteWithAttachments): Boolean {
            val hasAttachment = note.attachments?.isNotEmpty() == true
            return TextUtils.isEmpty(note.richNote.title)
                && TextUtils.isEmpty(note.richNote.text)
                && hasAttachment
        }

        @Synchronized
        override fun getCount(): Int {
            // Without pictures there is one row. With pictures there are two rows (image plus
            // text), unless both the text and the title are empty, which leaves only the image
            // row. The count is 0 while no note is loaded.
            var count = 0
            val noteInfo = mNoteInfo
            if (noteInfo != null) {
                val hasPicture = noteInfo.hasPicture()
                if (hasPicture) {
                    val text = noteInfo.richNote.text.isEmpty()
                    if (text) {
                        val title = noteInfo.richNote.title
                        count = if (title.isNullOrEmpty()) {
                            1
                        } else {
                            2
                        }
                    } else {
                        count = 2
                    }
                } else {
                    count = 1
                }
            }

            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "getCount: " + count + ", widgetId is " + mWidgetId)
            return count
        }

        /**
         * The id is just the position, which matches hasStableIds returning false.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getLoadingView(): RemoteViews? {
            return RemoteViews(mContext.packageName, R.layout.layout_space)
        }

        @Synchronized
        @RequiresApi(Build.VERSION_CODES.M)
        override fun getViewAt(position: Int): RemoteViews {
            val errorRv = RemoteViews(mContext.packageName, R.layout.note_widget_attr_text_item)

            // count here calls getCount(); the nested synchronized call is re-entrant, so it does
            // not block.
            if (position < 0 || position >= count) {
                NoteLoggers.untitledLogger.error(TAG, "[getViewAt] Illegal position: $position")
                return errorRv
            }

            val nodeInfo = mNoteInfo ?: return errorRv

            val attachment = nodeInfo.findPicture()
            val hasPicture = attachment != null

            val hasCard = nodeInfo.hasCard()

            // A voice row requires no picture, cover or card. The file check also excludes voice
            // notes, so a note that is both voice and file becomes a voice row.
            val isVoiceNote = nodeInfo.isVoiceNote && !nodeInfo.isPictureNote && !nodeInfo.isCoverPictureNote && !hasCard

            val isFileNote = nodeInfo.isFileCardNote() && !nodeInfo.isVoiceNote && !nodeInfo.isPictureNote && !nodeInfo.isCoverPictureNote && !hasCard

            val isTableNote = nodeInfo.isTableNote()

            val richNote = nodeInfo.richNote
            // A note with nothing to show gets a blank text row instead of a classified one.
            if (richNote.text.isEmpty() && richNote.title.isNullOrEmpty() && !hasPicture && !isVoiceNote && !hasCard && !isTableNote && !isFileNote) {
                return errorRv
            }

            val viewType =
                getItemViewType(position, hasPicture, isVoiceNote, hasCard, isFileNote)
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "getViewAt viewType = " + viewType +
                    ", hasPicture is " + hasPicture + ", widgetId is " + mWidgetId
            )
            NoteLoggers.untitledLogger.error("ViewTypeTrace", viewType.toString())
            var rv: RemoteViews
            when (viewType) {
                VIEW_TYPE_TEXT -> rv = bindTextAttribute(position, hasPicture)
                VIEW_TYPE_IMAGE -> {
                    rv = RemoteViews(mContext.packageName, R.layout.note_widget_attr_image_item)
                    bindImageAttribute(rv)
                }
                VIEW_TYPE_VOICE -> {
                    rv = bindVoiceAttribute(nodeInfo, isVoiceNote)
                }
                TYPE_CARD -> {
                    rv = bindCardAttribute(position, hasCard)
                }
                // File rows reuse the voice binder, passing isFileNote so that a missing title
                // falls back to the generated default.
                VIEW_TYPE_FILE -> {
                    rv = bindVoiceAttribute(nodeInfo, isFileNote)
                }
                else -> rv = errorRv
            }

            // 设置点击响应
            rv.setOnClickFillInIntent(R.id.tv_note_text, getOpenNoteFillIntent(mNoteGuid))
            // Taps on both the text view and the image container open the same note.
            rv.setOnClickFillInIntent(
                R.id.note_image_container,
                getOpenNoteFillIntent(mNoteGuid)
            )
            return rv
        }

        override fun getViewTypeCount(): Int {
            return VIEW_TYPE_COUNT
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun onCreate() {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onCreate mWidgetId =$mWidgetId")
            // Use default configuration.
            val context = mContext.createConfigurationContext(WindowInsetsUtil.getDefaultConfiguration(true))
            mPictureWidth = context.resources.getDimensionPixelOffset(R.dimen.note_widget_picture_width)
            mPictureHeight = context.resources.getDimensionPixelOffset(R.dimen.note_widget_picture_height)
            mRadius = context.resources.getDimensionPixelOffset(R.dimen.note_widget_picture_radius)
            mPictureMargin = mContext.resources.getDimensionPixelOffset(R.dimen.dp_12)
            density = context.resources.displayMetrics.density
            mAppWidgetManager = AppWidgetManager.getInstance(mContext)
        }

        @Synchronized
        override fun onDataSetChanged() {
            try {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDataSetChanged guid $mNoteGuid, mNoteInfoIsEmpty=$mNoteInfoIsEmpty")
                // When the intent marks the widget as empty, no query runs and mNoteInfo keeps its
                // previous value, which is null at first.
                if (!mNoteInfoIsEmpty) {
                    mNoteInfo = NoteAppWidgetViewModel.getInstance(mContext).query(mNoteGuid)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDataSetChanged mNoteInfo is empty = ${mNoteInfo == null}")
                    // When the query finds nothing, a data-changed broadcast is sent for this
                    // guid.
                    if (mNoteInfo == null && mNoteGuid != null) {
                        WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.appContext, mNoteGuid)
                    }
                }
            } catch (throwable: Throwable) {
                // Any throwable is logged and swallowed. If the query throws, the assignment never
                // happens and the previous note stays in place.
                NoteLoggers.untitledLogger.error(TAG, "onDataSetChanged error " + throwable.message)
            }
        }

        override fun onDestroy() {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onDestroy mWidgetId =$mWidgetId")
            scope.cancel()
        }

        companion object {
            private const val TAG = "NoteWidgetViewsFactory"

            private const val MILLIS_PER_SECOND = 1000
            private const val SECONDS_PER_MINUTE = 60

            /**
             * Row type codes returned by getItemViewType. TYPE_CARD is also compared with rich
             * data item types in bindCardAttribute.
             */
            private const val VIEW_TYPE_TEXT = 0 // 文本
            private const val VIEW_TYPE_IMAGE = 1 // 图片
            private const val VIEW_TYPE_OTHER = 2 // 未知
            private const val VIEW_TYPE_VOICE = 3 // 录音
            private const val TYPE_CARD = 4 // 卡片
            private const val VIEW_TYPE_FILE = 5 // 文件
            private const val VIEW_TYPE_COUNT = 2
        }
    }
}
