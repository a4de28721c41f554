/*
 * Produces one value on demand, picked by the type tag set at construction. Tags 0 to 10 delegate
 * to static factories and getters across the AIGC parser, the third-log screens, the CSS manager,
 * the card widget, export, the list, the doodle and popup code, and the file utilities. Tag 11
 * builds the paint-note sync strategy list. The remaining tags do one of the following: read and
 * log the first API level, run a fade-out animation on the scene card's left button, return a
 * fixed log string, return false, or report the COUIVersionUtil check. By default they convert 2
 * dp to pixels.
 */
package com.nearme.note.activity.richedit.aigc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.garberex.appcompat.version.COUIVersionUtil;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailViewModel;
import com.nearme.note.activity.richedit.webview.CSSPropertyManager;
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider;
import com.nearme.note.export.ExportModelWrapper;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter;
import com.nearme.note.paint.popup.PopupWindowReturn;
import com.nearme.note.util.FileUtilKt;
import com.oplus.cloud.sync.paintnote.PaintNoteConditionJudgeStrategy;
import com.oplus.cloud.sync.paintnote.PaintNoteConflictStrategy;
import com.oplus.cloud.sync.paintnote.PaintNoteNewStrategy;
import com.oplus.cloud.sync.paintnote.PaintNoteSameContentStrategy;
import com.oplus.cloud.sync.paintnote.PaintNoteUpdateStrategy;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.note.osdk.proxy.NoteOsdkProxyS;
import com.oplus.note.scenecard.todo.ui.animation.AnimationState;
import com.oplus.note.scenecard.todo.ui.animation.HideBackgroundViewListener;
import com.oplus.notes.webview.container.web.BounceLayout;
import com.oplus.richtext.core.utils.RichUiHelper;
import com.oplus.richtext.editor.view.PaintBorderAnimView;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AigcMiscSupplier implements Function0 {
    public final int type;

    public AigcMiscSupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AIGCTextParser.compileAttachAllEndRegex1();
            case 1:
                return NoteViewEditAigcTextHelper.invokeReplaceForAikitDone();
            case 2:
                return ThirdLogDetailFragment.createViewModelFactory();
            case 3:
                return ThirdLogDetailViewModel.createTertiaryValue();
            case 4:
                return CSSPropertyManager.fetchThickness();
            case 5:
                return NoteCardWidgetProvider.getNoteRepoInstance();
            case 6:
                return ExportModelWrapper.getDefaultDocAgent();
            case 7:
                return NoteListFragment.getHighLightAnimationHelper3();
            case 8:
                return CoverDoodlePresenter.createUndoState();
            case 9:
                return PopupWindowReturn.PopReturnBuilder.initLazyValue();
            case 10:
                return FileUtilKt.INSTANCE.getSNotePath();
            case 11:
                // A new mutable list per call keeps the five strategies in this order, starting
                // with the condition judge and ending with the update strategy.
                return CollectionsKt.mutableListOf(new PaintNoteConditionJudgeStrategy(), new PaintNoteNewStrategy(), new PaintNoteSameContentStrategy(), new PaintNoteConflictStrategy(), new PaintNoteUpdateStrategy());
            case 12: {
                // Reading the field makes sure the class is initialized.
                Lazy proxy = NoteOsdkProxyS.INSTANCE.getLazyValue7();
                // Reads the system property as an int and logs it before boxing, so each
                // invocation re-reads and re-logs the value.
                int firstApiLevel = SystemPropertiesAdapter.getInt("ro.product.first_api_level");
                Log.i("OplusSystemPropertiesProxy", "firstApiLevel: " + firstApiLevel);
                return Integer.valueOf(firstApiLevel);
            }
            case 13: {
                // Builds and starts a 180 ms linear animation that fades the left button from half
                // opacity to fully transparent. HideBackgroundViewListener is attached before
                // start so it receives the animation's callbacks, and the method returns Unit
                // without waiting for the animation to finish.
                AnimatorSet ofFloatValueAnimator = new AnimatorSet().setDuration(180L);
                ofFloatValueAnimator.setInterpolator(new LinearInterpolator());
                ofFloatValueAnimator.playTogether(ObjectAnimator.ofFloat(AnimationState.INSTANCE.getLeftButton(), "alpha", 0.5f, 0.0f));
                ofFloatValueAnimator.addListener(new HideBackgroundViewListener());
                ofFloatValueAnimator.start();
                return Unit.INSTANCE;
            }
            case 14:
                return "autoSetAlarmTime in";
            case 15: {
                int state = BounceLayout.SCROLL_STATE_IDLE;
                return Boolean.FALSE;
            }
            case 16: {
                int state = com.oplus.notes.webviewcoverpaint.container.web.BounceLayout.DEFAULT_STATE;
                return Boolean.valueOf(COUIVersionUtil.isColorOS());
            }
            default: {
                int state = PaintBorderAnimView.animState;
                // The default mirrors the 1.6 dp conversion in the delete-provider supplier but
                // uses 2.0 dp, so the returned pixel value scales with screen density.
                return Float.valueOf(RichUiHelper.INSTANCE.dpToPxFloat(2.0f));
            }
        }
    }
}
