/*
 * Binds one reference row of a RecyclerView list, with a separate path for each of two reference
 * kinds. A local file reference gets a highlighted title and snippet, a type icon or a loaded
 * thumbnail, a size-and-date line, and a share button with press feedback. A third-party file
 * reference gets a plain title, an icon chosen from its extension, and a source-and-time line,
 * with the share button and snippet hidden. The showSize flag, fixed at construction, decides
 * whether a byte size or a generic document label appears.
 */
package com.oplus.support.dmp.aiask.adapter

import android.content.Context
import android.text.Spannable
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.data.FileReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.ThirdFileReference
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel
import com.oplus.support.dmp.aiask.work.LruBitmapPool
import com.oplus.support.dmp.aiask.work.ThumbnailLoader

class FileViewHolder(
    val view: View,
    val viewModel: AIAskViewModel,
    val showSize: Boolean
) : RecyclerView.ViewHolder(view) {
    /**
     * The views are found once per holder and reused on every bindItem call as rows are recycled.
     */
    val logoView: COUIRoundImageView =
        view.findViewById(R.id.ai_ask_item_file_result_logo)
    val titleView: TextView =
        view.findViewById(R.id.ai_ask_item_file_result_title)
    val contentView: TextView =
        view.findViewById(R.id.ai_ask_item_file_result_content)
    val descView: TextView =
        view.findViewById(R.id.ai_ask_item_file_result_desc)
    val shareIconContainer: FrameLayout =
        view.findViewById(R.id.ai_ask_item_file_fl_share_icon)

    fun bindItem(item: Reference) {
        when (item) {
            is FileReference -> {
                // Falls back to jumpPosition both when there is no name highlight and when
                // converting the highlight yields null.
                val highlightedName = item.fileNameHighlight?.let {
                    AIAskUtils.toHighlightedSpannable(it, view.context, false)
                        ?: item.jumpPosition
                } ?: item.jumpPosition
                titleView.text = highlightedName

                val contentSpan = item.contentHighlight
                    ?.let { AIAskUtils.toHighlightedSpannable(it, view.context, true) }
                // The snippet is shown only when the highlighted content is non-null and not
                // blank. Otherwise the row is collapsed to GONE.
                if (contentSpan?.isNotBlank() == true) {
                    contentView.text = contentSpan
                    contentView.visibility = View.VISIBLE
                } else {
                    contentView.visibility = View.GONE
                }

                // This when is an expression with no else branch, so these five cases cover all of
                // FileType. TXT shares the unknown icon.
                val defaultIcon = when (item.fileType) {
                    FileReference.FileType.TYPE_DOC -> R.drawable.ai_ask_word_default
                    FileReference.FileType.TYPE_PPT -> R.drawable.ai_ask_ppt_default
                    FileReference.FileType.TYPE_PDF -> R.drawable.ai_ask_pdf_default
                    FileReference.FileType.TYPE_EXCEL -> R.drawable.ai_ask_excel_default
                    FileReference.FileType.TYPE_TXT -> R.drawable.ai_ask_unknown_default
                }
                // An empty URI shows the type icon directly. Otherwise the icon is set first as a
                // placeholder, and ThumbnailLoader then loads the image into logoView.
                if (item.thumbnailUri.isEmpty()) {
                    logoView.setImageDrawable(ContextCompat.getDrawable(view.context, defaultIcon))
                } else {
                    // The loader and the shared pool use the context from GlobalContext, not the
                    // row's own view context.
                    val loaderContext: Context = GlobalContext.getContext()
                    // The shared bitmap pool is created lazily on the first thumbnail load.
                    if (ThumbnailLoader.bitmapPool == null) {
                        ThumbnailLoader.bitmapPool = LruBitmapPool(loaderContext)
                    }
                    logoView.setImageResource(defaultIcon)
                    val request = ThumbnailLoader.ThumbnailRequest(loaderContext)
                    request.uri = item.thumbnailUri
                    request.containerWidth = -1
                    request.containerHeight = -1
                    request.loadInto(logoView)
                }

                // When showSize is false, the document label replaces the size. Otherwise the size
                // is formatted in short form; for example, 1536000 bytes shows as about 1.5 MB.
                val fileSize = if (!showSize) {
                    view.context.resources.getString(R.string.ai_ask_document_name)
                } else {
                    Formatter.formatShortFileSize(view.context, item.size)
                }
                val aiSpan = view.context.resources.getString(R.string.ai_ask_ai_span)
                val timeStr = AIAskUtils.formatDate(item.lastModified)
                // Size and date are joined with the ai_ask_ai_span separator only when both are
                // non-blank. Otherwise whichever one is present is shown. If both are blank, the
                // text is empty but the line stays visible.
                val fullDescText = when {
                    fileSize.isNotBlank() && timeStr.isNotBlank() -> "${fileSize}${aiSpan}${timeStr}"
                    fileSize.isNotBlank() -> fileSize
                    timeStr.isNotBlank() -> timeStr
                    else -> ""
                }
                descView.visibility = View.VISIBLE
                descView.text = fullDescText

                AIAskUtils.setVisibility(View.VISIBLE, shareIconContainer)
                // Clicks go through AIAskUtils' throttle and pass this item to
                // viewModel.shareReference.
                AIAskUtils.setThrottledClickListener(shareIconContainer) { viewModel.shareReference(item) }
                // A new feedback helper and touch listener are attached on every bind. The
                // listener returns false so the touch still reaches the click listener.
                val feedbackHelper = COUIPressFeedbackHelper(shareIconContainer, 0)
                shareIconContainer.setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> feedbackHelper.executeFeedbackAnimator(true)
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> feedbackHelper.executeFeedbackAnimator(false)
                    }
                    false
                }
            }

            is ThirdFileReference -> {
                titleView.text = item.fileName
                AIAskUtils.setVisibility(View.GONE, shareIconContainer)
                AIAskUtils.setVisibility(View.GONE, contentView)

                // The extension is the text after the last dot, so "report.final.pdf" gives "pdf".
                // A name with no dot gives an empty extension, which falls through to the unknown
                // icon unless the map holds that key.
                val lastDotIndex = item.fileName.lastIndexOf('.')
                val extName = if (lastDotIndex != -1) {
                    item.fileName.substring(lastDotIndex + 1)
                } else ""
                val extType = FileReference.fileExtensionTypeMap[extName]
                val defaultIcon = when (extType) {
                    FileReference.FileType.TYPE_DOC -> R.drawable.ai_ask_word_default
                    FileReference.FileType.TYPE_PPT -> R.drawable.ai_ask_ppt_default
                    FileReference.FileType.TYPE_PDF -> R.drawable.ai_ask_pdf_default
                    FileReference.FileType.TYPE_EXCEL -> R.drawable.ai_ask_excel_default
                    else -> R.drawable.ai_ask_unknown_default
                }
                logoView.setImageDrawable(ContextCompat.getDrawable(view.context, defaultIcon))

                // The source is the app name when that is non-blank. Otherwise it is the document
                // label when showSize is false, and empty when showSize is true.
                var fileSource = item.appName?.takeIf { it.isNotBlank() } ?: if (!showSize) {
                    view.context.resources.getString(R.string.ai_ask_document_name)
                } else {
                    ""
                }
                val aiSpan = view.context.resources.getString(R.string.ai_ask_ai_span)
                // A missing detectTime leaves the time empty.
                val timeStr = item.detectTime?.let { AIAskUtils.formatDate(it) } ?: ""
                descView.visibility = View.VISIBLE
                // Uses the same joining rule as the file branch. Here, though, when both parts are
                // blank, the description line is hidden again after being made visible just above.
                val fullDescText = when {
                    fileSource.isNotBlank() && timeStr.isNotBlank() -> "${fileSource}${aiSpan}${timeStr}"
                    fileSource.isNotBlank() -> fileSource
                    timeStr.isNotBlank() -> timeStr
                    else -> {
                        AIAskUtils.setVisibility(View.GONE, descView)
                        ""
                    }
                }
                descView.text = fullDescText
            }
        }
    }
}
