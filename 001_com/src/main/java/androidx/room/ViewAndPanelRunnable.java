/*
 * Runs one of eight deferred actions chosen by kind, each on one receiver fixed at construction.
 * Kind 4 measures how far a text selection menu's mark bar content exceeds the bar's width and,
 * when it overflows, animates the right fade view to full opacity and the left one to transparent.
 * Kind 5 picks the wavy line button's color from the panel's view model, or a default green, and
 * applies it. The other kinds hand the receiver to static helpers. Casts happen in run, so kind
 * and receiver type must agree.
 */
package androidx.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper;
import com.oplus.note.view.textselect.TextSelectMenu;
import com.oplus.richtext.core.R;
import com.oplus.richtext.editor.RichTextToolPanelViewModel;
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel;
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedEditViewModel;
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;

public final class ViewAndPanelRunnable implements Runnable {
    public final int kind;
    public final Object receiver;

    public ViewAndPanelRunnable(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        int i;
        // This stays 0 when the mark bar is missing, so the overflow is then the content width
        // alone.
        int intrinsicWidth = 0;
        switch (this.kind) {
            case 0:
                QueryInterceptorDatabase.h((QueryInterceptorDatabase) this.receiver);
                return;
            case 1:
                CarouselLayoutManager.a((CarouselLayoutManager) this.receiver);
                return;
            case 2:
                CloudIOScheduler.runDeleteExpireData((CloudIOScheduler) this.receiver);
                return;
            case 3:
                NoteViewEditAigcTextHelper.invokeHandleSpecialClick((NoteViewEditAigcTextHelper) this.receiver);
                return;
            case 4:
                TextSelectMenu textSelectMenu = (TextSelectMenu) this.receiver;
                ViewGroup viewGroup = textSelectMenu.markScrollBar;
                if (viewGroup != null) {
                    // The first child's width stands for the content width, and a bar with no
                    // child counts as 0.
                    View childAt = viewGroup.getChildAt(0);
                    if (childAt != null) {
                        i = childAt.getWidth();
                    } else {
                        i = 0;
                    }
                } else {
                    i = 0;
                }
                View view = textSelectMenu.markScrollBar;
                if (view != null) {
                    intrinsicWidth = view.getWidth();
                }
                // The overflow is the content width minus the bar width: a 500-pixel child in a
                // 320-pixel bar gives 180 and triggers the fades, while 300 in 320 gives -20,
                // which is still stored.
                int i2 = i - intrinsicWidth;
                textSelectMenu.unusedCountR = i2;
                // With no overflow the fade views keep whatever alpha they already had.
                if (i2 > 0) {
                    TextSelectMenu.animateAlpha(textSelectMenu.leftFadeView, 0.0f);
                    TextSelectMenu.animateAlpha(textSelectMenu.rightFadeView, 1.0f);
                    return;
                }
                return;
            case 5:
                RichTextToolPanel richTextToolPanel = (RichTextToolPanel) this.receiver;
                RichTextToolPanelViewModel richTextToolPanelViewModel = richTextToolPanel.viewModel;
                RichTextToolPanelViewModel.TextColorPicker useWavyLineColorPicker;
                int color;
                // The view model's picker color wins, and a missing view model or a null picker
                // falls back to the green color resource.
                if (richTextToolPanelViewModel != null
                        && (useWavyLineColorPicker = richTextToolPanelViewModel.getUseWavyLineColorPicker(richTextToolPanel.getContext())) != null) {
                    color = useWavyLineColorPicker.color;
                } else {
                    color = richTextToolPanel.getContext().getColor(R.color.text_pick_color_green);
                }
                ImageButton imageButton = richTextToolPanel.wavyLineColorPickerButton;
                // Without the picker button the color is computed but never applied; when present,
                // the wavy line button and a null last argument go to applyColorFilter with it.
                if (imageButton != null) {
                    RichTextToolPanel.applyColorFilter(imageButton, richTextToolPanel.wavyLineButton, color, null);
                    return;
                }
                return;
            case 6:
                SpannedEditViewModel.runModifyRectAction((SpannedEditViewModel) this.receiver);
                return;
            default:
                // Every kind above 6 reaches the toolkit's attached-to-window step.
                Toolkit.runAttachedToWindowTask((Toolkit) this.receiver);
                return;
        }
    }
}
