package com.nearme.note.external.result.impl;

import com.nearme.note.activity.richedit.RichEditServiceSupplier;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.note.detail.ManagerFactory;
import com.nearme.note.main.note.detail.NoteDetailFragment;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.paint.NewPaintScaleIndicator;
import com.nearme.note.paint.PaintServiceImpl;
import com.nearme.note.paint.QuickPaintActivity;
import com.nearme.note.paint.popup.PopupWindowPaste;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoDelConditionStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoDeleteConflictStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoDeleteStrategy;
import com.oplus.cloudkit.BaseSyncManager;
import com.oplus.cloudkit.TodoCloudSyncManager;
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.screenshot.editor.toolkit.canvas.PaintCanvas;

import kotlin.Unit;
import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ResultDispatchAction implements Function0 {
    /**
     * Values 0 to 12 pick a case; any other value falls to the default, which needs a long[]
     * target.
     */
    public final int selector;

    public final Object target;

    public ResultDispatchAction(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return ScreenshotResultHandler.resetInsertAttachment((ScreenshotResultHandler) this.target);
            case 1:
                return NoteListFragment.onNavigationMenuAnimDone((NoteListFragment) this.target);
            case 2:
                return ManagerFactory.createPaintNoteManager((NoteDetailFragment) this.target);
            case 3:
                return HandPaintNoteFragment.onExitEditModeDone((HandPaintNoteFragment) this.target);
            case 4:
                return NewPaintScaleIndicator.readScaleColorWarn((NewPaintScaleIndicator) this.target);
            case 5:
                PaintServiceImpl paintServiceImpl = (PaintServiceImpl) this.target;
                int canvasExtendMax = PaintServiceImpl.CANVAS_EXTEND_MAX;
                // Builds a paste popup on the service's paint view with a
                // RichEditServiceSupplier(7) as paste listener; the built popup is returned to the
                // caller.
                return PopupWindowPaste.PopPasteBuilder.Companion.init(paintServiceImpl.paintView).setPasteListener(new RichEditServiceSupplier(7)).builder();
            case 6:
                return QuickPaintActivity.callBackPressed((QuickPaintActivity) this.target);
            case 7:
                BaseSyncManager baseSyncManager = BaseSyncManager.INSTANCE;
                // Returns message text instead of acting; the target must be the host String.
                return "host is " + (String) this.target;
            case 8:
                // All three strategies share the holder's repository; the mutable list keeps the
                // order condition, delete, conflict.
                return CollectionsKt.mutableListOf(new TodoStrategy[]{new ToDoDelConditionStrategy(((TodoCloudSyncManager.StrategyHolder) this.target).repository), new ToDoDeleteStrategy(((TodoCloudSyncManager.StrategyHolder) this.target).repository), new ToDoDeleteConflictStrategy(((TodoCloudSyncManager.StrategyHolder) this.target).repository)});
            case 9:
                EffectiveAnimationView effectiveAnimationView = ((EnhancePicActivity) this.target).effectiveAnimationView;
                // The animation view may be null; then nothing plays and Unit is still returned.
                if (effectiveAnimationView != null) {
                    effectiveAnimationView.playAnimation();
                }
                return Unit.INSTANCE;
            case 10:
                ((TbFloatAnimation) this.target).startAutoAnimation();
                return Unit.INSTANCE;
            case 11:
                // String.valueOf writes null for a null throwable, giving "getBitmapByUri: with
                // err null".
                return "getBitmapByUri: with err " + String.valueOf((Throwable) this.target);
            case 12:
                return String.valueOf(((PaintCanvas) this.target).getTag());
            default:
                // Returns an iterator over the long array instead of running an action.
                return ArrayIteratorsKt.iterator((long[]) this.target);
        }
    }
}
