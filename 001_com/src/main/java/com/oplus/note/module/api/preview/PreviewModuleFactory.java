/*
 * Factory type that builds ImagePreviewLauncher instances from a Context through ModuleApi.
 */
package com.oplus.note.module.api.preview;

import com.oplus.note.module.api.ModuleApi;

public interface PreviewModuleFactory extends ModuleApi<ImagePreviewLauncher> {
}
