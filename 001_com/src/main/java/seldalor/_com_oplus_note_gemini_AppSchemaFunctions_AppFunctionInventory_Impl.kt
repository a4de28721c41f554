/*
 * Describes four note functions to the app-functions runtime. Each gets an id built from package,
 * class and method, a schema namespace, its parameter list and a return data type.
 * functionToMetadataMap then ties the NoteAppFunctions callable references to those descriptions.
 * Each parameter list is declared before the metadata that reads it, because Kotlin initializes
 * properties from top to bottom. The numeric type codes and boolean flags pass straight to the
 * library constructors, and the entries differ only in those values and in the named schema types.
 */
package seldalor

import com.google.android.appfunctions.AppFunctionDataTypeMetadata
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata
import com.google.android.appfunctions.internal.AppFunctionInventory
import com.oplus.note.gemini.NoteAppFunctions
import kotlin.Function

public class `_com_oplus_note_gemini_AppSchemaFunctions_AppFunctionInventory_Impl` :
    AppFunctionInventory {
  /**
   * One parameter, with the same name as its key, typed as the createNoteParams schema object, and
   * with an empty description string.
   */
  val createNoteParameters:
      List<AppFunctionParameterMetadata> =
      listOf(
          AppFunctionParameterMetadata(
              "createNoteParams",
              "androidx.appsearch.functions",
              "createNoteParams",
              "",
              AppFunctionDataTypeMetadata(
                  "com.oplus.note.gemini#NoteAppFunctions_createNote#PARAMETER_TYPE",
                  "androidx.appsearch.functions",
                  3,
                  false,
                  false,
                  "com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams",
              ),
          ),
      )

  /**
   * The third argument is true for all four functions here, and the return type names the Note
   * schema object with both flags false.
   */
  private val createNoteMetadata: AppFunctionMetadata = AppFunctionMetadata(
      "com.oplus.note.gemini#NoteAppFunctions_createNote",
      "androidx.appsearch.functions",
      true,
      "",
      createNoteParameters,
      AppFunctionDataTypeMetadata(
          "com.oplus.note.gemini#NoteAppFunctions_createNote#RETURN_TYPE",
          "androidx.appsearch.functions",
          3,
          false,
          false,
          "com.google.android.appfunctions.schema.common.v1.notes.Note",
      ),
  )

  val findNotesParameters:
      List<AppFunctionParameterMetadata> =
      listOf(
          AppFunctionParameterMetadata(
              "findNotesParams",
              "androidx.appsearch.functions",
              "findNotesParams",
              "",
              AppFunctionDataTypeMetadata(
                  "com.oplus.note.gemini#NoteAppFunctions_findNotes#PARAMETER_TYPE",
                  "androidx.appsearch.functions",
                  3,
                  false,
                  false,
                  "com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams",
              ),
          ),
      )

  /**
   * Same shape as createNote, except that the first flag of the return type is true where
   * createNote's is false.
   */
  private val findNotesMetadata: AppFunctionMetadata = AppFunctionMetadata(
      "com.oplus.note.gemini#NoteAppFunctions_findNotes",
      "androidx.appsearch.functions",
      true,
      "",
      findNotesParameters,
      AppFunctionDataTypeMetadata(
          "com.oplus.note.gemini#NoteAppFunctions_findNotes#RETURN_TYPE",
          "androidx.appsearch.functions",
          3,
          true,
          false,
          "com.google.android.appfunctions.schema.common.v1.notes.Note",
      ),
  )

  /**
   * noteId has no schema type name and uses type code 8, unlike the 3 on the createNote and
   * findNotes parameters.
   */
  val showNoteParameters: List<AppFunctionParameterMetadata> =
      listOf(
          AppFunctionParameterMetadata(
              "noteId",
              "androidx.appsearch.functions",
              "noteId",
              "",
              AppFunctionDataTypeMetadata(
                  "com.oplus.note.gemini#NoteAppFunctions_showNote#PARAMETER_TYPE",
                  "androidx.appsearch.functions",
                  8,
                  false,
                  false,
                  null,
              ),
          ),
      )

  /**
   * Return type code 9 with no schema name, the only return type here that isn't the Note schema.
   */
  private val showNoteMetadata: AppFunctionMetadata = AppFunctionMetadata(
      "com.oplus.note.gemini#NoteAppFunctions_showNote",
      "androidx.appsearch.functions",
      true,
      "",
      showNoteParameters,
      AppFunctionDataTypeMetadata(
          "com.oplus.note.gemini#NoteAppFunctions_showNote#RETURN_TYPE",
          "androidx.appsearch.functions",
          9,
          false,
          false,
          null,
      ),
  )

  /**
   * Same type code as noteId, but with the first flag true.
   */
  val getNotesParameters: List<AppFunctionParameterMetadata> =
      listOf(
          AppFunctionParameterMetadata(
              "noteIds",
              "androidx.appsearch.functions",
              "noteIds",
              "",
              AppFunctionDataTypeMetadata(
                  "com.oplus.note.gemini#NoteAppFunctions_getNotes#PARAMETER_TYPE",
                  "androidx.appsearch.functions",
                  8,
                  true,
                  false,
                  null,
              ),
          ),
      )

  /**
   * The return type matches findNotes's exactly, apart from the id.
   */
  private val getNotesMetadata: AppFunctionMetadata = AppFunctionMetadata(
      "com.oplus.note.gemini#NoteAppFunctions_getNotes",
      "androidx.appsearch.functions",
      true,
      "",
      getNotesParameters,
      AppFunctionDataTypeMetadata(
          "com.oplus.note.gemini#NoteAppFunctions_getNotes#RETURN_TYPE",
          "androidx.appsearch.functions",
          3,
          true,
          false,
          "com.google.android.appfunctions.schema.common.v1.notes.Note",
      ),
  )

  /**
   * Keys are callable references cast to Function<Any>, so a lookup must use a reference to the
   * same NoteAppFunctions member, and renaming a member without updating the string ids above puts
   * the two out of step.
   */
  public override val functionToMetadataMap: Map<Function<Any>, AppFunctionMetadata> = mapOf(
      (NoteAppFunctions::createNote as Function<Any>) to createNoteMetadata,
      (NoteAppFunctions::findNotes as Function<Any>) to findNotesMetadata,
      (NoteAppFunctions::showNote as Function<Any>) to showNoteMetadata,
      (NoteAppFunctions::getNotes as Function<Any>) to getNotesMetadata,
  )
}
