/*
 * Holds no-argument callbacks that carry two bound values and a caseIndex; invoke() casts the
 * values and runs the chosen branch. The last branch lazily inflates an empty-content view from a
 * ViewStub, attaches a click listener and returns the view.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless.IOSWirelessHtmlAnalyzeUtil
import com.oplus.note.view.EmptyContentView
import com.oplus.note.view.EmptyContentViewLazyLoader
import org.jsoup.nodes.Element

/**
 * 按 [caseIndex] 分派到对应的携带两个前置参数的无参回调逻辑.
 */
class CoverPaintSupplier3(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (caseIndex) {
        // This branch reads the two bound values in reverse order: the fragment is secondArg and
        // the data firstArg.
        0 -> WVNoteViewEditFragmentCoverPaint.onRichDataLoaded(secondArg as WVNoteViewEditFragmentCoverPaint, firstArg as RichData)
        1 -> IOSWirelessHtmlAnalyzeUtil.parseGenericChildren(firstArg as Element, secondArg as IOSWirelessHtmlAnalyzeUtil)
        else -> {
            val loader = firstArg as EmptyContentViewLazyLoader
            val listener = secondArg as EmptyContentView.EmptyContentOnClickListener?
            val emptyContentView = loader.viewStub.inflate() as EmptyContentView
            // The listener may be null and is passed on as is.
            emptyContentView.setPageClickListener(listener)
            emptyContentView
        }
    }
}
