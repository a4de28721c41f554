/*
 * Supplies a sync info board as the head tips view of a list and fans sync tip clicks from that
 * board out to every registered listener. The board is built from the builder's recycler view
 * context and registers this controller as its callback, so onSyncTipsClick receives its clicks.
 * Other methods set a click listener on the tips view, update the board for a sync state and task
 * count, and toggle whether the tip is clickable and dimmed.
 */
package com.nearme.note.guide;

import android.view.View;
import android.widget.TextView;

import com.nearme.note.view.InfoNotifyBoard;
import com.oplus.cloudkit.view.HeadTipsBaseController;

import java.util.ArrayList;
import java.util.List;

public class InfoNotifyController extends HeadTipsBaseController implements StateCallbackListener {
    /**
     * Alpha for disabled tip text: 179 of 255, about 70 percent opacity; enabled text uses the
     * full 255.
     */
    private static final int ALPHA_TEXT_COLOR_DISABLE = 179;
    private static final int ALPHA_TEXT_COLOR_ENABLE = 255;
    private static final String TAG = "InfoNotifyController";
    private InfoNotifyBoard mHeadInfoLayout;
    private List<StateCallbackListener> mStateCallbacks = new ArrayList();

    public InfoNotifyController(HeadTipsBaseController.HeadTipsBuilder builder) {
        super(builder);
        this.mHeadInfoLayout = new InfoNotifyBoard(builder.recyclerView.getContext());
        this.mHeadInfoLayout.setStateCallbackListener(this);
    }

    /**
     * Static accessor that the Runnable posted in setSyncGuideViewState uses to reach the board.
     */
    public static InfoNotifyBoard getHeadInfoLayout(InfoNotifyController infoNotifyController) {
        return infoNotifyController.mHeadInfoLayout;
    }

    public void addStateCallbacks(StateCallbackListener callbacks) {
        this.mStateCallbacks.add(callbacks);
    }

    @Override // com.oplus.cloudkit.view.HeadTipsBaseController
    public View getHeadTipsLayout() {
        return this.mHeadInfoLayout;
    }

    @Override // com.nearme.note.guide.StateCallbackListener
    public void onSyncTipsClick(SyncState list) {
        // Listeners are called in the order added; null entries are skipped, and a listener added
        // twice is called twice.
        for (StateCallbackListener listener : this.mStateCallbacks) {
            if (listener != null) {
                listener.onSyncTipsClick(list);
            }
        }
    }

    public void setHeadLayoutClickListener(View.OnClickListener clickListener) {
        View tipsView = this.mHeadInfoLayout.getTipsView();
        if (tipsView != null) {
            tipsView.setOnClickListener(clickListener);
        }
    }

    public void setSyncGuideViewState(boolean isEnable, boolean autoClear) {
        // Posted to the board's message queue, so the change runs on the UI thread after pending
        // work rather than at once.
        this.mHeadInfoLayout.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TextView tipTextView = InfoNotifyController.getHeadInfoLayout(InfoNotifyController.this).getTipsTextView();
                View tipsView = InfoNotifyController.getHeadInfoLayout(InfoNotifyController.this).getTipsView();
                // When autoClear is true the call changes nothing; otherwise both views must exist
                // for clickability and alpha to change.
                if (!autoClear && tipTextView != null && tipsView != null) {
                    tipTextView.setClickable(isEnable);
                    tipsView.setClickable(isEnable);
                    tipTextView.setTextColor(tipTextView.getTextColors().withAlpha(isEnable ? 255 : InfoNotifyController.ALPHA_TEXT_COLOR_DISABLE));
                }
            }
        });
    }

    public void updateHeadTips(SyncState list, int taskCount) {
        this.mHeadInfoLayout.updateView(list, taskCount);
    }
}
