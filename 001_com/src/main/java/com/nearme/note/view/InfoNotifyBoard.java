/*
 * Banner that shows cloud-sync status tips and forwards taps to a StateCallbackListener. Its child
 * views are inflated only when cloud sync is supported; otherwise they stay null, updateView
 * returns early and the view getters return null. updateView first resets every child to a
 * baseline, then sets text, icon, background, action button and tap targets for the given
 * SyncState. The last state passed in is kept and handed to the listener on each tap.
 */
package com.nearme.note.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nearme.note.MyApplication;
import com.nearme.note.guide.CustomerClickSpan;
import com.nearme.note.guide.StateCallbackListener;
import com.nearme.note.guide.SyncState;
import com.nearme.note.util.AndroidVersionUtils;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.RealMeUtils;
import com.ixlalor.note.R;
import com.oplus.note.compat.os.CloudSyncCompat;
import com.oplus.note.logger.NoteLoggers;

public class InfoNotifyBoard extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "InfoNotifyBoard";
    private ImageView mCloudImageView;
    /**
     * Kept for the Activity cast in the notification-permission state, so in that state it must be
     * an Activity.
     */
    private Context mContext;
    private LinearLayout mHeadInfoLayout;
    private TextView mHintTextView;
    private ImageView mNextImageView;
    private StateCallbackListener mOnStateListener;
    private TextView mOpenTextView;
    /**
     * Null until the first updateView call; onClick passes it to the listener as is.
     */
    private SyncState mSyncState;

    private void init(Context context) {
        this.mContext = context;
        if (CloudSyncCompat.isCloudSyncSupported(getContext())) {
            // Attaching to this view makes the layout's children its own, so the findViewById
            // calls below can find them.
            LayoutInflater.from(context).inflate(R.layout.layout_notify_info, this, true);
            this.mHeadInfoLayout = (LinearLayout) findViewById(R.id.layout_header_info);
            this.mCloudImageView = (ImageView) findViewById(R.id.header_info_image);
            this.mNextImageView = (ImageView) findViewById(R.id.header_info_next_image);
            this.mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
            this.mOpenTextView = (TextView) findViewById(R.id.tv_open);
        }
    }

    public SyncState getSyncState() {
        return this.mSyncState;
    }

    /**
     * This and getTipsView return null when cloud sync is unsupported, since init then looks up no
     * views.
     */
    public TextView getTipsTextView() {
        return this.mHintTextView;
    }

    public LinearLayout getTipsView() {
        return this.mHeadInfoLayout;
    }

    public void setStateCallbackListener(StateCallbackListener stateCallbackListener) {
        this.mOnStateListener = stateCallbackListener;
    }

    public InfoNotifyBoard(Context context) {
        super(context);
        init(context);
    }

    public InfoNotifyBoard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void setCloudImageIcon(int resId) {
        // Needed because updateView hides the icon before each state is applied.
        this.mCloudImageView.setVisibility(View.VISIBLE);
        this.mCloudImageView.setImageResource(resId);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClick syncState = " + this.mSyncState + ", " + view);
        if (this.mOnStateListener != null) {
            this.mOnStateListener.onSyncTipsClick(this.mSyncState);
        }
    }

    /**
     * Empty override: any animation passed here is dropped and never attached to this view.
     */
    @Override // android.view.View
    public void setAnimation(Animation animation) {
    }

    /**
     * count is the number used in the not-synced messages; states without such a message ignore
     * it.
     */
    public void updateView(SyncState syncState, int count) {
        if (!CloudSyncCompat.isCloudSyncSupported(getContext())) {
            return;
        }
        // Stored before the switch, so every state, NO_TIPS included, becomes the one reported on
        // tap.
        this.mSyncState = syncState;
        this.mHintTextView.setVisibility(View.VISIBLE);
        this.mCloudImageView.setVisibility(View.GONE);
        this.mNextImageView.setVisibility(View.GONE);
        this.mOpenTextView.setVisibility(View.GONE);
        // Clearing the background and every listener stops a previous state's look and tap targets
        // from carrying over; states that set none, such as ERROR_NO_NETWORK, SYNCING and
        // SYNC_COMPLETED, end up not tappable.
        this.mHeadInfoLayout.setBackground(null);
        this.mHeadInfoLayout.setOnClickListener(null);
        this.mHintTextView.setOnClickListener(null);
        this.mCloudImageView.setOnClickListener(null);
        this.mNextImageView.setOnClickListener(null);
        this.mOpenTextView.setOnClickListener(null);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateView SyncState = " + syncState + " count = " + count);
        switch (syncState) {
            // Tappable across the row, with the next arrow shown and no action button.
            case DISABLE_SYNC:
                this.mHeadInfoLayout.setBackground(getResources().getDrawable(R.drawable.note_bg_notify_info));
                this.mHintTextView.setText(getContext().getString(R.string.mba_detail_cloud_oplus));
                setCloudImageIcon(R.drawable.note_cloud_tips_icon);
                this.mHeadInfoLayout.setOnClickListener(this);
                this.mHintTextView.setOnClickListener(this);
                this.mCloudImageView.setOnClickListener(this);
                this.mNextImageView.setOnClickListener(this);
                this.mNextImageView.setVisibility(View.VISIBLE);
                return;
            case NO_NOTIFICATION_PERMISSION:
                this.mHeadInfoLayout.setBackground(getResources().getDrawable(R.drawable.note_bg_notify_info));
                this.mHintTextView.setText(getContext().getString(R.string.notification_dialog_msg));
                setCloudImageIcon(R.drawable.note_cloud_tips_icon);
                this.mHeadInfoLayout.setOnClickListener(this);
                this.mHintTextView.setOnClickListener(this);
                this.mCloudImageView.setOnClickListener(this);
                this.mOpenTextView.setOnClickListener(this);
                this.mOpenTextView.setVisibility(View.VISIBLE);
                // When the system reports that no rationale should be shown, the button gets the
                // settings label; otherwise it gets the open label. The cast throws if mContext is
                // not an Activity.
                if (!((Activity) this.mContext).shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    this.mOpenTextView.setText(R.string.setting);
                } else {
                    this.mOpenTextView.setText(R.string.permission_open);
                }
                this.mNextImageView.setVisibility(View.GONE);
                return;
            case ALLOW_SYNC_MOBILE: {
                // Example: with count 3, the not-synced template is filled with 3 and then the
                // mobile-network tip, in that argument order.
                String mobileNetTip = getContext().getString(R.string.tips_open_sync_mobile_net);
                String notSyncText = getContext().getString(R.string.memo_tips_count_not_sync, count, mobileNetTip);
                this.mHeadInfoLayout.setBackground(getResources().getDrawable(R.drawable.note_bg_notify_info));
                this.mHintTextView.setText(notSyncText);
                setCloudImageIcon(R.drawable.note_cloud_tips_icon);
                this.mHeadInfoLayout.setOnClickListener(this);
                this.mHintTextView.setOnClickListener(this);
                this.mCloudImageView.setOnClickListener(this);
                this.mNextImageView.setOnClickListener(this);
                this.mNextImageView.setVisibility(View.VISIBLE);
                this.mOpenTextView.setVisibility(View.GONE);
                return;
            }
            case NO_TIPS:
                // INVISIBLE rather than GONE keeps the hint's space in the layout; the baseline
                // has already removed the background and icon.
                this.mHintTextView.setText("");
                this.mHintTextView.setVisibility(View.INVISIBLE);
                return;
            case CLOUD_SYNC_SWITCH:
                this.mHeadInfoLayout.setBackground(getResources().getDrawable(R.drawable.note_bg_notify_info));
                // The text is chosen by the realme flag first, then the to-do deprecation config,
                // then the Android Q check; the plain string is wrapped in a SpannableString, but
                // no span is added here.
                if (RealMeUtils.IS_REALME) {
                    if (ConfigUtils.isToDoDeprecated()) {
                        this.mHintTextView.setText(new SpannableString(getContext().getString(R.string.memo_tips_note_sync_switch_rm_above_OS16)));
                    } else {
                        this.mHintTextView.setText(new SpannableString(getContext().getString(R.string.memo_tips_note_sync_switch_rm)));
                    }
                } else if (ConfigUtils.isToDoDeprecated()) {
                    this.mHintTextView.setText(new SpannableString(getContext().getString(R.string.memo_heytap_tips_note_sync_switch_above_OS16)));
                } else if (AndroidVersionUtils.isHigherAndroidQ()) {
                    this.mHintTextView.setText(new SpannableString(getContext().getString(R.string.memo_heytap_tips_note_sync_switch)));
                } else {
                    this.mHintTextView.setText(new SpannableString(getContext().getString(R.string.memo_tips_note_sync_switch)));
                }
                // Taps go to the listener from the row, hint, icon and open button, while the next
                // arrow stays hidden.
                setCloudImageIcon(R.drawable.note_cloud_icon);
                this.mHeadInfoLayout.setOnClickListener(this);
                this.mHintTextView.setOnClickListener(this);
                this.mCloudImageView.setOnClickListener(this);
                this.mOpenTextView.setOnClickListener(this);
                this.mOpenTextView.setVisibility(View.VISIBLE);
                this.mOpenTextView.setText(R.string.permission_open);
                this.mNextImageView.setVisibility(View.GONE);
                return;
            case ERROR_NO_NETWORK: {
                // No click listener is set in this state, so after the baseline reset nothing here
                // is tappable.
                String netTip = getContext().getString(R.string.tips_connect_net);
                this.mHeadInfoLayout.setBackground(getResources().getDrawable(R.drawable.note_bg_notify_info));
                this.mHintTextView.setText(getContext().getString(R.string.memo_tips_count_not_sync, count, netTip));
                setCloudImageIcon(R.drawable.note_cloud_tips_icon);
                return;
            }
            case ERROR_NO_WLAN:
                this.mHeadInfoLayout.setBackground(getResources().getDrawable(R.drawable.note_bg_notify_info));
                this.mHintTextView.setText(getContext().getString(R.string.memo_tips_count_not_sync, count, getContext().getString(R.string.tips_connect_wlan)));
                setCloudImageIcon(R.drawable.note_cloud_tips_icon);
                this.mHeadInfoLayout.setOnClickListener(this);
                this.mHintTextView.setOnClickListener(this);
                this.mCloudImageView.setOnClickListener(this);
                this.mOpenTextView.setOnClickListener(this);
                this.mOpenTextView.setVisibility(View.VISIBLE);
                // The action button shows the connect label and, like the rest of the row, reports
                // taps.
                this.mOpenTextView.setText(R.string.connect);
                this.mNextImageView.setVisibility(View.GONE);
                return;
            case ERROR_SAVE_POWER:
                // Only the hint text changes; the explicit nulls repeat the baseline, and no
                // background or icon is shown.
                this.mHintTextView.setText(getContext().getString(R.string.memo_tips_count_not_sync, count, getContext().getString(R.string.tips_stop_sync_power_save_mode)));
                this.mHeadInfoLayout.setOnClickListener(null);
                this.mHintTextView.setOnClickListener(null);
                this.mCloudImageView.setOnClickListener(null);
                this.mNextImageView.setOnClickListener(null);
                this.mOpenTextView.setOnClickListener(null);
                return;
            case SYNCING:
                // Only the hint text is set, and which string is used depends on the to-do
                // deprecation config.
                if (ConfigUtils.isToDoDeprecated()) {
                    this.mHintTextView.setText(R.string.memo_tips_note_synchronizing_above_OS16);
                    return;
                } else {
                    this.mHintTextView.setText(R.string.memo_tips_note_synchronizing);
                    return;
                }
            case ERROR_OTHER: {
                // The error template is filled with the retry hint text.
                String errorText = getContext().getString(R.string.tips_sync_error, getContext().getString(R.string.tips_click_retry));
                this.mHeadInfoLayout.setBackground(getResources().getDrawable(R.drawable.note_bg_notify_info));
                this.mHintTextView.setText(errorText);
                // Only this state changes the hint's text color, setting it to the cloud error
                // color from the application context.
                this.mHintTextView.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.cloud_error_text_color));
                setCloudImageIcon(R.drawable.note_cloud_error_icon);
                this.mHeadInfoLayout.setOnClickListener(this);
                this.mHintTextView.setOnClickListener(this);
                this.mCloudImageView.setOnClickListener(this);
                this.mNextImageView.setOnClickListener(this);
                this.mNextImageView.setVisibility(View.VISIBLE);
                this.mOpenTextView.setVisibility(View.GONE);
                return;
            }
            case SYNC_COMPLETED:
                // Uses the same realme-first, then Android Q choice of text as the sync switch
                // state, without the deprecation check.
                if (RealMeUtils.IS_REALME) {
                    this.mHintTextView.setText(R.string.memo_tips_sync_finish_cloud_rm);
                    return;
                } else if (AndroidVersionUtils.isHigherAndroidQ()) {
                    this.mHintTextView.setText(R.string.memo_heytap_tips_sync_finish_cloud);
                    return;
                } else {
                    this.mHintTextView.setText(R.string.memo_tips_sync_finish_cloud);
                    return;
                }
            // Any other state keeps the baseline: the hint stays visible with its previous text,
            // and nothing else is shown or tappable.
            default:
                return;
        }
    }

    /**
     * Makes the last occurrence of clickableText in contentText colored and clickable, routed to
     * the given listener; clickableText must occur in contentText. Example: "Tap to retry" with
     * "retry" gives lastIndexOf 7 and a span from 7 to 12.
     */
    public SpannableString getColorClickableSpan(String contentText, String clickableText, int color, CustomerClickSpan.SpannableClickListener spannableClickListener) {
        CustomerClickSpan customerClickSpan = new CustomerClickSpan(color);
        customerClickSpan.setSpanClickListener(spannableClickListener);
        SpannableString spannableString = new SpannableString(contentText);
        int length = clickableText.length();
        int lastIndexOf = contentText.lastIndexOf(clickableText);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays outside the
        // span.
        spannableString.setSpan(customerClickSpan, lastIndexOf, length + lastIndexOf, 33);
        return spannableString;
    }
}
