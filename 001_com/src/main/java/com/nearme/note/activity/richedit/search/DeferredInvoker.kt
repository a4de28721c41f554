package com.nearme.note.activity.richedit.search

import android.content.Context
import android.graphics.RectF
import android.util.Log
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WVSearchOperationController
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.SavePaintDrawingsForShareListener
import androidx.lifecycle.ViewModelProvider
import com.oplus.note.logger.NoteLoggers

/**
 * A no-argument callable whose kind picks what it does with first and second; the casts throw if
 * their types do not match kind.
 */
class DeferredInvoker(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) : () -> Any?
{
	override fun invoke(): Any? = when (kind)
	{
		// The search controller's view model: the one given, else the detail fragment's own.
		0 -> (first as SearchViewModel?)
			?: ViewModelProvider((second as ThirdLogSearchController).thirdLog)[SearchViewModel::class.java]
		// The AI share menu was dismissed: its anchor leaves the content layout.
		1 ->
		{
			val layout = second as ContentFrameLayout
			NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onDismiss")
			(first as WVNoteViewEditFragment).aigcShareAnchor?.also { layout.removeView(it) }
			Unit
		}
		2 -> WVNoteViewEditFragment.forwardContextSetup(first as Context, second as WVNoteViewEditFragment)
		3 ->
		{
			val fragment = first as NewPaintFragment
			@Suppress("UNCHECKED_CAST")
			SavePaintDrawingsForShareListener(fragment).invokeDrawingsSaveSuccess(fragment, second as List<String>)
		}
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

/**
 * The search panel that the editor's web container is bound to: the fragment's in-note search
 * controller, made for it on first use where the fragment has none yet.
 */
internal fun WVNoteViewEditFragment.Companion.forwardContextSetup(
    context: Context,
    fragment: WVNoteViewEditFragment
): WVSearchOperationController {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "bind search panel in ${context.javaClass.simpleName}")
    return fragment.webSearchOperationController
        ?: WVSearchOperationController(fragment).also { fragment.webSearchOperationController = it }
}
