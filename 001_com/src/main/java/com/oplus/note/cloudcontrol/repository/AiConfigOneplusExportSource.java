/*
 * Declares an observable that emits the rows of the config code in the annotation as
 * AiConfigEntity lists.
 */
package com.oplus.note.cloudcontrol.repository;

import com.heytap.nearx.tangramconfig.anotation.Config;
import com.heytap.nearx.tangramconfig.observable.Observable;

import java.util.List;

@Config(configCode = "ai_config_oneplus_export")
public interface AiConfigOneplusExportSource {
    Observable<List<AiConfigEntity>> observeConfigs();
}
