/*
 * Exposes the annotated config code's rows as an observable stream of AppConfigEntity2 lists.
 */
package com.oplus.note.cloudcontrol.repository;

import com.heytap.nearx.tangramconfig.anotation.Config;
import com.heytap.nearx.tangramconfig.observable.Observable;

import java.util.List;

@Config(configCode = "app_config")
public interface AppConfigSource {
    Observable<List<AppConfigEntity2>> observeConfigs();
}
