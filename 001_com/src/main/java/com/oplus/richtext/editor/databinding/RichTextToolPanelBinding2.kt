/*
 * Keeps a rich-text tool panel's buttons and labels in step with a RichTextToolPanelViewModel,
 * following the androidx data binding pattern. The constructor maps the inflated view tree into a
 * bindings array by position, passes typed views to the base class, and creates seven
 * IndexedClickListener callbacks that send clicks back through onItemClick. A Long bit mask,
 * mDirtyFlags, records what changed: onFieldChange sets one bit per observed LiveData slot,
 * setViewModel sets bit 29, and invalidateAll sets bit 30. executeBindings then takes and clears
 * the mask under the lock, re-reads and re-registers the matching LiveData, and pushes enabled,
 * activated, text and listener state onto the views.
 */
package com.oplus.richtext.editor.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.generated.callback.IndexedClickListener
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel

/**
 * Each bindings position is fixed by mapBindings: positions 1 to 18 come from views tagged in the
 * layout, position 0 is the root RichTextToolPanel, and 19 to 42 come from VIEW_IDS. Of those
 * id-mapped views, only positions 20, 40 and 41 are handed to the base class.
 */
class RichTextToolPanelBinding2 private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<out Any?>
) : RichTextToolPanelBinding(
    bindingComponent,
    root,
    bindings[13] as ImageButton,
    bindings[14] as ImageButton,
    bindings[6] as ImageButton,
    bindings[9] as ImageButton,
    bindings[12] as ImageButton,
    bindings[15] as ImageButton,
    bindings[11] as ImageButton,
    bindings[7] as ImageButton,
    bindings[10] as ImageButton,
    bindings[8] as ImageButton,
    bindings[18] as TextView,
    bindings[16] as ImageButton,
    bindings[40] as View,
    bindings[41] as View,
    bindings[17] as TextView,
    bindings[5] as TextView,
    bindings[4] as TextView,
    bindings[3] as TextView,
    bindings[2] as TextView,
    bindings[1] as TextView,
    bindings[20] as ImageView
), IndexedClickListener.IndexedClickCallback {

    /**
     * mapBindings is asked for 43 slots, so valid positions are 0 to 42; the largest VIEW_IDS
     * value, 42, must stay below that count.
     */
    constructor(view: View, component: DataBindingComponent?) : this(
        component,
        view,
        ViewDataBinding.mapBindings(component, view, 43, null, VIEW_IDS)
    )

    // Listeners
    @JvmField
    var bulletListListener: BulletListClickListener? = null
    /**
     * Each listener field, this one and the six around it, starts null and is created on the first
     * rebind that has bit 29 or 30 set and a non-null view model. Later rebinds reuse the same
     * instance and only reassign its viewModel.
     */
    @JvmField
    var italicListener: ItalicClickListener? = null
    @JvmField
    var boldListener: BoldClickListener? = null
    @JvmField
    var indentIncreaseListener: IndentIncreaseClickListener? = null
    @JvmField
    var strikethroughListener: StrikethroughClickListener? = null
    @JvmField
    var indentDecreaseListener: IndentDecreaseClickListener? = null
    @JvmField
    var orderedListListener: OrderedListClickListener? = null

    // Bits 0-28 track the view model's LiveData fields, bit 29 the view model, bit 30 the click callbacks
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * Each callback carries a fixed index from 1 to 7 that onItemClick switches on. Because the
     * handler reads mViewModel at click time, a callback attached once still reaches a view model
     * set later.
     */
    @JvmField
    val subtitleCallback: IndexedClickListener?
    @JvmField
    val titleCallback: IndexedClickListener?
    @JvmField
    val alignEndCallback: IndexedClickListener?
    @JvmField
    val alignCenterCallback: IndexedClickListener?
    @JvmField
    val blockQuoteCallback: IndexedClickListener?
    @JvmField
    val bodyTextCallback: IndexedClickListener?
    @JvmField
    val smallTitleCallback: IndexedClickListener?

    init {
        // The layout tags that mapBindings used to find views are cleared once the views are held
        // as fields.
        darkBlueButton.tag = null
        darkGreenButton.tag = null
        darkGreyButton.tag = null
        darkOrangeButton.tag = null
        darkRedButton.tag = null
        lightBlueButton.tag = null
        lightGreenButton.tag = null
        lightGreyButton.tag = null
        lightOrangeButton.tag = null
        lightRedButton.tag = null
        textLabel.tag = null
        moreButton.tag = null
        (bindings[0] as RichTextToolPanel).tag = null
        titleText.tag = null
        subtitleText.tag = null
        hintText.tag = null
        captionText.tag = null
        valueText.tag = null
        statusText.tag = null
        // Ties this binding to the root view so the binding can be looked up from it.
        setRootTag(root)
        // The indices passed here must match the cases in onItemClick: 1 title, 2 subtitle, 3
        // small_title, 4 body_text, 5 block quote, 6 center, 7 end.
        subtitleCallback = IndexedClickListener(this, 2)
        titleCallback = IndexedClickListener(this, 1)
        alignEndCallback = IndexedClickListener(this, 7)
        alignCenterCallback = IndexedClickListener(this, 6)
        blockQuoteCallback = IndexedClickListener(this, 5)
        bodyTextCallback = IndexedClickListener(this, 4)
        smallTitleCallback = IndexedClickListener(this, 3)
        // Sets bit 30 so that the first executeBindings pass recomputes every value and attaches
        // the indexed click callbacks, which are attached only when that bit is set.
        invalidateAll()
    }

    /**
     * Only variable id 1, the view model, is accepted. Any other id returns false so the caller
     * knows nothing was set. A non-null value of another type for id 1 throws at the cast.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        when (variableId) {
            1 -> {
                setViewModel(variable as RichTextToolPanelViewModel?)
            }
            else -> {
                variableSet = false
            }
        }
        return variableSet
    }

    /**
     * Bit 29 is part of every check mask in executeBindings, so a new view model forces every
     * LiveData slot to be re-read and re-registered. notifyPropertyChanged(1) reports variable id
     * 1 to property observers, and requestRebind schedules the pass.
     */
    override fun setViewModel(viewModel: RichTextToolPanelViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x20000000L
        }
        notifyPropertyChanged(1)
        super.requestRebind()
    }

    /**
     * The flags are read under the same lock that onFieldChange and executeBindings use. Any set
     * bit, including the initial -1, counts as pending.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * The mask is overwritten rather than ORed. Dropping other bits loses nothing, because bit 30
     * alone matches every check mask; for example 0x40000000 and 0x60000001 share bit 30.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40000000L
        }
        requestRebind()
    }

    /**
     * A localFieldId from 0 to 28 maps to bit 1 shl localFieldId. For example, slot 20
     * (boldActive) becomes 0x100000, which later selects the boldSelected block. Ids outside that
     * range are ignored and return false.
     */
    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        val flag = when (localFieldId) {
            0 -> 0x1L
            1 -> 0x2L
            2 -> 0x4L
            3 -> 0x8L
            4 -> 0x10L
            5 -> 0x20L
            6 -> 0x40L
            7 -> 0x80L
            8 -> 0x100L
            9 -> 0x200L
            10 -> 0x400L
            11 -> 0x800L
            12 -> 0x1000L
            13 -> 0x2000L
            14 -> 0x4000L
            15 -> 0x8000L
            16 -> 0x10000L
            17 -> 0x20000L
            18 -> 0x40000L
            19 -> 0x80000L
            20 -> 0x100000L
            21 -> 0x200000L
            22 -> 0x400000L
            23 -> 0x800000L
            24 -> 0x1000000L
            25 -> 0x2000000L
            26 -> 0x4000000L
            27 -> 0x8000000L
            28 -> 0x10000000L
            else -> return false
        }
        // Only fieldId 0, a change to the whole observed value, marks the slot dirty. Any other
        // fieldId returns false and sets nothing.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or flag
            }
            return true
        }
        return false
    }

    /**
     * The flags are copied and zeroed inside one lock, so a LiveData change that arrives while
     * views are being updated sets fresh bits for a later pass instead of being lost.
     */
    override fun executeBindings() {
        val dirtyFlags = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0L
            flags
        }
        val viewModel = mViewModel
        // All locals start as false or null. When the view model is null, every matching view is
        // disabled and not activated, textLabel gets null text, and the seven listeners below are
        // set to null.
        var bodyTextSelected = false
        var alignEndSelected = false
        var boldEnabled = false
        var textSizeText: String? = null
        var italicSelected = false
        var decreaseIndentSelected = false
        var bulletListEnabled = false
        var bulletList: BulletListClickListener? = null
        var italic: ItalicClickListener? = null
        var bold: BoldClickListener? = null
        var indentIncrease: IndentIncreaseClickListener? = null
        var strikethrough: StrikethroughClickListener? = null
        var indentDecrease: IndentDecreaseClickListener? = null
        var orderedList: OrderedListClickListener? = null
        var bulletListSelected = false
        var lightBlueEnabled = false
        var textSizeEnabled = false
        var italicEnabled = false
        var moreTextStyleEnabled = false
        var increaseIndentSelected = false
        var textStyleEnabled = false
        var strikethroughSelected = false
        var blockQuoteSelected = false
        var decreaseIndentEnabled = false
        var blockQuoteEnabled = false
        var alignCenterEnabled = false
        var alignEndEnabled = false
        var boldSelected = false
        var orderedListEnabled = false
        var strikethroughEnabled = false
        var subtitleSelected = false
        var titleSelected = false
        var orderedListSelected = false
        var alignCenterSelected = false
        var smallTitleSelected = false
        var increaseIndentEnabled = false

        // 0x7fffffff covers bits 0 to 30. If none is set, no value is recomputed, and none of the
        // view updates below can match either.
        if ((dirtyFlags and 0x7fffffffL) != 0L) {
            // Each check mask is one slot bit plus bits 29 and 30; 0x60000001 is slot 0 plus
            // view-model and full invalidation. updateLiveDataRegistration ties slot 0 to the
            // current LiveData, or to nothing when it is null, so its later changes come back
            // through onFieldChange(0).
            if ((dirtyFlags and 0x60000001L) != 0L) {
                val data = viewModel?.selectedText
                updateLiveDataRegistration(0, data)
                // A null LiveData or null value gives false, because null == true is false. The
                // marker "--textStylebody_text" is the prefix plus the key that onItemClick passes
                // for index 4.
                bodyTextSelected = data?.value?.contains("--textStylebody_text") == true
            }
            if ((dirtyFlags and 0x60000002L) != 0L) {
                val data = viewModel?.textAlign
                updateLiveDataRegistration(1, data)
                alignEndSelected = data?.value == "end"
            }
            if ((dirtyFlags and 0x60000004L) != 0L) {
                // toolbarEnabled is registered in many slots (2, 6, 8, 9, 10, 11, 13, 16, 17, 18,
                // 19, 21, 22 and 28). Each slot observes it on its own, so one change sets all
                // those bits and re-enables or disables every button they drive.
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(2, data)
                // safeUnbox turns a null Boolean into false, so an unset LiveData leaves the
                // button disabled.
                boldEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60000008L) != 0L) {
                val data = viewModel?.textSizePicker
                updateLiveDataRegistration(3, data)
                // The label shows the value's size as text. It stays null when the LiveData or its
                // value is null.
                textSizeText = data?.value?.size?.toString()
            }
            if ((dirtyFlags and 0x60000010L) != 0L) {
                val data = viewModel?.italicActive
                updateLiveDataRegistration(4, data)
                italicSelected = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60000040L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(6, data)
                bulletListEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            // Listeners
            if ((dirtyFlags and 0x60000000L) != 0L && viewModel != null) {
                bulletList = bulletListListener ?: BulletListClickListener().also { bulletListListener = it }
                bulletList.viewModel = viewModel
                italic = italicListener ?: ItalicClickListener().also { italicListener = it }
                italic.viewModel = viewModel
                bold = boldListener ?: BoldClickListener().also { boldListener = it }
                bold.viewModel = viewModel
                indentIncrease = indentIncreaseListener ?: IndentIncreaseClickListener().also { indentIncreaseListener = it }
                indentIncrease.viewModel = viewModel
                strikethrough = strikethroughListener ?: StrikethroughClickListener().also { strikethroughListener = it }
                strikethrough.viewModel = viewModel
                indentDecrease = indentDecreaseListener ?: IndentDecreaseClickListener().also { indentDecreaseListener = it }
                indentDecrease.viewModel = viewModel
                orderedList = orderedListListener ?: OrderedListClickListener().also { orderedListListener = it }
                orderedList.viewModel = viewModel
            }
            if ((dirtyFlags and 0x60000080L) != 0L) {
                val data = viewModel?.bulletListActive
                updateLiveDataRegistration(7, data)
                bulletListSelected = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60000100L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(8, data)
                lightBlueEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60000200L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(9, data)
                textSizeEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60000400L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(10, data)
                italicEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60000800L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(11, data)
                moreTextStyleEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60002000L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(13, data)
                textStyleEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60004000L) != 0L) {
                val data = viewModel?.strikeActive
                updateLiveDataRegistration(14, data)
                strikethroughSelected = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60008000L) != 0L) {
                val data = viewModel?.quoteActive
                updateLiveDataRegistration(15, data)
                blockQuoteSelected = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60010000L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(16, data)
                decreaseIndentEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60020000L) != 0L) {
                // Field 17 reads toolbarEnabled, the same LiveData as field 13, and its result
                // drives subtitleText. Both registrations watch that one source, so a change there
                // sets bits 13 and 17 together.
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(17, data)
                blockQuoteEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60040000L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(18, data)
                alignCenterEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60080000L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(19, data)
                alignEndEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60100000L) != 0L) {
                val data = viewModel?.boldActive
                updateLiveDataRegistration(20, data)
                boldSelected = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60200000L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(21, data)
                orderedListEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60400000L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(22, data)
                strikethroughEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x60800000L) != 0L) {
                val data = viewModel?.selectedText
                updateLiveDataRegistration(23, data)
                // selectedText is checked against three more markers here and below
                // ("--textStylesubtitle", "--textStyletitle", "--textStylesmall_title"), each in
                // its own slot (23, 24, 27), so all four style views update when the one LiveData
                // changes.
                subtitleSelected = data?.value?.contains("--textStylesubtitle") == true
            }
            if ((dirtyFlags and 0x61000000L) != 0L) {
                val data = viewModel?.selectedText
                updateLiveDataRegistration(24, data)
                titleSelected = data?.value?.contains("--textStyletitle") == true
            }
            if ((dirtyFlags and 0x62000000L) != 0L) {
                val data = viewModel?.numberedActive
                updateLiveDataRegistration(25, data)
                orderedListSelected = ViewDataBinding.safeUnbox(data?.value)
            }
            if ((dirtyFlags and 0x64000000L) != 0L) {
                val data = viewModel?.textAlign
                updateLiveDataRegistration(26, data)
                // textAlign feeds two slots: slot 1 compares with "end" and slot 26 with "center".
                // Any other value, or null, leaves both false.
                alignCenterSelected = data?.value == "center"
            }
            if ((dirtyFlags and 0x68000000L) != 0L) {
                val data = viewModel?.selectedText
                updateLiveDataRegistration(27, data)
                smallTitleSelected = data?.value?.contains("--textStylesmall_title") == true
            }
            if ((dirtyFlags and 0x70000000L) != 0L) {
                val data = viewModel?.toolbarEnabled
                updateLiveDataRegistration(28, data)
                increaseIndentEnabled = ViewDataBinding.safeUnbox(data?.value)
            }
        }
        if ((dirtyFlags and 0x60040000L) != 0L) {
            this.darkBlueButton.isEnabled = alignCenterEnabled
        }
        if ((dirtyFlags and 0x40000000L) != 0L) {
            // These indexed callbacks are set only on bit 30, so setViewModel alone does not
            // reattach them. They stay valid because onItemClick reads mViewModel on each click.
            this.darkBlueButton.setOnClickListener(this.alignCenterCallback)
            this.darkGreenButton.setOnClickListener(this.alignEndCallback)
            this.subtitleText.setOnClickListener(this.blockQuoteCallback)
            this.hintText.setOnClickListener(this.bodyTextCallback)
            this.captionText.setOnClickListener(this.smallTitleCallback)
            this.valueText.setOnClickListener(this.subtitleCallback)
            this.statusText.setOnClickListener(this.titleCallback)
        }
        if ((dirtyFlags and 0x64000000L) != 0L) {
            // darkBlueButton is the center-align control: it gets alignCenterCallback above and
            // its activated state comes from textAlign == "center". onItemClick does not read this
            // state; toggleTextAlign receives the view itself.
            RichTextToolPanel.setViewActivated(darkBlueButton, alignCenterSelected)
        }
        if ((dirtyFlags and 0x60080000L) != 0L) {
            this.darkGreenButton.isEnabled = alignEndEnabled
        }
        if ((dirtyFlags and 0x60000002L) != 0L) {
            // darkGreenButton is the end-align control, paired with alignEndCallback and the
            // slot-1 "end" test.
            RichTextToolPanel.setViewActivated(darkGreenButton, alignEndSelected)
        }
        if ((dirtyFlags and 0x60000004L) != 0L) {
            this.darkGreyButton.isEnabled = boldEnabled
        }
        if ((dirtyFlags and 0x60000000L) != 0L) {
            // When the view model was null, these locals are still null here, so this clears the
            // buttons' listeners rather than leaving ones bound to an old view model.
            this.darkGreyButton.setOnClickListener(bold)
            this.darkOrangeButton.setOnClickListener(bulletList)
            this.darkRedButton.setOnClickListener(indentDecrease)
            this.lightGreenButton.setOnClickListener(indentIncrease)
            this.lightGreyButton.setOnClickListener(italic)
            this.lightOrangeButton.setOnClickListener(orderedList)
            this.lightRedButton.setOnClickListener(strikethrough)
        }
        if ((dirtyFlags and 0x60100000L) != 0L) {
            // darkGreyButton is the bold control. BoldClickListener reads its isActivated to
            // decide the next bold state, so this line decides what the next click does.
            RichTextToolPanel.setViewActivated(darkGreyButton, boldSelected)
        }
        if ((dirtyFlags and 0x60000040L) != 0L) {
            this.darkOrangeButton.isEnabled = bulletListEnabled
        }
        if ((dirtyFlags and 0x60000080L) != 0L) {
            RichTextToolPanel.setViewActivated(darkOrangeButton, bulletListSelected)
        }
        if ((dirtyFlags and 0x60010000L) != 0L) {
            this.darkRedButton.isEnabled = decreaseIndentEnabled
        }
        if ((dirtyFlags and 0x60000020L) != 0L) {
            RichTextToolPanel.setViewActivated(darkRedButton, decreaseIndentSelected)
        }
        if ((dirtyFlags and 0x60000100L) != 0L) {
            this.lightBlueButton.isEnabled = lightBlueEnabled
        }
        if ((dirtyFlags and 0x70000000L) != 0L) {
            this.lightGreenButton.isEnabled = increaseIndentEnabled
        }
        if ((dirtyFlags and 0x60001000L) != 0L) {
            RichTextToolPanel.setViewActivated(lightGreenButton, increaseIndentSelected)
        }
        if ((dirtyFlags and 0x60000400L) != 0L) {
            this.lightGreyButton.isEnabled = italicEnabled
        }
        if ((dirtyFlags and 0x60000010L) != 0L) {
            RichTextToolPanel.setViewActivated(lightGreyButton, italicSelected)
        }
        if ((dirtyFlags and 0x60200000L) != 0L) {
            this.lightOrangeButton.isEnabled = orderedListEnabled
        }
        if ((dirtyFlags and 0x62000000L) != 0L) {
            RichTextToolPanel.setViewActivated(lightOrangeButton, orderedListSelected)
        }
        if ((dirtyFlags and 0x60400000L) != 0L) {
            this.lightRedButton.isEnabled = strikethroughEnabled
        }
        if ((dirtyFlags and 0x60004000L) != 0L) {
            RichTextToolPanel.setViewActivated(lightRedButton, strikethroughSelected)
        }
        if ((dirtyFlags and 0x60000200L) != 0L) {
            this.textLabel.isEnabled = textSizeEnabled
        }
        if ((dirtyFlags and 0x60000008L) != 0L) {
            // textLabel's text is set only when slot 3 or bits 29 and 30 are set, so a
            // toolbarEnabled change alone leaves the shown size as it was.
            this.textLabel.text = textSizeText
        }
        if ((dirtyFlags and 0x60000800L) != 0L) {
            // One enabled state drives two views: moreButton and titleText both follow
            // moreTextStyleEnabled.
            this.moreButton.isEnabled = moreTextStyleEnabled
            this.titleText.isEnabled = moreTextStyleEnabled
        }
        if ((dirtyFlags and 0x60020000L) != 0L) {
            this.subtitleText.isEnabled = blockQuoteEnabled
        }
        if ((dirtyFlags and 0x60008000L) != 0L) {
            // subtitleText is the block quote control: it gets blockQuoteCallback (index 5) and is
            // activated from quoteActive in slot 15.
            RichTextToolPanel.setViewActivated(subtitleText, blockQuoteSelected)
        }
        if ((dirtyFlags and 0x60002000L) != 0L) {
            // The four style views share one enabled state from slot 13, while each has its own
            // activated state from its selectedText marker below.
            this.hintText.isEnabled = textStyleEnabled
            this.captionText.isEnabled = textStyleEnabled
            this.valueText.isEnabled = textStyleEnabled
            this.statusText.isEnabled = textStyleEnabled
        }
        if ((dirtyFlags and 0x60000001L) != 0L) {
            // hintText pairs with index 4 (body_text), captionText with 3 (small_title), valueText
            // with 2 (subtitle) and statusText with 1 (title).
            RichTextToolPanel.setViewActivated(hintText, bodyTextSelected)
        }
        if ((dirtyFlags and 0x68000000L) != 0L) {
            RichTextToolPanel.setViewActivated(captionText, smallTitleSelected)
        }
        if ((dirtyFlags and 0x60800000L) != 0L) {
            RichTextToolPanel.setViewActivated(valueText, subtitleSelected)
        }
        if ((dirtyFlags and 0x61000000L) != 0L) {
            RichTextToolPanel.setViewActivated(statusText, titleSelected)
        }
    }

    /**
     * A null view model makes every case a no-op, and an index outside 1 to 7 matches nothing.
     * Each style key here becomes a selectedText marker when prefixed with "--textStyle"; for
     * example, index 3 sends "small_title", and captionText is activated when selectedText
     * contains "--textStylesmall_title".
     */
    override fun onItemClick(index: Int, view: View) {
        when (index) {

            2 -> {
                mViewModel?.applyTextStyle(view, "subtitle")
            }

            1 -> {
                mViewModel?.applyTextStyle(view, "title")
            }

            7 -> {
                mViewModel?.toggleTextAlign(view, "end")
            }

            6 -> {
                mViewModel?.toggleTextAlign(view, "center")
            }

            5 -> {
                // The block quote toggles to the opposite of the clicked view's current activated
                // state. No LiveData is written here, so the view's look changes only when
                // quoteActive changes.
                mViewModel?.richTextView?.setBlockQuote(!view.isActivated)
            }

            4 -> {
                mViewModel?.applyTextStyle(view, "body_text")
            }

            3 -> {
                mViewModel?.applyTextStyle(view, "small_title")
            }
        }
    }

    // callback impls
    class BulletListClickListener : View.OnClickListener {
        /**
         * Reading viewModel before executeBindings assigns it would throw
         * UninitializedPropertyAccessException. The same holds for every listener class below.
         */
        lateinit var viewModel: RichTextToolPanelViewModel
        override fun onClick(view: View) {
            // Only the rich text view is changed here. The button's activated state follows
            // bulletListActive in slot 7, which this listener does not write.
            viewModel.richTextView?.setBulletList(!view.isActivated)
        }
    }
    class ItalicClickListener : View.OnClickListener {
        lateinit var viewModel: RichTextToolPanelViewModel
        override fun onClick(view: View) {
            viewModel.richTextView?.setItalic(!view.isActivated)
            // Both lines read view.isActivated before any rebind runs, so the editor and
            // italicActive get the same value. The write reaches slot 4 and sets bit 4, and the
            // next pass re-activates lightGreyButton to match.
            viewModel.italicActive.value = !view.isActivated
        }
    }
    class BoldClickListener : View.OnClickListener {
        lateinit var viewModel: RichTextToolPanelViewModel
        override fun onClick(view: View) {
            // As with italic, boldActive is written so the button's activated state follows the
            // toggle through the bit-20 observer.
            viewModel.richTextView?.setBold(!view.isActivated)
            viewModel.boldActive.value = !view.isActivated
        }
    }
    class IndentIncreaseClickListener : View.OnClickListener {
        lateinit var viewModel: RichTextToolPanelViewModel
        override fun onClick(view: View) {
            // Indent changes push no LiveData here. The button state updates only if the view
            // model marks it; nothing does, so the indent buttons show no selected state.
            viewModel.richTextView?.increaseIndent()
        }
    }
    class StrikethroughClickListener : View.OnClickListener {
        lateinit var viewModel: RichTextToolPanelViewModel
        override fun onClick(view: View) {
            viewModel.richTextView?.setStrikethrough(!view.isActivated)
            // strikeActive is observed in slot 14, so this write updates lightRedButton's
            // activated state on the next pass.
            viewModel.strikeActive.value = !view.isActivated
        }
    }
    class IndentDecreaseClickListener : View.OnClickListener {
        lateinit var viewModel: RichTextToolPanelViewModel
        override fun onClick(view: View) {
            // Like IndentIncreaseClickListener, this calls only the rich text view and writes no
            // LiveData.
            viewModel.richTextView?.decreaseIndent()
        }
    }
    class OrderedListClickListener : View.OnClickListener {
        lateinit var viewModel: RichTextToolPanelViewModel
        override fun onClick(view: View) {
            // The toggle direction comes from lightOrangeButton's activated state, which follows
            // numberedActive in slot 25. This listener does not write that LiveData.
            viewModel.richTextView?.setOrderedList(!view.isActivated)
        }
    }

    companion object {
        /**
         * Maps layout ids to bindings positions for views that carry no binding tag. Each value
         * must be unique and below the 43 slots that the constructor requests.
         */
        @JvmField
        val VIEW_IDS = SparseIntArray()

        init {
            // Position 19 is mapped but not passed to the base constructor; of these ids, only
            // positions 20, 40 and 41 become typed fields.
            VIEW_IDS.put(R.id.panel_title_container, 19)
            VIEW_IDS.put(R.id.toolbar_panel_close, 20)
            VIEW_IDS.put(R.id.scroll_view, 21)
            VIEW_IDS.put(R.id.title_scroll_view, 22)
            VIEW_IDS.put(R.id.text_style_layout, 23)
            VIEW_IDS.put(R.id.scroll_text_style, 24)
            VIEW_IDS.put(R.id.ll_bold, 25)
            VIEW_IDS.put(R.id.ll_italic, 26)
            VIEW_IDS.put(R.id.ll_strikethrough, 27)
            VIEW_IDS.put(R.id.ll_text_background, 28)
            VIEW_IDS.put(R.id.btn_text_background, 29)
            VIEW_IDS.put(R.id.ll_background_color_picker, 30)
            VIEW_IDS.put(R.id.btn_background_color_picker, 31)
            VIEW_IDS.put(R.id.ll_underline, 32)
            VIEW_IDS.put(R.id.btn_underline, 33)
            VIEW_IDS.put(R.id.ll_underline_color_picker, 34)
            VIEW_IDS.put(R.id.btn_underline_color_picker, 35)
            VIEW_IDS.put(R.id.ll_wavy_line, 36)
            VIEW_IDS.put(R.id.btn_wavy_line, 37)
            VIEW_IDS.put(R.id.ll_wavy_line_color_picker, 38)
            VIEW_IDS.put(R.id.btn_wavy_line_color_picker, 39)
            VIEW_IDS.put(R.id.left_fade, 40)
            VIEW_IDS.put(R.id.right_fade, 41)
            VIEW_IDS.put(R.id.btn_text_color, 42)
        }
    }
}
