/*
 * Routes a function identifier to the matching NoteAppFunctions method. It pulls that method's
 * single argument out of the parameters map by a fixed key and casts it to the expected type. A
 * new NoteAppFunctions is created for every call, so no state is kept between invocations. The
 * advertised identifier set lists the same four identifiers the dispatch handles.
 */
package seldalor

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.internal.AppFunctionInvoker
import com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams
import com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams
import com.oplus.note.gemini.NoteAppFunctions

public class _com_oplus_note_gemini_AppSchemaFunctions_AppFunctionInvoker_Impl : AppFunctionInvoker {
  public override val supportedFunctionIds: Set<String> = setOf(
    "com.oplus.note.gemini#NoteAppFunctions_createNote",
    "com.oplus.note.gemini#NoteAppFunctions_findNotes",
    "com.oplus.note.gemini#NoteAppFunctions_showNote",
    "com.oplus.note.gemini#NoteAppFunctions_getNotes"
  )

  public override suspend fun unsafeInvoke(
    appFunctionContext: AppFunctionContext,
    functionIdentifier: String,
    parameters: Map<String, Any?>
  ): Any? {
    when (functionIdentifier) {
      "com.oplus.note.gemini#NoteAppFunctions_createNote" -> {
        // A missing key yields null, and the cast to a non-null type then throws instead of
        // passing null on.
        val composite_arg = parameters["createNoteParams"] as CreateNoteParams
        return NoteAppFunctions().createNote(appFunctionContext, composite_arg)
      }

      "com.oplus.note.gemini#NoteAppFunctions_getNotes" -> {
        // At runtime only the List itself is checked by this cast; the element types are not
        // verified.
        val composite_arg = parameters["noteIds"] as List<String>
        return NoteAppFunctions().getNotes(appFunctionContext, composite_arg)
      }

      "com.oplus.note.gemini#NoteAppFunctions_findNotes" -> {
        val composite_arg = parameters["findNotesParams"] as FindNotesParams
        return NoteAppFunctions().findNotes(appFunctionContext, composite_arg)
      }

      "com.oplus.note.gemini#NoteAppFunctions_showNote" -> {
        val composite_arg = parameters["noteId"] as String
        return NoteAppFunctions().showNote(appFunctionContext, composite_arg)
      }

      else -> {}
    }
    // Reached only when no branch returned, that is, for an identifier outside the four handled
    // ones.
    throw IllegalArgumentException("Function [${functionIdentifier}] is not available.")
  }
}
