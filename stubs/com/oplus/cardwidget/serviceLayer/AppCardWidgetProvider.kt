// Stand-in for the card widget SDK's provider (outside SDK, not in the tree). The card host calls it with the card
// lifecycle; here a caller does, through call(): "subscribed", "unSubscribed" and "onResume" with the widget code as
// arg, "onCardsObserve" with the codes joined by "," as arg.
package com.oplus.cardwidget.serviceLayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log

abstract class AppCardWidgetProvider : ContentProvider() {

    abstract fun getCardLayoutName(widgetCode: String): String

    open fun onResume(context: Context, widgetCode: String) {
    }

    open fun subscribed(context: Context, widgetCode: String) {
        Log.d(TAG, "subscribed $widgetCode")
    }

    open fun unSubscribed(context: Context, widgetCode: String) {
        Log.d(TAG, "unSubscribed $widgetCode")
    }

    open fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        Log.d(TAG, "onCardsObserve $widgetCodes")
    }

    private val showedCards = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** The widget codes of the cards on screen, as the lifecycle calls have reported them. */
    fun getShowedCardList(): List<String> = showedCards.toList()

    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val context = context ?: return null
        when (method) {
            "subscribed" -> arg?.let { showedCards.addIfAbsent(it); subscribed(context, it) }
            "unSubscribed" -> arg?.let { showedCards.remove(it); unSubscribed(context, it) }
            "onResume" -> arg?.let { onResume(context, it) }
            "onCardsObserve" -> arg?.split(",")?.filter { it.isNotBlank() }.orEmpty().let { codes ->
                showedCards.retainAll(codes.toSet())
                showedCards.addAllAbsent(codes)
                onCardsObserve(context, codes)
            }
            else -> return super.call(method, arg, extras)
        }
        return Bundle()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    private companion object {
        const val TAG = "AppCardWidgetProvider"
    }
}
