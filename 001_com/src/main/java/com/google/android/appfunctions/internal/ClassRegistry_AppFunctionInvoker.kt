package com.google.android.appfunctions.internal

import seldalor._com_oplus_note_gemini_AppSchemaFunctions_AppFunctionInvoker_Impl

/**
 * @exclude This is internal only and we use it in the generated code be careful when
 *   modify/remove it.
 */
class ClassRegistry_AppFunctionInvoker : ClassRegistry<AppFunctionInvoker> {
  /**
   * Holds exactly one generated invoker; each registered invoker should cover a distinct set of
   * function ids.
   */
  override val registered: List<AppFunctionInvoker> = listOf(
      _com_oplus_note_gemini_AppSchemaFunctions_AppFunctionInvoker_Impl())
}
