package com.nearme.note.appwidget.notewidget

import android.appwidget.AppWidgetProvider

/**
 * A widget provider with nothing to show. Switching it off and on again after an app update makes
 * the launcher reload the app's widget previews.
 */
class EmptyWidgetReceiver : AppWidgetProvider()
