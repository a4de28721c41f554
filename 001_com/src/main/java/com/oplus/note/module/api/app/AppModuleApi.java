/*
 * Factory type that builds AppModule instances from a Context through ModuleApi.
 */
package com.oplus.note.module.api.app;

import com.oplus.note.module.api.ModuleApi;

public interface AppModuleApi extends ModuleApi<AppModule> {
}
