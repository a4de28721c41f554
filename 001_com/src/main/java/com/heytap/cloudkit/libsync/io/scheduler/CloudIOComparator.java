/*
 * Orders queued transfer tasks so that the task whose transfer file has the higher priority value
 * is taken first.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;

import java.io.Serializable;
import java.util.Comparator;

class CloudIOComparator implements Comparator<CloudThreadPoolUtil.CloudFutureTask<?>>, Serializable {
  private static final long serialVersionUID = 1;

  public CloudIOComparator() {
  }

  @Override // java.util.Comparator
  public int compare(CloudThreadPoolUtil.CloudFutureTask<?> task1, CloudThreadPoolUtil.CloudFutureTask<?> task2) {
    // The subtraction is reversed: for priorities 5 and 2, compare(task5, task2) is 2 - 5 = -3, so
    // task5 sorts ahead. Both runnables must be ICloudIOTransferTask or the cast throws.
    return ((ICloudIOTransferTask) task2.runnable).getCloudIOFile().getPriority()
        - ((ICloudIOTransferTask) task1.runnable).getCloudIOFile().getPriority();
  }
}
