/*
 * Declares what the note editor can read of a summary's progress (streaming, card generating,
 * stopping, saving, error state) and the clicks and UI updates it can ask for. It also hands out
 * the controller's helpers for the card's retry UI, the stream animation flags and the combined
 * card state. The flags the editor changes come as pairs of a setter and a query.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.richedit.entity.Data;
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper;
import com.oplus.notes.webview.container.api.SummaryStreamTipParams;

/**
 * What the note editor asks of a summary controller: the AI summary and the third-log summary
 * each implement it. Getters are Java getters, so callers may read them as properties.
 */
public interface SummaryControllerInterface {
    SummaryStateUiHelperInterface getSummaryStateUiHelper();

    StreamAnimatorHelperInterface getSummaryStreamAnimatorHelper();

    CombinedCardStateUiHelper getSummaryCardStateUiHelper();

    Runnable getShowWaitingTextRunnable();

    String getNoteId();

    boolean isSummaryStreaming();

    boolean isCommandCardGenerating();

    boolean isInStreamingAnimation();

    boolean isGenerateStopping();

    /**
     * The interface keeps no state: each implementation stores the stopping flag that
     * isGenerateStopping later reports.
     */
    void setGenerateStopping(boolean isStopping);

    boolean isStopSummary();

    void setIsStopSummary(boolean isStopSummary);

    boolean isErrorStates();

    boolean isInSaving();

    boolean streamingTipShow();

    void setStreamingTipShow(boolean isShow);

    void setSummaryStreamTipShow(boolean isShow);

    void setStreamEndAndReloadNote(boolean end);

    void stopSummaryClick();

    void retrySummaryClick();

    void showNoteAndRetry(boolean showRetry);

    void showErrorInCompleted();

    void showSummaryErrorToastIfNeed();

    void showOrHideSummaryTipsTextView(boolean isShow);

    void updateErrorUi();

    void updateSummaryLoadingStatus(Data data, boolean forceShowRetry);

    void addOrUpdateSummaryStreamTipNode(SummaryStreamTipParams tipParams);

    void deleteSummaryStreamTipNode();

    void registerListenerIfNeed();

    void registerListenerIfNeedWhenRetry();

    void registerSummaryTextIsChangedIfNeed();

    void onTextChange();

    void onDestroy();
}
