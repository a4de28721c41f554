/*
 * Exposes the annotated config code's rows as an observable stream of AiConfigEntity lists.
 */
package com.oplus.note.cloudcontrol.repository;

import com.heytap.nearx.tangramconfig.anotation.Config;
import com.heytap.nearx.tangramconfig.observable.Observable;

import java.util.List;

@Config(configCode = "ai_config")
public interface AiConfigSource {
    Observable<List<AiConfigEntity>> observeConfigs();
}
