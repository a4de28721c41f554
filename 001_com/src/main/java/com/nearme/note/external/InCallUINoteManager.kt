/*
 * Reads the call details that the in-call screen puts on a create-note Intent, and sends a created
 * note's guid back to the phone app as explicit broadcasts. When a call id is present,
 * notifyPhoneWithNoteGuid sends to the current receiver and then calls the legacy sender, so both
 * receivers are targeted. Each broadcast swallows its own exceptions. resolvePhoneCallHintMessage
 * combines the contacts string with the parsed call type to choose the localized hint text.
 */
package com.nearme.note.external

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.nearme.note.util.IntentParamsUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * [Intent] management object of record while phone is calling.
 */
object InCallUINoteManager {

    private const val EXTRA_CALL_TYPE = "call_type"

    private const val EXTRA_PHONE_CALLID = "call_id"

    private const val EXTRA_PHONE_CONTACTS = "phone_contacts"

    private const val EXTRA_NOTE_GUID = "guid"

    private const val PHONE_PACKAGE_NAME = "com.android.incallui"

    private const val PHONE_GUID_ACTION = "oplus.intent.action.NOTE_GUID"

    private const val PHONE_GUID_ACTION_LEGACY = "oppo.intent.action.NOTE_GUID"

    /**
     * Marks Int values as one of the companion constants. parseCallType returns -1 for a null
     * intent or a missing extra, which lies outside this set.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CallType {
        companion object {
            /**
             * Possible value of [EXTRA_CALL_TYPE]
             */
            const val INCOMING_CALL = 0

            /**
             * Possible value of [EXTRA_CALL_TYPE]
             */
            const val OUTGOING_CALL = 1

            /**
             * Possible value of [EXTRA_CALL_TYPE]
             */
            const val CONFERENCE_CALL = 2
        }
    }

    /**
     * Parse [EXTRA_PHONE_CONTACTS] from [intent]
     */
    fun parsePhoneContacts(intent: Intent?): String {
        if (intent == null) {
            return ""
        }
        // A null intent gives an empty string, the same result as an intent without the contacts
        // extra.
        return IntentParamsUtil.getStringExtra(intent, EXTRA_PHONE_CONTACTS, "")
    }

    /**
     * Parse [CallType] from [intent]
     */
    @VisibleForTesting
    @CallType
    fun parseCallType(intent: Intent?): Int {
        if (intent == null) {
            return -1
        }
        return IntentParamsUtil.getIntExtra(intent, EXTRA_CALL_TYPE, -1)
    }

    /**
     * Parse phone call id from [intent]
     */
    fun parsePhoneCallId(intent: Intent?): String {
        if (intent == null) {
            return ""
        }
        return IntentParamsUtil.getStringExtra(intent, EXTRA_PHONE_CALLID, "")
    }

    /**
     * Notify phone call while we create note to it.
     */
    fun notifyPhoneWithNoteGuid(context: Context, phoneCallId: String?, guid: String) {
        // A null or empty call id returns before either broadcast, so the legacy notification is
        // skipped as well.
        if (phoneCallId == null || phoneCallId.isEmpty()) {
            return
        }
        try {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "InCallUINoteManager",
                "notifyPhoneWithNoteGuid guid = $guid"
            )
            // An explicit component plus the action addresses only the in-call UI receiver. The
            // call id goes back under the same extra key that parsePhoneCallId reads.
            val intent = Intent()
            intent.action = PHONE_GUID_ACTION
            val componentName =
                ComponentName(
                    PHONE_PACKAGE_NAME,
                    "com.android.incallui.oplus.share.OplusNoteGuidReceiver"
                )
            intent.component = componentName
            intent.putExtra(EXTRA_NOTE_GUID, guid)
            intent.putExtra(EXTRA_PHONE_CALLID, phoneCallId)
            context.sendBroadcast(intent)
        } catch (ex: Exception) {
        }
        // This call sits outside the try, so the legacy broadcast is still attempted when the
        // first send threw.
        notifyPhoneWithNoteGuidLegacy(context, phoneCallId, guid)
    }

    /**
     * Notify the legacy phone receiver with the note guid.
     */
    private fun notifyPhoneWithNoteGuidLegacy(context: Context, phoneCallId: String?, guid: String) {
        try {
            if (phoneCallId == null || phoneCallId.isEmpty()) {
                return
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "InCallUINoteManager",
                "notifyPhoneWithNoteGuidLegacy guid = $guid"
            )
            val intent = Intent()
            // Uses the legacy action and receiver class, with the same two extras as the current
            // broadcast.
            intent.action = PHONE_GUID_ACTION_LEGACY
            val componentName =
                ComponentName(
                    PHONE_PACKAGE_NAME,
                    "com.android.incallui.oppo.share.OppoNoteGuidReceiver"
                )
            intent.component = componentName
            intent.putExtra(EXTRA_NOTE_GUID, guid)
            intent.putExtra(EXTRA_PHONE_CALLID, phoneCallId)
            context.sendBroadcast(intent)
        } catch (ex: Exception) {
        }
    }

    /**
     * Build hint display for external creating note.
     */
    fun resolvePhoneCallHintMessage(
        context: Context,
        phoneContacts: String,
        intent: Intent?
    ): String {
        // Contacts are comma separated. For example, "A,B" splits into two entries and picks the
        // multi-contact hint whatever the call type. "A", or an empty string (which splits into
        // one empty entry), falls through to the call-type switch.
        val tmpContacts = phoneContacts.split(",")
        return if (tmpContacts.size > 1) {
            context.getString(
                R.string.note_edit_hint_from_phone_multi_contacts,
                phoneContacts
            )
        } else {
            when (val tmpType = parseCallType(intent)) {
                CallType.INCOMING_CALL -> context.getString(
                    R.string.note_edit_hint_from_phone_incoming_call,
                    phoneContacts
                )

                // Conference and outgoing calls share the outgoing hint. A -1 or any other value
                // gives an empty hint.
                CallType.CONFERENCE_CALL, CallType.OUTGOING_CALL -> context.getString(
                    R.string.note_edit_hint_from_phone_outgoing_call,
                    phoneContacts
                )

                else -> ""
            }
        }
    }
}
