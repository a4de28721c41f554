package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * An callback to get an successd response or an error response.
 */
public interface ResultCallback<T> {
  /**
   * called successd using a object with Generics.
   */
  void onSuccess(@NonNull T result);

  /**
   * called failed with an exception.
   */
  void onError(@NonNull CloudKitError exception);

}
