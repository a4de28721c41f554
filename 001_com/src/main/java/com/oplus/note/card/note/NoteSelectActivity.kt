/*
 * Opens a bottom-sheet selection panel for a card. onCreate maps the intent action to a card kind
 * (1, 2 or 3), then works out a card id and the bound folder or note id from intent extras and the
 * cards saved in NoteCardPrefs. It passes these, with the action, to a NoteSelectPanelFragment.
 * The panel sits inside a COUIBottomSheetDialogFragment that is reused from the fragment manager
 * by tag when one exists, and actions that have a tracking value also send a statistics event.
 * bottomSheet is the only state kept across calls, and onDestroy dismisses it.
 */
package com.oplus.note.card.note

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.nearme.note.util.IntentParamsUtil
import com.oplus.note.card.note.utils.NoteCardPrefs
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.statistics.OplusTrack

class NoteSelectActivity: EdgeToEdgeActivity(){

    /**
     * Kept so that an earlier sheet can be dismissed before a new one is set up, and so that the
     * sheet can be dismissed again in onDestroy.
     */
    private var bottomSheet: COUIBottomSheetDialogFragment?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both are assigned in every branch of the when below, which is why they need no initial
        // values.
        var cardId:String
        var folderGuidORNoteId:String
        val uiMode = this.resources.configuration.uiMode
        val action = intent.action
        NoteLoggers.untitledLogger.log(Log.DEBUG,"NoteSelectActivity","getCardFrom action:$action")
        // For example, selectNote maps to 2 and quick.selectNotebook maps to 3, while a null or
        // any other action, including assistantScreen.selectNotebook, falls to 1.
        val cardFrom = when(action){
            "com.oplus.note.action.card.note.selectNotebook2x4"->2
            "com.oplus.note.action.card.note.selectNotebook4x4"->2
            "com.oplus.note.action.card.note.selectNote"->2
            "com.oplus.note.action.card.note.quick.selectNotebook"->3
            else->1
        }
        when (cardFrom) {
            2 -> {
                // With no cardName extra, the card id is rebuilt from the int extras and matched
                // against the saved cards; with a cardName, the cardId string extra is used
                // directly.
                val cardName = IntentParamsUtil.getStringExtra(
                        intent,
                        "cardName",
                        ""
                    )
                if(cardName.isNullOrEmpty()){
                    val rawCardId =
                        IntentParamsUtil.getIntExtra(intent, "cardId", 0)
                    val hostId = IntentParamsUtil.getIntExtra(intent, "hostId", 0)
                    // The result is not looked up exactly but compared by prefix against the keys
                    // of every saved card.
                    val widgetCardId = androidx.core.content.res.c.d(
                        2,
                        rawCardId,
                        IntentParamsUtil.getIntExtra(intent, "cardType", 0),
                        hostId
                    )
                    val map = NoteCardPrefs.getAllCards(this)
                    // These stay empty when there are no saved cards or none of them match.
                    cardId = ""
                    folderGuidORNoteId = ""
                    if(map != null){
                        // a saved card matches when one id is a prefix of the other
                        val cardData = map.entries?.firstOrNull { entry ->
                            if (widgetCardId.length > entry.key.length) widgetCardId.startsWith(entry.key) else entry.key.startsWith(widgetCardId)
                        }
                        if (cardData != null) {
                            cardId = cardData.key
                            // Only String values are read: their text goes through c.h, and the
                            // first component of its result becomes the folder or note id.
                            if(cardData.value!=null && cardData.value is String){
                                val jsonStr:String = cardData.value.toString()
                                val folderInfo = androidx.core.content.res.c.h(jsonStr)
                                folderGuidORNoteId = folderInfo.first
                            }
                        }
                    }
                }else{
                    // A missing extra gives an empty cardId.
                    cardId = intent.getStringExtra("cardId")?:""
                    val folderGuid = NoteCardPrefs.getAllCards(this)?.get(cardId)
                    folderGuidORNoteId = ""
                    // An absent or non-String entry leaves the id empty.
                    if (folderGuid != null && folderGuid is String) {
                        val folderInfo = androidx.core.content.res.c.h(folderGuid)
                        folderGuidORNoteId = folderInfo.first
                    }
                }
            }
            3 -> {
                // Without any extras, both ids stay empty instead of being built from zero
                // defaults.
                if(intent.extras!=null){
                    val rawCardId =
                        IntentParamsUtil.getIntExtra(intent, "cardId", 0)
                    val hostId = IntentParamsUtil.getIntExtra(intent, "hostId", 0)
                    // The first argument, 3, matches this branch's card kind, as 2 and 1 do in the
                    // other branches.
                    cardId = androidx.core.content.res.c.d(
                        3,
                        rawCardId,
                        IntentParamsUtil.getIntExtra(intent, "cardType", 0),
                        hostId
                    )
                    // The stored value is cast to String, and an empty result is then replaced
                    // with the fixed constant below.
                    folderGuidORNoteId = NoteCardPrefs.getCardOrDefault(this,cardId, defValue = "") as String
                    if(TextUtils.isEmpty(folderGuidORNoteId)){
                        folderGuidORNoteId = "00000000_0000_0000_0000_000000000000"
                    }
                }else{
                    cardId = ""
                    folderGuidORNoteId = ""
                }
            }
            1 -> {
                if(intent.extras!=null) {
                    val rawCardId =
                        IntentParamsUtil.getIntExtra(intent, "cardId", 0)
                    val hostId = IntentParamsUtil.getIntExtra(intent, "hostId", 0)
                    cardId = androidx.core.content.res.c.d(
                        1,
                        rawCardId,
                        IntentParamsUtil.getIntExtra(intent, "cardType", 0),
                        hostId
                    )
                    // Here the constant is passed as the lookup default, rather than applied after
                    // an emptiness check as it is for kind 3.
                    folderGuidORNoteId = NoteCardPrefs.getCardOrDefault(this,cardId,"00000000_0000_0000_0000_000000000000") as String
                }else{
                    cardId = ""
                    folderGuidORNoteId = ""
                }
            }
            else->{
                // This branch is needed so both ids are definitely assigned, since cardFrom is
                // only ever 1, 2 or 3.
                cardId = ""
                folderGuidORNoteId = ""
            }
        }
        // A null action is replaced with a default, so a null action ends up with cardFrom 1 but a
        // tracking value of "2".
        val selectAction = intent.action ?: "com.oplus.note.action.card.note.selectNotebook2x4"
        NoteLoggers.untitledLogger.log(Log.DEBUG,"NoteSelectActivity","onCreate cardId:$cardId, noteBookIdOrNoteId:$folderGuidORNoteId, cardFrom:$cardFrom, action:$selectAction")

        val bundle = Bundle().apply {
            putString("action", selectAction)
            // cardType in the bundle carries the card kind, not the intent's cardType extra.
            putInt("cardType", cardFrom)
            putString("folderGuidORNoteId", folderGuidORNoteId)
            putString("cardId", cardId)
        }
        val mainPanelFragment = NoteSelectPanelFragment().apply { arguments = bundle }
        // Any earlier sheet is dismissed first, and an IllegalStateException from that call is
        // only logged so that setup continues.
        try {
            bottomSheet?.dismissAllowingStateLoss()
        }catch (e: IllegalStateException){
            NoteLoggers.untitledLogger.error(TAG, "showPanelFragment, dismiss error:$e")
        }

        // A sheet already registered under this tag is reused, and in either case it gets the new
        // panel fragment with fresh arguments.
        bottomSheet = (supportFragmentManager.findFragmentByTag("NoteSelectPanelFragment")) as? COUIBottomSheetDialogFragment
            ?: COUIBottomSheetDialogFragment()

        bottomSheet?.setMainPanelFragment(mainPanelFragment)
        bottomSheet?.setIsShowInMaxHeight(true)

        if (!this.isFinishing && this.window!=null) {
            // The sheet is shown only when it is not already added, so a reused sheet is not added
            // twice.
            if (bottomSheet?.isAdded != true) {
                bottomSheet?.show(supportFragmentManager, "NoteSelectPanelFragment")
            }
        }else{
            NoteLoggers.untitledLogger.log(Log.DEBUG,"NoteSelectActivity","activity is finish")
        }
        // Tracking values differ from cardFrom: for example, selectNote tracks "1" while its
        // cardFrom is 2, and quick.selectNotebook has no value, so no event is sent for it.
        val cardTypeTrack = when(selectAction){
            "com.oplus.note.action.card.note.selectNote"-> "1"
            "com.oplus.note.action.card.note.selectNotebook2x4"-> "2"
            "com.oplus.note.action.card.note.selectNotebook4x4"-> "3"
            "com.oplus.note.action.card.note.assistantScreen.selectNotebook"-> "0"
            else->null
        }
        if(cardTypeTrack!=null){
            OplusTrack.onCommon(applicationContext, "2001014", "event_note_go_to_setting", hashMapOf("card_type" to cardTypeTrack))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.log(Log.DEBUG,"NoteSelectActivity","onDestroy")
        bottomSheet?.dismiss()
    }


    companion object {
        private const val TAG = "NoteSelectActivity"
    }
}
