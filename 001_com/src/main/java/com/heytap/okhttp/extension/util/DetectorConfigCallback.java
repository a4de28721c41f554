/*
 * Receives the detector config list, converts it into the first slot of a shared array, and
 * releases a latch so a waiting thread can read that slot.
 */
package com.heytap.okhttp.extension.util;

import com.heytap.nearx.http.detector.config.DetectorEntity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function1;

public final class DetectorConfigCallback implements Function1 {
   public final DetectorEntity[] entities;
   public final CountDownLatch latch;

   public DetectorConfigCallback(DetectorEntity[] entities, CountDownLatch latch) {
      this.entities = entities;
      this.latch = latch;
   }

   @Override
   public final Object invoke(Object data) {
      List list = (List)data;
      // Only a one-element list is converted; null, empty or longer lists leave the slot
      // unchanged.
      if (list != null && list.size() == 1) {
         this.entities[0] = DetectorConfigHelper.toDetectorEntity((DetectorConfig)list.get(0));
      }
      // Counts down on every call, so the waiter is released even without a result.
      this.latch.countDown();
      return null;
   }
}
