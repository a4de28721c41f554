package androidx.room;

import android.content.Context;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.garberex.appcompat.stepper.COUIStepperView;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchView;
import com.google.android.material.textfield.TextInputLayout;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;
import com.nearme.note.activity.edit.SaveImageAndShare;
import com.nearme.note.activity.richedit.mark.PanelHostFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.paint.NewPaintFragment;
import com.nearme.note.view.TodoModalDialog;
import com.oplus.nearx.track.TrackApi;
import com.oplus.nearx.track.internal.common.content.ContextManager;
import com.oplus.screenshot.editor.widget.ZoomableImageView;
import com.valberen.vfxsdk.doodleengine.PaintView;
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement;
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.PenNamePopupWindowWrapper;
import com.galnolia.calculator.ink.editor.InkEditor;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One Runnable shared by many posting sites: the int picks which target method runs, and the
 * Object must be of the type that case casts to, or run throws ClassCastException.
 */
public final class l implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Both fields are final, so the pairing of id and target is fixed at construction; ids outside
     * 0 to 15 fall to the default branch.
     */
    public l(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    // Runs the action selected by the id on the stored target.
    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        // The id is read on each run, so the same instance can be posted more than once with
        // identical effect.
        switch (i) {
            case 0:
                // Room's own posted step of a tracking LiveData (merged here; only Room creates
                // it): the LiveData's invalidation runnable, which refreshes it while observed.
                ((RoomTrackingLiveData) obj).getInvalidationRunnable().run();
                return;
            case 1:
                COUIStepperView.runPosted((COUIStepperView) obj);
                return;
            case 2: {
                // The material search view's posted focus step (merged here; only the library
                // creates it): focus the text field, announce it and show the keyboard.
                SearchView searchView = (SearchView) obj;
                EditText editText = searchView.getEditText();
                if (editText.requestFocus()) {
                    editText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                ViewUtils.showKeyboard(editText, searchView.isUseWindowInsetsController());
                return;
            }
            case 3:
                // The material text field's posted layout pass (merged here; only the library
                // creates it): its edit text is laid out again.
                ((TextInputLayout) obj).getEditText().requestLayout();
                return;
            case 4:
                // Case 4 enriches the event's own properties map before sending, so the map is
                // changed in place and keeps the added keys afterwards.
                CloudTrackEvent cloudTrackEvent = (CloudTrackEvent) obj;
                Handler handler = TrackApi.handler;
                // The track API is looked up by a fixed app id on every run rather than cached
                // here.
                TrackApi a2 = ContextManager.Companion.getTrackApi(107600L);
                HashMap hashMap = cloudTrackEvent.properties;
                Context context = CloudAppContext.appContext;
                hashMap.put("cloudkit_version", CloudDeviceInfoUtil.getCloudKitVersionName());
                hashMap.put("module_version", CloudDeviceInfoUtil.getIntegrationAppVersionCode(context));
                hashMap.put("reqpkg", context.getPackageName());
                // This call blocks until the account is known, so case 4 should not be posted to
                // the main thread; the flag is sent as 1 or 0.
                hashMap.put("login_status", CloudAccountManager.AccountManagerHolder.instance.getSignInAccountBlocking().loggedIn ? 1 : 0);
                // The JSON payload is built from the map after all four keys are added, so they
                // are always included.
                a2.trackEvent(cloudTrackEvent.eventType, cloudTrackEvent.eventId, new JSONObject(hashMap));
                return;
            case 5:
                // The pending switch report, as reportUnSyncSwitch runs it on the network thread.
                ((CloudSwitchReportManager) obj).reportUnSyncSwitchImpl(false);
                return;
            case 6:
                SaveImageAndShare.runPosted((SaveImageAndShare) obj);
                return;
            case 7:
                ((PanelHostFragment) obj).resetPanel();
                return;
            case 8:
                // Posted from onConfigurationChanged: a showing skin dialog is built again for the
                // new configuration.
                WVNoteViewEditFragment fragment = (WVNoteViewEditFragment) obj;
                fragment.handleSkinDialogConfigChange(fragment);
                return;
            case 9:
                NewPaintFragment.runPosted((NewPaintFragment) obj);
                return;
            case 10:
                ((TodoModalDialog) obj).doFeedbackAnimation();
                return;
            case 11:
                ZoomableImageView.runPosted((ZoomableImageView) obj);
                return;
            case 12:
                // The engine's saved finger setting, applied once it is set up.
                ((PaintView) obj).initUseFinger();
                return;
            case 13:
                // The delayed end of a scroll gesture (GalnoliaStylusImplement's delayGestureEnd).
                ((GalnoliaStylusImplement) obj).scrollFromGestureEnd();
                return;
            case 14:
                ((ToolkitPopupWindow) obj).show();
                return;
            case 15:
                // The pen name label closes after its delay.
                ((PenNamePopupWindowWrapper) obj).popupWindowDismiss();
                return;
            // Any unknown id assumes an InkEditor target; getClass only forces a null check and
            // does nothing else.
            default:
                ((InkEditor) obj).getClass();
                return;
        }
    }
}
