package com.google.android.appfunctions;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Accesses a parcelable `Bitmap` from a `Bundle`.
 */
public final class BitmapAccessor {

  public static Object getParcelableBitmap(
      Bundle replyMetadata, String key) {
    // Returns null when the key is absent or the value is not a Bitmap.
    return replyMetadata.getParcelable(key, Bitmap.class);
  }
}
