/*
 * Factory type that builds EditorModule instances from a Context through ModuleApi.
 */
package com.oplus.note.module.api.editor;

import com.oplus.note.module.api.ModuleApi;

public interface EditorModuleApi extends ModuleApi<EditorModule> {
}
