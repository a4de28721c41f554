/*
 * One Function1 shared by twelve callbacks across several screens, each bound to a target object.
 * Kinds 0 to 10 each select a handler, and any other value goes to the last one. Each case casts
 * the stored target and the argument to the types its handler expects, so a kind paired with the
 * wrong target or argument type throws ClassCastException. Every case but kind 5 returns its
 * handler's own result.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.net.Uri;
import android.widget.TextView;

import com.nearme.note.activity.richedit.mark.MarkListViewModel;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment;
import com.nearme.note.main.note.detail.NoteDetailFragment;
import com.nearme.note.main.todo.TodoListFragment;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.paint.ShareFragment;
import com.nearme.note.setting.SettingInformationDetailFragment;
import com.nearme.note.setting.privacypolicy.PersonalInforActivity;
import com.oplus.note.card.note.NoteSelectPanelFragment;
import com.oplus.note.data.ThirdLogPicMark;

import java.util.Date;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultDispatcher implements Function1 {
    public final int $kind;
    public final Object target;

    public ResultDispatcher(Object obj, int kind) {
        this.$kind = kind;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                // Kind 0 hands the list to the cover-paint fragment's updateBlockCount helper.
                return WVNoteViewEditFragmentCoverPaint.updateBlockCount$lambda$105$lambda$104((WVNoteViewEditFragmentCoverPaint) this.target, (List) obj);
            case 1:
                // Kind 1 expects a String target and a ThirdLogPicMark argument. The result comes
                // straight from matchPicIdOfMark.
                return MarkListViewModel.matchPicIdOfMark((String) this.target, (ThirdLogPicMark) obj);
            case 2:
                return ThirdLogDetailFragment.addPinnedFragment$lambda$24((ThirdLogDetailFragment) this.target, (Pair) obj);
            case 3:
                return WVQuickNoteViewEditFragment.onEditorFocusChange$lambda$19$lambda$18((WVQuickNoteViewEditFragment) this.target, (Boolean) obj);
            case 4:
                return NoteDetailFragment.initNoteFolderPanelObserver$lambda$15((NoteDetailFragment) this.target, (Boolean) obj);
            case 5:
                // The handler's result is dropped and Unit is returned instead, so callers always
                // see Unit for kind 5.
                TodoListFragment.initVisibilityObserver$lambda$2((TodoListFragment) this.target, (Boolean) obj);
                return Unit.INSTANCE;
            case 6:
                return HandPaintNoteFragment.doCaptureWithWatermark$lambda$138$lambda$137$lambda$135((HandPaintNoteFragment) this.target, (Pair) obj);
            case 7:
                return ShareFragment.onSharePrepared$lambda$8$lambda$6((ShareFragment) this.target, (Uri) obj);
            case 8:
                return SettingInformationDetailFragment.onCreateView$lambda$3$lambda$2((SettingInformationDetailFragment) this.target, (String) obj);
            case 9:
                return PersonalInforActivity.initViews$lambda$2((PersonalInforActivity) this.target, (TextView) obj);
            case 10:
                return NoteSelectPanelFragment.observeNotesData$lambda$8((NoteSelectPanelFragment) this.target, (List) obj);
            default:
                return com.oplus.note.scenecard.todo.ui.main.TodoListFragment.initObservers$lambda$11((com.oplus.note.scenecard.todo.ui.main.TodoListFragment) this.target, (Date) obj);
        }
    }
}
