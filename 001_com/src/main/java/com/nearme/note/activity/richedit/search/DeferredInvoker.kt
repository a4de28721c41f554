package com.nearme.note.activity.richedit.search

import android.content.Context
import android.graphics.RectF
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.SavePaintDrawingsForShareCallback

/**
 * A no-argument callable whose kind picks what it does with first and second; the casts throw if
 * their types do not match kind.
 */
class DeferredInvoker(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) : () -> Any?
{
	override fun invoke(): Any? = when (kind)
	{
		0 -> ThirdLogSearchController.obtainSearchViewModel(first as SearchViewModel, second as ThirdLogSearchController)
		1 -> WVNoteViewEditFragment.forwardAigcShareMenu(first as WVNoteViewEditFragment, second as ContentFrameLayout)
		2 -> WVNoteViewEditFragment.forwardContextSetup(first as Context, second as WVNoteViewEditFragment)
		3 -> SavePaintDrawingsForShareCallback.invokeDrawingsSaveSuccess(first as NewPaintFragment, second as List<*>)
		// Kinds 4 and above only build a log message string from their two arguments.
		4 ->
		{
			val src = first as RectF
			val dst = second as RectF
			"buildClipAnimator:src:$src,dst:$dst"
		}

		else ->
		{
			val scaleType = first as String
			val array = second as FloatArray
			"by $scaleType : ${array.contentToString()}"
		}
	}
}
