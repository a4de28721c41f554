/*
 * Holds detector settings read from config data; FieldIndex numbers the fields 1 to 3, and
 * sampleRatio starts at zero.
 */
package com.heytap.okhttp.extension.util;

import com.heytap.nearx.tangramconfig.anotation.FieldIndex;

public final class DetectorConfig {
   @FieldIndex(
      index = 1
   )
   public int maxRecordsNum = 1000;
   @FieldIndex(
      index = 2
   )
   public int updatePeriod = 10000;
   @FieldIndex(
      index = 3
   )
   public int sampleRatio;
}
