package outline.shared.support.paint;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;

/**
 * Whether picked media would go onto the paint canvas: the editor is in overlay (paint) mode.
 */
public final class PaintInsertCheck {
    private PaintInsertCheck() {
    }

    public static boolean isInsertToPaint(WVNoteViewEditFragment fragment) {
        return fragment.getMViewModel().getMCurrentUiMode().isOverlayMode();
    }
}
