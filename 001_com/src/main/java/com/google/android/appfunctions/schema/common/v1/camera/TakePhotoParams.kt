package com.google.android.appfunctions.schema.common.v1.camera

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Takes a picture via the camera app. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.camera.TakePhotoParams")
public class TakePhotoParams
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = "",
  /**
   * How long to wait before snapping a picture (selfie timer).
   * Units: seconds.
   */
  @Document.LongProperty
  public val delaySeconds: Int? = null
) {

  override fun equals(other: Any?): Boolean {
    if (other !is TakePhotoParams) {
      return false
    }
    // Only delaySeconds is compared, so namespace and id never affect equality; two null delays
    // count as equal.
    return delaySeconds == other.delaySeconds
  }

  override fun hashCode(): Int {
    // Hashes exactly the field used by equals so equal instances land in the same bucket.
    return Objects.hash(delaySeconds)
  }
}
