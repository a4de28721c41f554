package com.nearme.note.activity.richedit;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.mark.PanelHostFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditAigcListener;
import com.nearme.note.activity.richedit.webview.WebViewAIGCTouchListener;
import com.nearme.note.model.ModelUtilsKt;
import com.nearme.note.paint.NewPaintFragment;
import com.nearme.note.paint.PaintFragment;
import com.oplus.rensalia.eraser.client.ImageQualityEnhancementClient;
import com.oplus.note.ai_extract.R;
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;

import kotlin.Unit;
import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.jvm.functions.Function0;

public final class LazyDispatchFunction0
implements Function0 {
    /**
     * Picks the branch that invoke runs, and it is set once in the constructor.
     */
    public final int selector;
    /**
     * Object each branch casts to its expected type. A mismatch throws ClassCastException at
     * invoke time, not at construction.
     */
    public final Object target;

    public LazyDispatchFunction0(Object object, int n) {
        this.selector = n;
        this.target = object;
    }

    @Override
    public final Object invoke() {
        int n = this.selector;
        Object object = this.target;
        switch (n) {
            default: {
                // Returns a Kotlin iterator over the double array in index order, so {1.5, 2.0}
                // yields 1.5 and then 2.0.
                return ArrayIteratorsKt.iterator((double[])object);
            }
            case 16: {
                EditCanvasFragment fragment = (EditCanvasFragment)object;
                n = EditCanvasFragment.DEFAULT_FLAG;
                // Plays the fragment's quick-jump animation with false as its flag, then returns
                // Unit.
                fragment.playQuickJumpAnim(false);
                return Unit.INSTANCE;
            }
            case 15: {
                ((ToolbarAnimation)object).startAutoAnimation();
                return Unit.INSTANCE;
            }
            case 14: {
                CoverPaintView view = (CoverPaintView)object;
                n = CoverPaintView.DEFAULT_FLAG;
                // Creates an inner Callback bound to this particular view instance, so the
                // callback can reach that view's members.
                return view.new Callback();
            }
            case 13: {
                return RichEditor.findCoverPaintViewStub((RichEditor)object);
            }
            case 12: {
                // Reads the public field when invoke runs, so the message shows the position at
                // call time, not when this function was built.
                return "calculateDividerY, panelBgViewPositionY=" + ((CreateButtonPanelView)object).panelBgViewPositionY;
            }
            case 11: {
                AppCompatActivity activity = (ImagePreviewActivity)object;
                n = ImagePreviewActivity.DEFAULT_VALUE;
                // The id is written with its full path because the R imported in this file belongs
                // to the ai_extract module, while this id comes from the screenshot editor.
                return activity.findViewById(com.oplus.screenshot.editor.R.id.appBarLayout);
            }
            case 10: {
                AppCompatActivity activity = (SuperTextActivity)object;
                n = SuperTextActivity.DEFAULT_VALUE;
                // Uses the imported ai_extract R for the screen id and casts the result to
                // ImageView. findViewById returns null when the id is absent.
                return (ImageView)activity.findViewById(R.id.screen);
            }
            case 9: {
                EnhancePicActivity activity = (EnhancePicActivity)object;
                n = EnhancePicActivity.DEFAULT_FLAG;
                // Creates a new enhancement client for the activity each time invoke runs.
                return new ImageQualityEnhancementClient(activity);
            }
            case 8: {
                return PaintFragment.createColorPicker((PaintFragment)object);
            }
            case 7: {
                return NewPaintFragment.runDelayedDialogAction((NewPaintFragment)object);
            }
            case 6: {
                return ModelUtilsKt.describeFolder((Folder)object);
            }
            case 5: {
                return WebViewAIGCTouchListener.readMaximumVelocity((WebViewAIGCTouchListener)object);
            }
            case 4: {
                // The target is cast to the fragment class, while the static method lives on the
                // listener class.
                return WVNoteViewEditAigcListener.deleteAigcText$lambda$17((WVNoteViewEditFragment)object);
            }
            case 3: {
                return PanelHostFragment.postResetPanel((PanelHostFragment)object);
            }
            case 2: {
                return WVNoteViewEditFragmentCoverPaint.createLazyValue((WVNoteViewEditFragmentCoverPaint)object);
            }
            case 1: {
                return CSSPropertyManagerCoverPaint.createLazyState((CSSPropertyManagerCoverPaint)object);
            }
            case 0: 
        }
        // Selector 0 falls out of the switch to the view-model owner lookup below.
        return QuickNoteListFragment.getSharedViewModelOwner((QuickNoteListFragment)object);
    }
}
