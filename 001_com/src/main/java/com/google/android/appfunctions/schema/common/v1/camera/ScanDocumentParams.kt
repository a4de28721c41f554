/*
 * Declares the AppSearch document that holds the parameters for a document scan. It carries only
 * the namespace and id keys that AppSearch requires.
 */
package com.google.android.appfunctions.schema.common.v1.camera

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Takes a picture of a document via the camera app. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.camera.ScanDocumentParams")
public class ScanDocumentParams
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = ""
) {

  override fun equals(other: Any?): Boolean {
    if (other !is ScanDocumentParams) {
      return false
    }
    // Any two instances compare equal because namespace and id are left out. hashCode agrees with
    // this by hashing no fields.
    return true
  }

  override fun hashCode(): Int {
    return Objects.hash()
  }
}
