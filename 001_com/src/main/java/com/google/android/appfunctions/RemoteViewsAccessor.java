package com.google.android.appfunctions;

import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * Accesses a parcelable `RemoteViews` from a `Bundle`.
 */
public final class RemoteViewsAccessor {

  public static Object getParcelableRemoteViews(
      Bundle replyMetadata, String key) {
    // Returns null when the key is absent or the value is not a RemoteViews.
    return replyMetadata.getParcelable(key, RemoteViews.class);
  }
}
