package app.base.util.edit;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;

/**
 * Checks of the web-view editor's state that the media insert path asks for.
 */
public final class EditModeCheck {
    private EditModeCheck() {
    }

    /** Whether the editor is in edit mode (a mode not yet set counts as not). */
    public static boolean isEditMode(WVNoteViewEditFragment fragment) {
        return fragment.getMViewModel().getMCurrentUiMode().isEditMode();
    }
}
