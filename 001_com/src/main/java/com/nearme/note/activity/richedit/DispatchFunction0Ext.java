package com.nearme.note.activity.richedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;


import com.garberex.appcompat.toolbar.COUIToolbar;
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.webview.WebViewTouchEventListener;
import com.nearme.note.main.MainActivity;
import com.nearme.note.paint.CropActivity;
import com.nearme.note.paint.HandPaintNotebookHelper;
import com.nearme.note.paint.NewPaintFragment;
import com.nearme.note.paint.PaintFragment;
import com.nearme.note.paint.popup.NewHandPaintLongPressPopupWindow;
import com.nearme.note.paint.writing.HandPaintListAdapter;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.oplus.aiunit.handwritten.client.AIHandwrittenClient;
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.cloudkit.PagingSyncTask;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraPanel;
import com.oplus.screenshot.common.extend.BitmapHelper;
import com.oplus.screenshot.editor.R;
import com.oplus.screenshot.editor.activity.EditorActivity;
import com.oplus.screenshot.editor.common.CaptureHolder;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;

import kotlin.Unit;
import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.jvm.functions.Function0;

public final class DispatchFunction0Ext
implements Function0 {
    /**
     * Picks the branch run by invoke. It is set once in the constructor.
     */
    public final int selector;
    /**
     * Object the chosen branch casts and uses. A mismatched type for the selector throws
     * ClassCastException.
     */
    public final Object target;

    public DispatchFunction0Ext(Object object, int n) {
        this.selector = n;
        this.target = object;
    }

    @Override
    public final Object invoke() {
        int n = this.selector;
        Object object = this.target;
        switch (n) {
            default: {
                // Returns a Kotlin iterator that walks the int array in index order, so {4, 7}
                // yields 4 and then 7.
                return ArrayIteratorsKt.iterator((int[])object);
            }
            case 20: {
                // Puts a success prefix in front of the helper's text description of the bitmap to
                // form a log message.
                return "onGenerateImage:success " + BitmapHelper.INSTANCE.describeBitmap((Bitmap)object);
            }
            case 19: {
                Integer action = (Integer)object;
                n = EditCanvasFragment.DEFAULT_FLAG;
                // A null Integer concatenates as "startAction: null" rather than throwing.
                return "startAction: " + action;
            }
            case 18: {
                CaptureHolder holder = (CaptureHolder)object;
                n = EditorActivity.defaultFlag;
                // Concatenation uses the holder's toString, so the message reflects its state when
                // invoke runs.
                return "start editor with: " + holder;
            }
            case 17: {
                View view = (ToolbarExtraPanel)object;
                n = ToolbarExtraPanel.DEFAULT_FLAG;
                // Searches only inside the panel's own view hierarchy for the close button.
                // findViewById returns null when the id is absent.
                return view.findViewById(com.oplus.richtext.editor.R.id.toolbar_extra_panel_close);
            }
            case 16: {
                View view = (CoverPaintView)object;
                n = CoverPaintView.DEFAULT_FLAG;
                // Returns the density-scaled touch slop in pixels for the view's context, boxed as
                // an Integer.
                return ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            }
            case 15: {
                return RichEditor.findCoverSplitPaintViewStub((RichEditor)object);
            }
            case 14: {
                AppCompatActivity activity = (ImagePreviewActivity)object;
                n = ImagePreviewActivity.DEFAULT_VALUE;
                // The R imported here belongs to the screenshot editor, so the toolbar id resolves
                // against that module's resources.
                return (COUIToolbar)activity.findViewById(R.id.toolbar);
            }
            case 13: {
                Context context = (EnhancePicActivity)object;
                n = EnhancePicActivity.DEFAULT_FLAG;
                // Creates a new client on each call, using the activity both as the Context and as
                // the source of its own package name.
                return new AIHandwrittenClient(context, context.getPackageName());
            }
            case 12: {
                // Runs the task for its side effect and returns Unit, because it has no value to
                // pass back.
                PagingSyncTask.runTask((PagingSyncTask)object);
                return Unit.INSTANCE;
            }
            case 11: {
                return PrivacyPolicyHelper.finishAllFromUserNotice((PrivacyPolicyHelper)object);
            }
            case 10: {
                // Delegates to the adapter's own method and returns its result as is.
                return ((HandPaintListAdapter)object).getVisiblePaints();
            }
            case 9: {
                return NewHandPaintLongPressPopupWindow.Builder.createWindow((NewHandPaintLongPressPopupWindow.Builder)object);
            }
            case 8: {
                return PaintFragment.createColorPickerDialog((PaintFragment)object);
            }
            case 7: {
                return NewPaintFragment.onRunnerDismiss((NewPaintFragment)object);
            }
            case 6: {
                // Here the target is itself a Function0, which is passed on unchanged.
                return HandPaintNotebookHelper.fetchToolbarManager((Function0)object);
            }
            case 5: {
                return CropActivity.isLayoutRtl((CropActivity)object);
            }
            case 4: {
                return MainActivity.checkFlipFontEnabled$lambda$1((MainActivity)object);
            }
            case 3: {
                return WebViewTouchEventListener.readTouchSlop((WebViewTouchEventListener)object);
            }
            case 2: {
                return WVNoteViewEditFragmentCoverPaint.createDeferredValue((WVNoteViewEditFragmentCoverPaint)object);
            }
            case 1: {
                return CSSPropertyManagerCoverPaint.createLazyHandler((CSSPropertyManagerCoverPaint)object);
            }
            case 0: 
        }
        // Selector 0 falls out of the switch to the edit-menu lookup below.
        return QuickNoteListFragment.getEditMenuStub((QuickNoteListFragment)object);
    }
}
