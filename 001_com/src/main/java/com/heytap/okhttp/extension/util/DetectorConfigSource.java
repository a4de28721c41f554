/*
 * Config source whose getData emits lists of DetectorConfig to subscribers.
 */
package com.heytap.okhttp.extension.util;

import com.heytap.nearx.tangramconfig.observable.Observable;

import java.util.List;

public interface DetectorConfigSource {
   Observable<List<DetectorConfig>> getData();
}
