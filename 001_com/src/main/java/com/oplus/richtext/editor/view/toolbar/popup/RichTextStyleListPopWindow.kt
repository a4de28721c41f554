/*
 * Shows a popup list of paragraph text styles: a Default entry first, then the downloaded styles,
 * which are queried on a background thread. initRecycleView builds the list and should run after
 * viewModel is set, because it reads the current font and the coroutine scope from it. A tap goes
 * through StyleClickListener. A style that already has its details is applied at once through
 * selectStyle. Otherwise the adapter tracks its progress and a download starts, and
 * DownloadCallback posts progress to the content view and selects the style on success, which sets
 * the font on the view model's rich text view and dismisses the popup.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.progressbar.COUICircleProgressBar
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.utils.GlideContextUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * 文本样式选择（字体 + 样式）
 *
 */
class RichTextStyleListPopWindow(@JvmField internal val context: Context) : COUIPopupWindow(context) {
    var lifecycleOwner: LifecycleOwner? = null
    private val styleListView: COUIRecyclerView
    var adapter: StyleAdapter? = null
    var viewModel: RichTextToolPanelViewModel? = null
    /**
     * Font family read in initRecycleView; a row shows its status icon when its id contains this
     * name, and an empty value leaves every status icon hidden.
     */
    var currentFontName: String = ""
    /**
     * List built by the last updateStyleList run; null until the first load finishes, while the
     * adapter keeps its own copy in styles.
     */
    internal var styleList: ArrayList<ParaStyleSummary>? = null

    companion object {
        private const val TAG = "RichTextStyleListPopWindow"
    }

    init {
        // 初始化时，inflate布局作为 contentView
        val contentView: View = LayoutInflater.from(context)
            .inflate(R.layout.layout_rich_text_style_pop, null)
        setContentView(contentView)
        // Layout direction follows RichUiHelper.isRtl, so the list mirrors for right-to-left
        // locales.
        contentView.layoutDirection =
            if (RichUiHelper.isRtl
            ) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        // 设置 弹窗属性
        windowLayoutType = 1005
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        val shadowDrawable =
            ResourcesCompat.getDrawable(context.resources, R.drawable.ritchtext_background, context.theme)
        // The background is set only when the drawable resolves; otherwise the popup keeps its
        // default background.
        if (shadowDrawable != null) {
            setBackgroundDrawable(shadowDrawable)
        }
        elevation = context.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
        // 需要在设置contentView后，才能获取子控件
        styleListView = contentView.findViewById(R.id.text_style_list)
        // 设置外部可点击dismiss
        setDismissTouchOutside(true)
    }

    /** Lists the styles vertically, marks the current font and loads the downloaded styles. */
    fun initRecycleView() {
        styleListView.layoutManager = LinearLayoutManager(context)
        adapter = StyleAdapter()
        // Empty when there is no view model or the current font has no value, which leaves every
        // row's status icon hidden.
        currentFontName = viewModel?.currentFontFamily?.value ?: ""
        styleListView.adapter = adapter
        // The list fills asynchronously, so the adapter starts empty and is redrawn once the query
        // returns.
        updateStyleList()
    }

    fun updateStyleList() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateStyleList")
        // Does nothing without a view model; the work runs in the view model's scope, so it is
        // cancelled when that scope ends.
        viewModel?.viewModelScope?.launch {
            // The query runs on the IO dispatcher, and the code after this block, including the
            // adapter update, resumes on the view model scope's main thread.
            styleList = withContext(Dispatchers.IO) {
                val textStyles = arrayListOf<ParaStyleSummary>()
                // Default always sits at index 0, ahead of every downloaded style.
                textStyles.add(ParaStyleSummary(name = "Default"))
                val styles: List<ParaStyleSummary> = DoodleStyleHelper.queryDownloadedStyles()
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "fontList  size :${styles.size}")
                // Keeps the first entry for each id, so a style returned twice by the query
                // appears as one row.
                val dbStyles = styles.distinctBy { it.id }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dbStyles:${dbStyles.size}")
                // One fixed id is moved right after Default and the rest keep their query order;
                // e.g. downloaded ids [A, X, B], with X the fixed id, give [Default, X, A, B].
                val firstFont = dbStyles.find { it.id == "OPPOSerif-Style" }
                if (firstFont != null) {
                    textStyles.add(firstFont)
                    val filterFont = dbStyles.filter { it.id != "OPPOSerif-Style" }
                    textStyles.addAll(filterFont)
                } else {
                    textStyles.addAll(dbStyles)
                }
                textStyles
            }
            // 填充数据
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textStyleList:${styleList?.size}")
            // The adapter's rows are replaced as a whole and every row is redrawn.
            styleList?.let { styleList ->
                adapter?.run {
                    styles.clear()
                    styles.addAll(styleList)
                    notifyDataSetChanged()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class StyleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Rows in display order; replaced as a whole by updateStyleList and read by position when
         * a row is clicked.
         */
        val styles = arrayListOf<ParaStyleSummary>()
        /**
         * Percent done for each style being downloaded: set to 0 on tap, updated by
         * DownloadCallback and removed in selectStyle. Keys are style objects, so lookups rely on
         * ParaStyleSummary equality.
         */
        val downloadProgress = hashMapOf<ParaStyleSummary, Int>()

        /**
         * Applies a style. It drops the style's progress entry and reloads the list in the
         * background. The font name is the id without a leading digit 1 to 5 and dash; e.g. id
         * "3-Foo" gives "Foo", and any id that still contains Default after stripping gives an
         * empty name.
         */
        fun selectStyle(style: ParaStyleSummary) {
            downloadProgress.remove(style)
            var fontName = ""
            updateStyleList()
            if (style.id.replaceFirst("^[1-5]-".toRegex(), "").contains("Default")) {
                fontName = ""
            } else {
                fontName =
                    style.id.replaceFirst("^[1-5]-".toRegex(), "")
            }
            // Without a view model or rich text view no font is applied, but the popup still
            // closes below.
            viewModel?.richTextView?.setFontFamily(fontName)
            dismiss()
        }

        override fun getItemCount(): Int = styles.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A position outside the list leaves the row unchanged.
            val style = styles.getOrNull(position) ?: return
            if (holder is StyleViewHolder) {
                val styleIdTmp = style.id
                val styleId = styleIdTmp
                val loadingIcon = holder.loadingView
                val thumbnail = holder.thumbnailView
                val fontName = holder.fontNameView
                // Rows with an empty id or one containing Default show the text label; every other
                // row shows its thumbnail and loading animation instead.
                if (styleId.isEmpty() || styleId.contains("Default")) {
                    fontName.visibility = View.VISIBLE
                    thumbnail.visibility = View.GONE
                    loadingIcon.visibility = View.GONE
                } else {
                    fontName.visibility = View.GONE
                    thumbnail.visibility = View.VISIBLE
                    loadingIcon.visibility = View.VISIBLE
                }

                // The prefix is not stripped here, so a current font "Foo" marks the row whose id
                // is "3-Foo".
                holder.statusView.visibility =
                    if (styleId.isNotEmpty() && currentFontName.isNotEmpty() && styleId.contains(
                            currentFontName
                        )
                    ) View.VISIBLE else View.GONE

                // 判断深色主题
                val isNightMode = COUIDarkModeUtil.isNightMode(context)

                // 设置缩略图
                val thumbnailUrl = if (isNightMode) {
                    // In dark mode the black thumbnail path is used instead of the normal one.
                    style.thumbnailBlack
                } else {
                    style.thumbnail
                }
                // Start time used by the target below to log how long the thumbnail took to load.
                val timeBefore = System.currentTimeMillis()
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "thumbnail:$thumbnailUrl"
                )
                // With an empty path no request is made and the image view is left as it is.
                if (thumbnailUrl.isNotEmpty()) {
                    // The relative path is appended to the downloader base URL; a null request
                    // manager skips the load.
                    val requestManager = GlideContextUtil.getRequestManager(context)
                    requestManager?.asDrawable()
                        ?.load("${NoteDownloader.baseUrl}$thumbnailUrl")
                        ?.dontAnimate()
                        ?.let { requestBuilder ->
                            val requestBuilderWithDel =
                                requestBuilder.addListener(object : RequestListener<Drawable> {

                                    override fun onResourceReady(
                                        resource: Drawable,
                                        model: Any,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean,
                                    ): Boolean {
                                        // Returning false lets Glide go on and deliver the
                                        // drawable to the target.
                                        return false
                                    }

                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>,
                                        isFirstResource: Boolean,
                                    ): Boolean {
                                        // 字体样式缩略图加载失败
                                        return false
                                    }
                                })
                            // The custom target sets the drawable on the holder itself and logs
                            // the load time.
                            requestBuilderWithDel.into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: Transition<in Drawable>?
                                ) {
                                    // 字体样式缩略图加载耗时
                                    val duration = System.currentTimeMillis() - timeBefore
                                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "${style.id} thumbnail cost:$duration")
                                    holder.thumbnailView.setImageDrawable(resource)
                                }

                                // When Glide clears the request, the placeholder (possibly null)
                                // replaces the image, so the released drawable is no longer shown.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                    holder.thumbnailView.setImageDrawable(placeholder)
                                }
                            })
                        }
                }

                // 判断要不要显示进度条
                val hasDetail = style.hasDetail()
                // A style with details is ready to use, so its row needs no progress bar.
                if (hasDetail) {
                    holder.progressBar.visibility = View.GONE
                } else {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "is not downloaded")
                    // 未下载完成时，需要判断是否在下载中，显示进度条
                    if (downloadProgress.containsKey(style)) {
                        val progress = downloadProgress[style]
                        if (progress != null) {
                            holder.setProgress(progress)
                        }
                    } else {
                        holder.progressBar.visibility = View.GONE
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rich_text_style, parent, false)
            // There is a single view type, so every row uses the same holder layout.
            return StyleViewHolder(itemView)
        }

        inner class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val loadingView: LottieAnimationView =
                itemView.findViewById(R.id.loading_text_style_sweep)
            val thumbnailView: ImageView = itemView.findViewById(R.id.iv_text_style)
            val fontNameView: TextView = itemView.findViewById(R.id.text_font_style)
            val statusView = itemView.findViewById<ImageView>(R.id.iv_status)
            val progressBar: COUICircleProgressBar = itemView.findViewById(R.id.progress)

            /**
             * One listener per holder; it reads bindingAdapterPosition at click time, so a reused
             * holder acts on the row it currently shows.
             */
            init {
                itemView.setOnClickListener(
                    StyleClickListener(
                        this@StyleAdapter, this@StyleViewHolder, this@RichTextStyleListPopWindow,
                        itemView
                    )
                )
            }


            /**
             * Shows the bar and sets its value, a percentage in the 0 to 100 range computed by
             * DownloadCallback.
             */
            fun setProgress(progress: Int) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "progress:$progress")
                progressBar.visibility = View.VISIBLE
                progressBar.progress = progress
            }
        }
    }

    /**
     * Holds the adapter, holder, popup and row view through weak references, so a click that comes
     * after any of them is collected skips the part that needs it.
     */
    class StyleClickListener(
        adapter: StyleAdapter,
        holder: StyleAdapter.StyleViewHolder,
        popWindow: RichTextStyleListPopWindow,
        view: View
    ) :
        View.OnClickListener {
        private val adapterRef = WeakReference<StyleAdapter>(adapter)
        private val weakHolder = WeakReference<StyleAdapter.StyleViewHolder>(holder)
        private val popWindowRef = WeakReference<RichTextStyleListPopWindow>(popWindow)
        private val viewRef = WeakReference<View>(view)

        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(v: View?) {
            val holder = weakHolder.get()
            val pos = holder?.bindingAdapterPosition ?: RecyclerView.NO_POSITION
            val adapter = adapterRef.get()
            // NO_POSITION covers a holder that is gone or no longer bound to the adapter.
            if (pos != RecyclerView.NO_POSITION) {
                val style = adapter?.styles?.getOrNull(pos)
                if (adapter != null && style != null) {
                    val hasDetail = style.hasDetail()
                    if (hasDetail) {
                        // 已下载：使用style
                        adapter.selectStyle(style)
                    } else {
                        // 未下载：开始下载
                        adapter.downloadProgress[style] = 0
                        // The redraw is posted to the main thread through a new main scope.
                        MainScope().launch(Dispatchers.Main) {
                            adapter.notifyDataSetChanged()
                        }
                        val popWindow = popWindowRef.get()
                        if (popWindow != null) {
                            // The callback is built only while the row view is still reachable;
                            // the download then receives the style, this callback and false.
                            viewRef.get()?.let { DownloadCallback(adapter, style, popWindow) }
                                ?.let { callback ->
                                    DoodleStyleHelper.downloadSummary(style, callback, false)
                                }
                        }
                    }
                }
            }
        }

    }

    /**
     * Receives download events for one style and moves the work onto the UI thread by posting to
     * the popup's content view; an event is dropped once the popup or adapter has been collected.
     */
    class DownloadCallback(
        adapter: StyleAdapter,
        val style: ParaStyleSummary,
        popWindow: RichTextStyleListPopWindow
    ) : RequestCallback<ParaStyle> {
        @JvmField val weakAdapter = WeakReference(adapter)
        @JvmField val popWindowRef = WeakReference<RichTextStyleListPopWindow>(popWindow)
        /**
         * Failure only shows a toast; the progress entry stays, so the row keeps its last bar
         * value.
         */
        override fun onFailure(e: Exception?) {
            popWindowRef.get()?.contentView?.let { view ->
                view.post { RichUiHelper.showToast(view.context, R.string.doodle_start_download_failure_toast) }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onProgress(bytesDone: Long, bytesTotal: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onProgress  $bytesDone")
            val adapter = weakAdapter.get()
            if (adapter != null) {
                // Progress is kept only for a style still in the list; e.g. 512 of 2048 bytes
                // stores 25.
                if (adapter.styles.contains(style)) {
                    popWindowRef.get()?.contentView?.let { view ->
                        view.post {
                            adapter.downloadProgress[style] =
                                ((bytesDone / bytesTotal.toDouble()) * 100).toInt()
                            adapter.notifyDataSetChanged()
                        }
                    }


                }
            }
        }

        /**
         * On success the style is selected on the UI thread, which clears its progress entry,
         * applies the font and closes the popup.
         */
        override fun onSuccess(result: ParaStyle) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSuccess  ")
            popWindowRef.get()?.contentView?.let { view ->
                view.post {
                    val adapter = weakAdapter.get()
                    adapter?.selectStyle(style)
                }
            }

        }

    }
}
