/*
 * Gives a summary controller the card's state (finished entity, card shown, retry or regenerate
 * item showing) and the actions it drives on the card: retry, cancel, stop and dismiss.
 */
package com.nearme.note.activity.richedit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The summary card's state and retry UI, as a summary controller drives it.
 */
public interface SummaryStateUiHelperInterface {
    boolean isEntityFinishSuccess();

    void setEntityFinishSuccess(boolean value);

    boolean cardIsShow();

    boolean isRetryShowing();

    boolean isSummaryRegenerateItemShowing();

    boolean checkShowRetry(String noteId, int type);

    /**
     * Java callers must return Unit.INSTANCE from the block; Kotlin callers pass a plain lambda.
     */
    void showRetryIfNeed(String noteId, int type, Function0<Unit> block);

    void retry(String noteId, boolean isFromSelf);

    void cancelSummary(boolean isLastCancel);

    void stopSummary();

    void dismissSummaryReGenerateItem(boolean isClick);

    void updateUISummaryIfNeed();

    void updateErrorTipsShow(boolean show);
}
