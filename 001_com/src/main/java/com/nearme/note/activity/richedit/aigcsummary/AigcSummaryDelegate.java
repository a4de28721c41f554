/*
 * No-argument callback that runs one of fifteen actions on its stored target, chosen by the index
 * given at construction, and returns that action's result. Most branches forward to a static
 * helper; the others build an object, show a toast or format a log message inline. The target is
 * cast to the type each index needs, so whoever builds the callback must pair index and target
 * correctly. Every index above 13, and any negative one, reaches the boolean-array branch.
 */
package com.nearme.note.activity.richedit.aigcsummary;

import android.graphics.RectF;

import androidx.core.content.y;
import androidx.fragment.app.FragmentActivity;

import com.nearme.note.activity.richedit.coverpaint.CoverDoodlePresenterCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.paint.CropActivity;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.paint.NewPaintScaleIndicator;
import com.nearme.note.paint.PaintServiceImpl;
import com.nearme.note.paint.popup.PopupWindowRotate;
import com.nearme.note.thirdlog.service.NoteOffLineRetryService;
import com.nearme.note.thirdlog.service.NoteOffLineRetryService$mRetryServiceConnection$1;
import com.oplus.note.baseres.R;
import com.oplus.note.utils.ToastUtils2;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.richtext.editor.view.CoverPaintState;
import com.oplus.screenshot.editor.data.ImageEditorInfo;

import kotlin.Unit;
import kotlin.collections.ArraysKt___ArraysKt;
import kotlin.jvm.functions.Function0;

public final class AigcSummaryDelegate implements Function0 {
    public final int index;
    public final Object target;

    public AigcSummaryDelegate(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Object target = this.target;
        switch (index) {
            case 0:
                return AIGCStreamAnimatorHelper.createCursorAnimatorHelper((AIGCStreamAnimatorHelper) target);
            case 1:
                return CoverDoodlePresenterCoverPaint.returnOutOfCanvasAction((CoverDoodlePresenterCoverPaint) target);
            case 2:
                return WVNoteViewEditFragmentCoverPaint.onObserveTouchEvent((WVNoteViewEditFragmentCoverPaint) target);
            case 3:
                return NoteListFragment.updateNavigationMenuWithAnim((NoteListFragment) target);
            case 4:
                return CropActivity.onGlobalListenerTriggered((CropActivity) target);
            case 5:
                return HandPaintNoteFragment.getScaleIndicator2((HandPaintNoteFragment) target);
            case 6:
                return NewPaintScaleIndicator.dismissOnScaleUpdate((NewPaintScaleIndicator) target);
            case 7:
                PaintServiceImpl paintServiceImpl = (PaintServiceImpl) target;
                int canvasExtendMax = PaintServiceImpl.canvasExtendMax;
                // Index 7 builds a rotate popup for the service's paint view through the companion
                // builder and returns what builder() produces.
                return PopupWindowRotate.PopRotateBuilder.Companion.init(paintServiceImpl.paintView).builder();
            case 8:
                return NoteOffLineRetryService$mRetryServiceConnection$1.unBindOnConnected((NoteOffLineRetryService) target);
            case 9:
                // Index 9 shows the folder-name length-limit toast on the activity and returns
                // Unit, since a Function0 must hand back a value.
                ToastUtils2.showToastWithRes((FragmentActivity) target, 0, R.string.note_reach_folder_name_lenth_limit);
                return Unit.INSTANCE;
            case 10:
                return RichEditor.findCoverPaintViewStub((RichEditor) target);
            case 11:
                CoverPaintView coverPaintView = (CoverPaintView) target;
                int defaultMode = CoverPaintView.DEFAULT_MODE;
                // Index 11 wraps the view in a new CoverPaintState on every call, so repeated
                // invocations give distinct objects.
                return new CoverPaintState(coverPaintView);
            case 12:
                // Index 12 passes a fixed message prefix and the throwable to y.k and returns its
                // result.
                return y.k("checkBitmapUriAvailable: with err ", (Throwable) target);
            case 13:
                ImageEditorInfo imageEditorInfo = (ImageEditorInfo) target;
                float scaleX = imageEditorInfo.scaleX;
                RectF maxRect = imageEditorInfo.maxRect;
                // Index 13 formats the editor info into one log string; with scaleX 1.5 and scaleY
                // 2.0 it starts updateInfoBounds:scale[1.5,2.0];bounds= and ends with the maxRect
                // text.
                return "updateInfoBounds:scale[" + scaleX + "," + imageEditorInfo.scaleY + "];bounds=" + imageEditorInfo.bounds + ",maxRect=" + maxRect;
            default:
                // Any other index treats the target as a boolean array and returns
                // ArraysKt___ArraysKt.e applied to it.
                boolean[] flags = (boolean[]) target;
                return ArraysKt___ArraysKt.e(flags);
        }
    }
}
