package com.oplus.compat.api

/**
 * Compatible interface for android.os.SystemProperties.
 */

interface SystemPropertyCompat : SystemPropertyApi
