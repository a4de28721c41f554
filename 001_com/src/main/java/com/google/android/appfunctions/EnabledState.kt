package com.google.android.appfunctions

/** The enabled state of an app function. */
enum class EnabledState {
  /**
   * The default enabled state of the app function.The state will inherit the default enabled value
   * defined in[AppFunction.enabledByDefault].
   */
  APP_FUNCTION_STATE_DEFAULT,
  /** The state of the app function is explicitly set to be enabled. */
  APP_FUNCTION_STATE_ENABLED,
  /** The state of the app function is explicitly set to be disabled. */
  APP_FUNCTION_STATE_DISABLED
}
