package com.nearme.note.main.todo;

import android.widget.PopupWindow;

import com.nearme.note.speech.SpeechRecorderFragment;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.DeLassoToolbarWrapper;

public final class TodoDismissListener implements PopupWindow.OnDismissListener {
    public final int type;
    public final Object target;

    /**
     * The target must be of the class that type selects, or onDismiss throws ClassCastException.
     */
    public TodoDismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (this.type) {
            case 0:
                TodoFragment.onPopupWindowDismiss((TodoFragment) this.target);
                return;
            case 1:
                SpeechRecorderFragment.collapseLanguageRotate((SpeechRecorderFragment) this.target);
                return;
            default:
                DeLassoToolbarWrapper.onWindowDismissed((DeLassoToolbarWrapper) this.target);
                return;
        }
    }
}
