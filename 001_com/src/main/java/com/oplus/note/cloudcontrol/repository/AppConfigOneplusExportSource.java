/*
 * Declares an observable that emits the rows of the annotated config code as AppConfigEntity2
 * lists.
 */
package com.oplus.note.cloudcontrol.repository;

import com.heytap.nearx.tangramconfig.anotation.Config;
import com.heytap.nearx.tangramconfig.observable.Observable;

import java.util.List;

@Config(configCode = "app_config_oneplus_export")
public interface AppConfigOneplusExportSource {
    Observable<List<AppConfigEntity2>> observeConfigs();
}
