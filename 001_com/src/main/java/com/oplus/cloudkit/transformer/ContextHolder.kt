/*
 * Holds one Application instance, exposed read-only under the name context.
 */
package com.oplus.cloudkit.transformer

import android.app.Application

class ContextHolder(val context: Application)
