/*
 * Holds one Application instance, exposed read-only as application.
 */
package com.oplus.cloudkit.transformer

import android.app.Application

class ApplicationHolder(val application: Application)
