package com.nearme.note.activity.richedit;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewConfiguration;

import com.garberex.appcompat.scroll.SpringOverScroller;
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment$onActivityCreated$2;
import com.nearme.note.main.BaseFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.oplus.notes.webview.container.web.BounceLayout;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.screenshot.editor.canvas.AbstractEditCanvas;
import com.oplus.screenshot.editor.canvas.ImageCanvas;
import com.oplus.screenshot.editor.canvas.MosaicImageCanvas;
import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DispatchFunction0Alt
implements Function0 {
    /**
     * Picks the branch run by invoke. Values outside 0 to 10 reach the default branch.
     */
    public final int selector;
    /**
     * Object the chosen branch works on. Its runtime type must suit that branch's cast.
     */
    public final Object target;

    public DispatchFunction0Alt(Object object, int n) {
        this.selector = n;
        this.target = object;
    }

    @Override
    public final Object invoke() {
        int n = this.selector;
        Object object = this.target;
        switch (n) {
            default: {
                Rect rect = (Rect)object;
                n = MultiLayerDrawingLayout.DEFAULT_FLAG;
                // Builds the message from Rect.toString, so a rect from (0,0) to (100,200) gives
                // "onLayout:Rect(0, 0 - 100, 200)".
                return "onLayout:" + rect;
            }
            case 10: {
                AbstractEditCanvas canvas = (MosaicImageCanvas)object;
                // Casts the mosaic canvas to ImageCanvas to read its currentStep field, then logs
                // that step through the canvas's own log method.
                canvas.log(2, "onStepMove:" + ((ImageCanvas)canvas).currentStep);
                return Unit.INSTANCE;
            }
            case 9: {
                ((TbFloatAnimation)object).startAutoAnimation();
                return Unit.INSTANCE;
            }
            case 8: {
                ((ToolbarAnimation)object).startAutoAnimation();
                return Unit.INSTANCE;
            }
            case 7: {
                View view = (CoverPaintView)object;
                n = CoverPaintView.DEFAULT_FLAG;
                // Returns the platform touch slop in pixels, scaled for the density of the view's
                // display, boxed as an Integer.
                return ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            }
            case 6: {
                Context context = (Context)object;
                n = BounceLayout.DEFAULT_FLAG;
                // Creates a new scroller for the given context on each call, because nothing is
                // cached between calls.
                SpringOverScroller scroller = new SpringOverScroller(context);
                scroller.setSpringBackTensionMultiple(2.15f);
                // Sets spring-back tension, scroll-view mode and fling speed increase before
                // returning the scroller, so callers receive it already configured.
                scroller.setIsScrollView(true);
                scroller.setEnableFlingSpeedIncrease(true);
                return scroller;
            }
            case 5: {
                // String concatenation calls the builder's toString, so the message holds the
                // builder's text at the moment of the call.
                return "appendTextInner:" + (SpannableStringBuilder)object;
            }
            case 4: {
                return NoteListFragment.getNoteMarginViewModelOwner((NoteListFragment)object);
            }
            case 3: {
                return BaseFragment.createLazyValue((BaseFragment)object);
            }
            case 2: {
                return WVNoteViewEditFragment$onActivityCreated$2.onActivityCreated$lambda$10((WVNoteViewEditFragment)object);
            }
            case 1: {
                return CSSPropertyManagerCoverPaint.createLazyConfig((CSSPropertyManagerCoverPaint)object);
            }
            // Selector 0 falls out of the switch to the share-name call below.
            case 0: 
        }
        return ShareActivity.createNamePattern((ShareActivity)object);
    }
}
