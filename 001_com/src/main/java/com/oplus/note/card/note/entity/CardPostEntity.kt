/*
 * Holds a card id, an optional page id and the JSON data to post.
 */
package com.oplus.note.card.note.entity

import org.json.JSONObject

data class CardPostEntity(val cardId: String, val pageId: String?, val cardData: JSONObject)
