/*
 * Zero-argument callback whose two untyped fields change meaning with kind. For kind 0 they are an
 * Intent and the edit fragment: the folder sent under EXTRA_FOLDER, if any, becomes the current
 * detail folder, the skin board dialog, if set, gets the note's skin id as its initial skin, and
 * the split raw text is refreshed. For any other kind they are a RecordDataTransformHelper and a
 * Function0, handed to runOrDeferClickCallback, whose result is returned.
 */
package com.nearme.note.activity.richedit.webview;

import android.content.Intent;

import com.nearme.note.activity.richedit.entity.RichData;
import com.nearme.note.skin.SkinBoardDialog;
import com.nearme.note.util.IntentParamsUtil;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.RichNote;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditFolderSupplier implements Function0 {
    public final int kind;
    public final Object intentOrHelper;
    public final Object fragmentOrCallback;

    public WVNoteViewEditFolderSupplier(Object intentOrHelper, Object fragmentOrCallback, int kind) {
        this.kind = kind;
        this.intentOrHelper = intentOrHelper;
        this.fragmentOrCallback = fragmentOrCallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Object fragmentOrCallback = this.fragmentOrCallback;
        Object intentOrHelper = this.intentOrHelper;
        switch (kind) {
            case 0:
                Folder folder = (Folder) IntentParamsUtil.getParcelableExtra((Intent) intentOrHelper, "EXTRA_FOLDER");
                WVNoteViewEditFragment fragment = (WVNoteViewEditFragment) fragmentOrCallback;
                // A missing or null extra skips only the folder update; the skin and raw-text
                // steps still run.
                if (folder != null) {
                    fragment.getNoteBookViewModel().updateCurrentDetailFolder(fragment.getContext(), folder);
                }
                SkinBoardDialog skinBoardDialog = fragment.mSkinBoardDialog;
                if (skinBoardDialog != null) {
                    RichData mRichData = fragment.getMViewModel().getMRichData();
                    // A null RichData or null metadata gives a null initial skin rather than an
                    // exception, so a set dialog is always called.
                    RichNote metadata = mRichData != null ? mRichData.getMetadata() : null;
                    skinBoardDialog.setInitSkin(metadata != null ? metadata.getSkinId() : null);
                }
                // This refresh runs whether or not a folder or dialog was present.
                fragment.updateSplitRichNoteRawText();
                return Unit.INSTANCE;
            default:
                return RecordDataTransformHelper.runOrDeferClickCallback((RecordDataTransformHelper) intentOrHelper, (Function0) fragmentOrCallback);
        }
    }
}
