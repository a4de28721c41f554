/*
 * Implements Kotlin's zero-argument function type so that a single class can stand in for many
 * callbacks. `kind` chooses a branch when `invoke` runs, and `arg` is the object that branch acts
 * on. Each branch casts `arg` to the type it expects. Most branches hand that object to a static
 * `invokeCallback` on a related class. The rest do their work inline: they record a statistic and
 * show a toast, finish an activity, look up a view or a dimension, refresh a toolbar, or build a
 * log string. Branches that exist only for their side effects return `Unit.INSTANCE`, which is
 * what a Kotlin lambda returning `Unit` yields.
 */
package com.nearme.note;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper;
import com.nearme.note.activity.richedit.coverpaint.CoverDoodlePresenterCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.webview.CSSPropertyManager;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.main.MainActivity;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.paint.PaintServiceImpl;
import com.nearme.note.speech.SpeechRecorderFragment;
import com.nearme.note.util.StatisticsUtils;
import com.oplus.note.ai_extract.R;
import com.oplus.note.ai_extract.cutout.CutoutActivity;
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;
import com.oplus.note.notebook.internal.NotebookFragment;
import com.oplus.note.scenecard.databinding.ButtonPanelBinding;
import com.oplus.note.scenecard.todo.TodoListActivity;
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment;
import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView;
import com.oplus.note.scenecard.todo.ui.view.InputContentController;
import com.oplus.note.utils.ToastUtils2;
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow;
import com.oplus.screenshot.editor.data.ImageEditorInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared callback that runs one of several deferred actions, chosen by {@code kind}, on {@code arg}.
 */
public final class SwitchFunction implements Function0<Object> {
    /**
     * Fixed at construction and read on every `invoke`. A value with no matching case falls to the
     * default branch; this includes 8, negatives and anything above 20.
     */
    public final int kind;
    /**
     * The runtime type must match the cast in the branch chosen by `kind`, otherwise `invoke`
     * throws `ClassCastException`.
     */
    public final Object arg;

    /**
     * Parameters are ordered receiver first, then branch selector, which is the reverse of the
     * field order.
     */
    public SwitchFunction(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MyApplication.invokeCallback((MyApplication) arg);
            case 1:
                return NoteViewEditAigcTextHelper.invokeCallback((NoteViewEditAigcTextHelper) arg);
            case 2:
                return CoverDoodlePresenterCoverPaint.invokeCallback((CoverDoodlePresenterCoverPaint) arg);
            case 3:
                return WVNoteViewEditFragmentCoverPaint.invokeCallback((WVNoteViewEditFragmentCoverPaint) arg);
            case 4:
                return CSSPropertyManager.invokeCallback((CSSPropertyManager) arg);
            case 5:
                // The receiver is cast to the popup window type and passed to the fragment class's
                // static method, so `arg` here is not the fragment itself.
                return WVNoteViewEditFragment.invokeCallback((TableColorPopupWindow) arg);
            case 6:
                return MainActivity.invokeCallback((MainActivity) arg);
            case 7:
                return HandPaintNoteFragment.invokeCallback((HandPaintNoteFragment) arg);
            // Needs `paintView` to be non-null, because its context is used to show the toast
            // after the statistics event is recorded.
            case 9: {
                PaintServiceImpl impl = (PaintServiceImpl) arg;
                StatisticsUtils.setEventDoodleCut();
                Context context = impl.paintView.getContext();
                ToastUtils2.showToastWithRes(context, 0, com.ixlalor.note.R.string.doodle_cut_clipboard);
                return Unit.INSTANCE;
            }
            case 10:
                return SpeechRecorderFragment.invokeCallback((SpeechRecorderFragment) arg);
            case 11: {
                CutoutActivity activity = (CutoutActivity) arg;
                // `findViewById` returns null when the id is absent from the current layout, so
                // callers may receive null here.
                return (ImageView) activity.findViewById(R.id.cutout_image);
            }
            case 12: {
                EnhancePicActivity activity = (EnhancePicActivity) arg;
                // Skipping activities that are already finishing or destroyed avoids calling
                // `finish` a second time.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
                return Unit.INSTANCE;
            }
            case 13: {
                Context context = (Context) arg;
                // The pixel size is returned boxed as an Integer; `getDimensionPixelOffset`
                // truncates rather than rounds.
                return context.getResources()
                        .getDimensionPixelOffset(R.dimen.picture3d_progress_capsule_layout_maxWidth);
            }
            case 14: {
                NotebookFragment fragment = (NotebookFragment) arg;
                fragment.updateNavigationMenu(false, false);
                fragment.updateToolbarTitle();
                return Unit.INSTANCE;
            }
            case 15: {
                // `getActivity` is null once the fragment is detached. Because `instanceof` is
                // false for null, that case leaves the panel untouched.
                FragmentActivity activity = ((TodoCreateFragment) arg).getActivity();
                TodoListActivity todoListActivity;
                if (activity instanceof TodoListActivity) {
                    todoListActivity = (TodoListActivity) activity;
                } else {
                    todoListActivity = null;
                }
                if (todoListActivity != null) {
                    ButtonPanelBinding binding = todoListActivity.getBinding();
                    if (binding != null) {
                        CreateButtonPanelView panel = binding.buttonPanel;
                        if (panel != null) {
                            panel.setCreateTextView(1, false);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 16: {
                InputContentController controller = (InputContentController) arg;
                // Only builds a log message from the controller's current fields and changes
                // nothing.
                return "insertSpeechText temp," + controller.tempText + " ==> " + controller.speechText;
            }
            case 17:
                return BounceLayout.invokeCallback((BounceLayout) arg);
            case 18:
                return RichEditor.invokeCallback((RichEditor) arg);
            case 19:
                ((TbFloatAnimation) arg).replayAnimation();
                return Unit.INSTANCE;
            case 20:
                return "scale too large, less than " + ((ImageEditorInfo) arg).maxScale;
            default:
                // Treats `arg` as an `Iterable` and returns a fresh iterator, so any other
                // receiver type throws `ClassCastException`.
                return ((Iterable) arg).iterator();
        }
    }
}
