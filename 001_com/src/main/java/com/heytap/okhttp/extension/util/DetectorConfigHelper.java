/*
 * Fetches detector settings synchronously: it subscribes a callback to the Detector config source
 * built by the controller, waits on a one-count latch, then returns the entity the callback
 * stored.
 */
package com.heytap.okhttp.extension.util;

import com.heytap.nearx.http.detector.config.DetectorEntity;
import com.heytap.nearx.tangramconfig.TangramConfigCtrl;

import java.util.concurrent.CountDownLatch;

public final class DetectorConfigHelper {
   public static DetectorEntity toDetectorEntity(DetectorConfig config) {
      if (config != null) {
         DetectorEntity entity = new DetectorEntity();
         entity.copy(config.maxRecordsNum, config.updatePeriod, config.sampleRatio);
         return entity;
      }
      return null;
   }

   public static DetectorEntity fetchDetectorEntity(TangramConfigCtrl ctrl) {
      if (ctrl == null) {
         return null;
      }
      // The single-slot array lets the callback pass its result back to this method.
      DetectorEntity[] entities = {null};
      CountDownLatch latch = new CountDownLatch(1);
      ctrl.create(DetectorConfigSource.class, "Detector", 1).getData().subscribe(new DetectorConfigCallback(entities, latch));

      // Blocks until the config source has delivered its data.
      try {
         latch.await();
      } catch (InterruptedException e) {
         // Restores the interrupt flag, then returns whatever the slot holds, possibly null.
         Thread.currentThread().interrupt();
      }

      return entities[0];
   }
}
