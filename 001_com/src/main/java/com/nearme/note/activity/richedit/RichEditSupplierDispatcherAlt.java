/*
 * Groups ten no-argument factories and actions, plus a default, into one Function0 bound to a
 * receiver and a case index. invoke casts the receiver to the branch's type; most branches return
 * an object built by a static helper, while a few act inline: starting a loading animation if one
 * exists, reading a dimension from the view's resources, and formatting an unavailable-bitmap
 * message.
 */
package com.nearme.note.activity.richedit;

import android.graphics.Bitmap;
import android.view.View;

import com.nearme.note.activity.richedit.search.ThirdLogSearchController;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController$registerListenerIfNeed$saveListener$1;
import com.nearme.note.activity.richedit.webview.WebViewTouchEventListener;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;
import com.oplus.note.wave.R;
import com.oplus.note.wave.view.WaveItemView;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.screenshot.save.remote.RemoteBitmap;

import kotlin.Unit;
import kotlin.collections.ArraysKt___ArraysKt;
import kotlin.jvm.functions.Function0;

// ============================================================
// Function0 分发器：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditSupplierDispatcherAlt implements Function0<Object> {
    public final int caseIndex;
    public final Object receiver;

    public RichEditSupplierDispatcherAlt(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        switch (caseIndex) {
            case 0: return QuickNoteListFragment.createItemDecoration((QuickNoteListFragment) receiver);
            case 1: return ThirdLogSearchController.createSearchAdapter((ThirdLogSearchController) receiver);
            case 2: return ThirdLogSummaryController$registerListenerIfNeed$saveListener$1.onSaved((ThirdLogSummaryController) receiver);
            case 3: return WebViewTouchEventListener.createScroller((WebViewTouchEventListener) receiver);
            // The loading view may be null, in which case nothing plays; the branch returns Unit
            // either way.
            case 4: EffectiveAnimationView effectiveAnimationView = ((EnhancePicActivity) receiver).loadingAnimationView; if (effectiveAnimationView != null) { effectiveAnimationView.playAnimation(); } return Unit.INSTANCE;
            // getDimension gives the resource's value converted to pixels for the current display
            // as a float, boxed here as a Float.
            case 5: View view = (WaveItemView) receiver; return Float.valueOf(view.getResources().getDimension(R.dimen.dp64));
            case 6: return RichEditor.createSkinHelper((RichEditor) receiver);
            case 7: return CoverPaintView.createPaintHelper((CoverPaintView) receiver);
            case 8: return "ERROR: unavailable, bitmap=" + ((Bitmap) receiver);
            case 9: return RemoteBitmap.describe((RemoteBitmap) receiver);
            // Every index from 10 upward, and any negative one, treats the receiver as an object
            // array and returns what the library helper gives for it; another receiver type makes
            // the cast throw.
            default: return ArraysKt___ArraysKt.c((Object[]) receiver);
        }
    }
}
