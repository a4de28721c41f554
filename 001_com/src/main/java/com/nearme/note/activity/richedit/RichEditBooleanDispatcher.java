/*
 * Adapts single-argument observer callbacks. Each instance captures a target and an id, and invoke
 * forwards the observed value to the handler that the id selects, returning that handler's result.
 * Ids 0 to 6 hand a Boolean or a List to static handlers on fragments and activities. Any other id
 * runs the cloud sync card logic inline. The value's runtime type must fit the branch, because the
 * casts are unchecked.
 */
package com.nearme.note.activity.richedit;

import androidx.fragment.app.FragmentActivity;

import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.main.MainActivity;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.main.todo.TodoListFragment;
import com.nearme.note.setting.SettingFragment;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.oplus.cloudkit.view.CloudSyncCardView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RichEditBooleanDispatcher implements Function1 {
    public final int id;
    public final Object target;

    public RichEditBooleanDispatcher(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int id = this.id;
        Object target = this.target;
        switch (id) {
            case 0:
                return QuickNoteListFragment.onRefreshPermissionChanged((QuickNoteListFragment) target, (Boolean) value);
            case 1:
                return ThirdLogDetailFragment.applyNotebookState((FragmentActivity) target, (Boolean) value);
            case 2:
                return MainActivity.onMaskAnimationChanged((MainActivity) target, (Boolean) value);
            case 3:
                return NoteListFragment.handleObservedNoteList((NoteListFragment) target, (List) value);
            case 4:
                return TodoFragment.onTodoListChanged((TodoFragment) target, (List) value);
            case 5:
                return TodoListFragment.onFlagObserved((TodoListFragment) target, (Boolean) value);
            case 6:
                return SettingFragment.onAiSummaryAgreed((SettingFragment) target, (Boolean) value);
            default:
                CloudSyncCardView cardView = (CloudSyncCardView) target;
                // Unboxing means a null value throws NullPointerException here rather than being
                // read as false.
                boolean booleanValue = (Boolean) value;
                // Work proceeds only for a true value with a non-null context. A false value or a
                // null context changes nothing, and the branch still returns Unit.
                if (booleanValue && cardView.getContext() != null) {
                    // Both flags are stored as true through the companion first, and only then is
                    // the open-switch dialog shown.
                    PrivacyPolicyHelper.Companion companion = PrivacyPolicyHelper.Companion;
                    companion.setAiSummaryAgreeStatus(cardView.getContext(), true);
                    companion.setCloudSyncStatus(cardView.getContext(), true);
                    cardView.showOpenSwitchDialog();
                }
                return Unit.INSTANCE;
        }
    }
}
