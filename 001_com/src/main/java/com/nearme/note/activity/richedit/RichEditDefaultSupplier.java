/*
 * Supplies a value chosen by id when invoked with no arguments. Each id maps to one static factory
 * or getter, and the class holds no other state. Ids 0 to 3 delegate to loaders and factories, id
 * 4 returns a constant false, and any other id builds a map from integer value to
 * CharDirectionality.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.past.ClipBoardNotePastManager;
import com.nearme.note.thirdlog.service.NoteService;
import com.nearme.note.util.RSAProjectHelper;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

public final class RichEditDefaultSupplier implements Function0 {
    public final int id;

    public RichEditDefaultSupplier(int id) {
        this.id = id;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return QuickNoteListViewModel.loadFolders();
            case 1:
                return ClipBoardNotePastManager.createAudioParseHandler();
            case 2:
                return NoteService.createSummaryNoteApi();
            case 3:
                return RSAProjectHelper.Companion.getSIsRSA4AndExport();
            case 4:
                return Boolean.FALSE;
            default: {
                // CharDirectionality's lookup table: each directionality by its platform value.
                java.util.Map<Integer, CharDirectionality> map = new java.util.LinkedHashMap<>();
                // A fresh LinkedHashMap is built on every invoke, keyed in enum declaration order.
                // If two constants shared a value, the later one would replace the earlier one.
                for (CharDirectionality directionality : CharDirectionality.values()) {
                    map.put(directionality.getValue(), directionality);
                }
                return map;
            }
        }
    }
}
