/*
 * Presents a panel for picking a paragraph text style: five fixed buttons for title, subtitle,
 * small title, body text and block quote, plus a horizontal list of style variants for the current
 * group. setPanelViewModel must run once the view is attached, because it needs the view tree
 * lifecycle owner to observe the view model. The selectedText observer drives updateGroup, which
 * marks the matching button and reloads the variant list from the style DAO on the IO dispatcher
 * into StyleAdapter.setData. StyleDownloadCallback feeds download progress, success and failure
 * back into the adapter's progress map, posting each update to the panel's message queue.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.progressbar.COUICircleProgressBar
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2 as ResponsiveUiHelper
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.utils.DensityHelper
import com.oplus.richtext.editor.utils.GlideContextUtil
import com.oplus.richtext.editor.view.EditorActionListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the click listener for the five fixed style buttons; list items use their own listener.
 */
class ToolbarTextBlockPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null
) :ConstraintLayout(context, attrs), View.OnClickListener{

    companion object {
        /**
         * Position at which getDefaultTextStyleList inserts its local placeholder; 0 makes the
         * placeholder the first item.
         */
        const val initialIndex = 0
        private const val TAG = "ToolbarTextBlockPanel"
    }

    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var smallTitleView: TextView
    private lateinit var bodyView: TextView
    private lateinit var annotationView: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until initRecycleView runs after the first layout, so the ?. calls made before
     * then do nothing.
     */
    var styleAdapter: StyleAdapter? = null
    /**
     * Set by updateItemWidths and read in onBindViewHolder; both stay 0 until the first setData.
     */
    private var itemWidth = 0
    private var defaultItemWidth = 0

    private var optionClickListener: EditorActionListener? = null
    var viewModel: RichTextToolPanelViewModel?=null
    /**
     * Style id fragment of the applied style; an item is drawn selected when its id contains this
     * value, and an empty value selects nothing.
     */
    internal var titleStyleId : String = ""
    /**
     * Current paragraph style group, used as the section key for the database query; an empty
     * value switches to the default list.
     */
    var groupId : String = ""
    /**
     * Null until the first list load completes; updateGroup checks it to decide whether a reload
     * is needed.
     */
    private var textStyleList : ArrayList<ParaStyleSummary>? = null
    override fun onClick(v: View?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "item: ${v?.isActivated}.")
        // 已经选中了就不再点
        if(v?.isActivated == true){
            return
        }
        if (v == null) {
            return
        }
        // The first four keys match the button cases in updateGroup, and applyTextStyle receives
        // the tapped view. Activated views returned above, so reaching the quote branch means
        // !v.isActivated is true and quoting is switched on.
        when(v.id){
            R.id.text_style_title ->{
                viewModel?.applyTextStyle(v, "title")
            }
            R.id.text_style_subtitle->{
                viewModel?.applyTextStyle(v, "subtitle")
            }
            R.id.text_style_small_title->{
                viewModel?.applyTextStyle(v, "small_title")
            }
            R.id.text_style_body_text->{
                viewModel?.applyTextStyle(v, "body_text")
            }
            R.id.text_style_annotation_text->{
                viewModel?.richTextView?.setBlockQuote(!v.isActivated)
            }
        }
    }

    /**
     * The lateinit views are bound here, after inflation; updateActivated and the observers
     * registered in setPanelViewModel read them, so they must not run before this.
     */
    @SuppressLint("CutPasteId")
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.text_style_title)
        titleView.setOnClickListener(this)
        subTitleView = findViewById(R.id.text_style_subtitle)
        subTitleView.setOnClickListener(this)
        smallTitleView = findViewById(R.id.text_style_small_title)
        smallTitleView.setOnClickListener(this)
        bodyView = findViewById(R.id.text_style_body_text)
        bodyView.setOnClickListener(this)
        annotationView = findViewById(R.id.text_style_annotation_text)
        annotationView.setOnClickListener(this)
        recyclerView = findViewById(R.id.toolbar_text_style_container)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onFinishInflate")
    }

    fun setOnOptionClickListener(listener: EditorActionListener?) {
        optionClickListener = listener
    }

    fun setPanelViewModel(viewModel : RichTextToolPanelViewModel?){
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "setPanelViewModel")
        this.viewModel= viewModel
        val owner: LifecycleOwner? = findViewTreeLifecycleOwner()
        // Without an owner no observers are registered, but the layout listener below is still
        // added.
        if (owner == null) {
            logger.log(Log.DEBUG, TAG, "observeTextBlockStyle error:the owner is null." +
                    "invoke too early.")
        }else{
            logger.log(Log.DEBUG, TAG, "create observe")
            val fontFamily = viewModel?.currentFontFamily
            val selectedText = viewModel?.selectedText
            if (fontFamily != null && selectedText != null) {
                // Once the owner is started, LiveData delivers the latest value and every later
                // change, so each selection change goes through updateGroup.
                selectedText.observe(owner, Observer { styleStr ->
                    updateGroup(styleStr)
                })
                // 只注册一次样式观察者
                if (!fontFamily.hasObservers()) {
                    fontFamily.observe(owner, Observer { textStyle ->
                        titleStyleId = textStyle
                        styleAdapter?.notifyDataSetChanged()
                    })
                }
            }
        }

        // The listener removes itself first so it runs only once. It waits for layout so the panel
        // width used by updateItemWidths is known.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // If the listener or view model is still missing at this layout, this call never
                // builds the list.
                if(optionClickListener != null && this@ToolbarTextBlockPanel.viewModel != null){
                    initRecycleView()
                }
            }
        })
    }

    private fun initRecycleView() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initRecycleView")
        val layout = LinearLayoutManager(context)
        layout.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layout
        styleAdapter = StyleAdapter()

        viewModel?.apply {
            // Seeds the adapter state from the LiveData values current at this moment, before any
            // observer callback arrives.
            titleStyleId = currentFontFamily.value.toString()
            groupId = selectedText.value.toString()
        }

        recyclerView.adapter = styleAdapter

        // groupId is unchanged here, so sameGroup is true, but textStyleList is still null on the
        // first load; updateGroup therefore falls through to a database reload.
        updateGroup(groupId)
    }

    inner class StyleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val styleList = ArrayList<ParaStyleSummary>()
        /**
         * An entry means a download is running for that summary, and its value is the percentage
         * from 0 to 100. Entries are removed on success, failure or onDownloadRemoved.
         */
        val downloadProgress = HashMap<ParaStyleSummary, Int>()

        @SuppressLint("ClickableViewAccessibility")
        inner class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val itemContainer: ConstraintLayout = itemView.findViewById(R.id.item_container)
            val styleIcon: ImageView = itemView.findViewById(R.id.style_icon)
            val styleIdText : TextView = itemView.findViewById(R.id.text_style_id)
            val downloadIcon : ImageView = itemView.findViewById(R.id.download)
            val progressBar : COUICircleProgressBar = itemView.findViewById(R.id.progress)

            init {
                // Each holder gets a ToolbarItemClickListener built from the panel, the adapter,
                // the holder and its view.
                itemView.setOnClickListener(
                    ToolbarItemClickListener(this@ToolbarTextBlockPanel, this@StyleAdapter, this, itemView)
                )
            }
        }

        /**
         * Widths are recomputed before notifying so that the rebinding sees sizes matching the new
         * item count.
         */
        fun setData(data: ArrayList<ParaStyleSummary>) {
            styleList.clear()
            styleList.addAll(data)
            updateItemWidths()
            notifyDataSetChanged()
        }

        fun updateItemWidths() {
            // This is the panel's own width, not the RecyclerView's.
            val recyclerWidth = width
            defaultItemWidth = DensityHelper.getScaledDimension(context, R.dimen.dp_62)
            val minItemWidth = DensityHelper.getScaledDimension(context, R.dimen.dp_104)
            val padding = DensityHelper.getScaledDimension(context, R.dimen.dp_16)
            val itemSpacing = DensityHelper.getScaledDimension(context, R.dimen.dp_8)

            // getTextStyleList always puts a placeholder first, which is bound at
            // defaultItemWidth. The other n-1 items share what is left after the side padding and
            // the gaps. For example, with a width of 1080, a default of 186, padding of 48,
            // spacing of 24 and n=4: (1080-186-96-72)/3 = 242. A minimum of 312 then raises the
            // result to 312.
            val totalSpacing = (styleList.size - 1) * itemSpacing
            // 需要减去其他padding以及item间距，算出每个item的宽度
            itemWidth = ((recyclerWidth - defaultItemWidth - (padding * 2) - totalSpacing) *
                    1.0f / (styleList.size - 1))
                .toInt()

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "observeTextBlockStyle $itemWidth  $minItemWidth")
            // Narrow panels or long lists clamp to the minimum, so the row scrolls instead of
            // squeezing the items.
            if(itemWidth < minItemWidth){
                itemWidth = minItemWidth
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.editor_toolbar_text_block_item, parent, false
            )
            return StyleViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A position past the end of the list returns without binding or padding the holder.
            val summary = styleList.getOrNull(position) ?: return
            if (holder is StyleViewHolder) {
                holder.itemContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

                holder.itemContainer.layoutParams.width = when {
                    // The "Default" placeholder from getTextStyleList matches here, as does any
                    // summary with an empty id.
                    summary.id.isEmpty() || summary.id.contains("Default") -> defaultItemWidth
                    else -> itemWidth
                }

                val isDefault =
                    summary.id.isEmpty() || summary.id.contains("Default")

                if (isDefault) {
                    // Clears any bitmap left on a recycled holder and shows the text label in
                    // place of a thumbnail.
                    holder.styleIcon.setImageBitmap(null)
                    holder.styleIdText.visibility = View.VISIBLE
                } else {
                    holder.styleIdText.visibility = View.GONE
                }

                // Used below as Glide's override size for the decoded thumbnail.
                val textSize = DensityHelper.getScaledDimension(context, R.dimen.dp_72)

                holder.styleIcon.isSelected = summary.id.isNotEmpty() &&
                        titleStyleId.isNotEmpty() &&
                        summary.id.contains(titleStyleId)

                // Dark mode uses the dark thumbnail. Both thumbnail paths are relative and are
                // joined to NoteDownloader.baseUrl.
                val iconUrl = if (COUIDarkModeUtil.isNightMode(context)) {
                    summary.thumbnailBlack
                } else {
                    summary.thumbnail
                }

                if (iconUrl.isNotEmpty()) {
                    val requestManager = GlideContextUtil.getRequestManager(context)
                    requestManager
                        ?.asBitmap()
                        ?.load("${NoteDownloader.baseUrl}$iconUrl")
                        ?.override(textSize)
                        ?.dontAnimate()
                        ?.listener(ToolbarImageRequestListener(summary, holder))
                        ?.into(ToolbarImageTarget(holder))
                }
                // Items that already have their detail show neither control. Items without it show
                // the progress bar while a download entry exists, and the download icon otherwise.
                if(summary.hasDetail()){
                    holder.downloadIcon.visibility = View.GONE
                    holder.progressBar.visibility = View.GONE
                }else{
                    if(downloadProgress.containsKey(summary)){
                        val percentage = downloadProgress[summary]
                        percentage?.also {
                            holder.downloadIcon.visibility = View.GONE
                            holder.progressBar.visibility = View.VISIBLE
                            holder.progressBar.progress = it
                        }
                    }else{
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.progressBar.visibility = View.GONE
                    }
                }
            }

            // With a 16dp step at density 3, itemPadding is 48 and paddingHalf is 24. The first
            // item gets 48 at its start and 24 at its end, the last gets 48 at its end only, and
            // the others get 24 at their end. A single item takes the first branch.
            val itemPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, holder.itemView.resources.displayMetrics
            ).toInt()
            val paddingHalf = itemPadding  / 2
            if(position == 0){
                holder.itemView.setPaddingRelative(itemPadding,0,paddingHalf,0)
            }else if (position == styleList.size - 1) {
                holder.itemView.setPaddingRelative(0, 0, itemPadding, 0)
            }else{
                holder.itemView.setPaddingRelative(0,0,paddingHalf,0)
            }
        }

        override fun getItemCount(): Int {
            return styleList.count()
        }

        /**
         * Besides dropping the progress entry, this reloads the whole list from the database
         * through the panel's updateStyleList.
         */
        fun onDownloadRemoved(summary: ParaStyleSummary){
            downloadProgress.remove(summary)
            updateStyleList()
        }
    }

    /**
     * A nested rather than inner class, holding only weak references, so a pending request does
     * not keep the panel or adapter from being collected.
     */
    class StyleDownloadCallback(adapter: StyleAdapter?,
        @JvmField val summary: ParaStyleSummary,
        panel: ToolbarTextBlockPanel) :RequestCallback<ParaStyle>{
        @JvmField val adapterRef = WeakReference(adapter)
        @JvmField val panelRef : WeakReference<ToolbarTextBlockPanel> = WeakReference(panel)
        override fun onProgress(current: Long, total: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onProgress  $current")
            // Progress for a summary that is no longer listed is ignored.
            adapterRef.get()?.also { item ->
                if(!item.styleList.contains(summary)){
                    return
                }
                panelRef.get()?.post {
                    adapterRef.get()?.also { adapter ->
                        val percentage = (current * 100f / total).toInt()
                        adapter.downloadProgress[summary] = percentage
                        adapter.notifyItemChanged(adapter.styleList.indexOf(summary))
                    }
                }
            }
        }

        override fun onSuccess(result: ParaStyle) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSuccess  ")
            panelRef.get()?.post {
                adapterRef.get()?.also { adapter ->
                    panelRef.get()?.viewModel?.mutableStyle?.postValue(result)
                    adapter.downloadProgress.remove(summary)
                    adapter.notifyItemChanged(adapter.styleList.indexOf(summary))
                }
            }
        }

        override fun onFailure(e: Exception?) {
            panelRef.get()?.post {
                // Reports the failure through the view model and drops the progress entry, so the
                // item shows its download icon again unless it already has detail.
                panelRef.get()?.viewModel?.mutableDownloadLoadResult?.postValue(false)
                adapterRef.get()?.also { adapter ->
                    adapter.downloadProgress.remove(summary)
                    adapter.notifyItemChanged(adapter.styleList.indexOf(summary))
                }
            }
        }
    }

    /**
     * Queries styles for the current groupId and a device condition derived from the fold state.
     * It is reached only through getTextStyleList inside withContext(Dispatchers.IO).
     */
    private fun getStyleListFromDB(): List<ParaStyleSummary> {
        val isUnfolded = ResponsiveUiHelper.isUnfolded(context)
        return DoodleStyleHelper.getRepository().dao.getStylesBySection(
            groupId,
            DeviceUtil.getDeviceCondition(isUnfolded)
        )
    }

    /**
     * Used when groupId is empty: the database rows come first and a local placeholder is then
     * inserted at initialIndex.
     */
    private fun getDefaultTextStyleList(): ArrayList<ParaStyleSummary> {
        val list: ArrayList<ParaStyleSummary> = arrayListOf()
        val itemList = getStyleListFromDB()
        list.addAll(itemList)
        val summary = ParaStyleSummary(section = "local")
        list.add(initialIndex,summary)
        return list
    }

    private fun getTextStyleList(): ArrayList<ParaStyleSummary> {
        val list: ArrayList<ParaStyleSummary> = arrayListOf()
        if (groupId.isEmpty()) {
            return getDefaultTextStyleList()
        }
        // For a named group, a "Default" placeholder leads the list ahead of the database rows.
        val summary = ParaStyleSummary(id = "Default", section = "local")
        list.add(summary)
        val itemList = getStyleListFromDB()
        list.addAll(itemList)
        return list
    }

    private fun updateStyleList() {
        // Nothing loads without a lifecycle owner. The coroutine is tied to the owner's lifecycle,
        // and it assigns textStyleList on the main side after the IO work returns. If the adapter
        // is still null, the data is stored but nothing is shown.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            textStyleList =
                withContext(Dispatchers.IO) {
                    getTextStyleList()
                }
            textStyleList?.let { data ->
                styleAdapter?.setData(data)
            }
        }
    }

    fun updateGroup(sdStyle: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateGroup groupId $sdStyle")
        // Captured before groupId is overwritten, so it compares the old group with the new one.
        val sameGroup = groupId == sdStyle
        groupId = sdStyle
        // Each known key activates its button and always reloads the list. Any other value clears
        // all five buttons.
        when (sdStyle) {
            "title" -> updateActivated(title = true)
            "subtitle" -> updateActivated(subTitle = true)
            "small_title" -> updateActivated(smallTitle = true)
            "body_text" -> updateActivated(bodyText = true)
            "block_quote" -> updateActivated(annotationText = true)
            else -> {
                updateActivated()
                // An unknown group only rebinds the current list once that group's list has
                // loaded. It reloads from the database before the first load or on a new group.
                if(textStyleList != null && sameGroup){
                    styleAdapter?.notifyDataSetChanged()
                    return
                }
            }
        }
        updateStyleList()
    }

    /**
     * Every flag defaults to false, so a call sets at most the flags it names and clears the rest.
     * invalidate requests a redraw after the state changes.
     */
    private fun updateActivated(
        title: Boolean = false, subTitle: Boolean = false,
        smallTitle: Boolean = false, bodyText: Boolean = false, annotationText: Boolean = false
    ) {
        titleView.isActivated = title
        subTitleView.isActivated = subTitle
        smallTitleView.isActivated = smallTitle
        bodyView.isActivated = bodyText
        annotationView.isActivated = annotationText
        invalidate()
    }
}
