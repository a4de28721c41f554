package com.google.android.appfunctions;

import androidx.appsearch.app.AppSearchDocumentClassMap;

import com.google.auto.service.AutoService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a service so the class map is found at runtime without an explicit reference.
 */
@AutoService(AppSearchDocumentClassMap.class)
public final class $$__AppSearch__DocumentClassMap_6127973e048bee759ee24aea828057cfd7e1bfb18ec65f4918f801cb0d6f942b_0 extends AppSearchDocumentClassMap {
  /**
   * Get the mapping from AppSearch schema name to the names of its document classes.
   *
   * @return The mapping from AppSearch schema name to the names of its document classes.
   */
  @Override
  public Map<String, List<String>> getMap() {
    // Keys are schema names and values are the fully qualified class names that map to them; both
    // must match each factory's SCHEMA_NAME and class.
    Map<String, List<String>> ret = new HashMap<>();
    ret.put("AppFunctionMetadata", Arrays.asList("com.google.android.appfunctions.AppFunctionMetadata"));
    ret.put("AppFunctionDataTypeMetadata", Arrays.asList("com.google.android.appfunctions.AppFunctionDataTypeMetadata"));
    ret.put("AppFunctionParameterMetadata", Arrays.asList("com.google.android.appfunctions.AppFunctionParameterMetadata"));
    return ret;
  }
}
