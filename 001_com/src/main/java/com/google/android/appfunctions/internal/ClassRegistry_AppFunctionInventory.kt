package com.google.android.appfunctions.internal

import seldalor._com_oplus_note_gemini_AppSchemaFunctions_AppFunctionInventory_Impl

/**
 * @exclude This is internal only and we use it in the generated code be careful when
 *   modify/remove it.
 */
class ClassRegistry_AppFunctionInventory : ClassRegistry<AppFunctionInventory> {
  /**
   * Holds exactly one generated inventory; adding another schema source means appending its
   * implementation here.
   */
  override val registered: List<AppFunctionInventory> = listOf(
      _com_oplus_note_gemini_AppSchemaFunctions_AppFunctionInventory_Impl())
}
