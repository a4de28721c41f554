/*
 * Packs several deferred actions into one Runnable. Target, argument and opcode are stored at
 * construction, and run() casts them back and dispatches on the opcode. Opcode 0 hides a
 * NoteInfoListView title, 1 runs a posted web-view editor update, 2 parses a JSON page result for
 * the quick-note link receiver, 3 hands a string to a COERenderer, and any other opcode reports a
 * build error to an HWRCallback. Callers must pair each opcode with the matching types, or the
 * casts throw ClassCastException when the task runs.
 */
package com.nearme.note.activity.edit;

import android.util.Log;
import com.heytap.usercenter.accountsdk.utils.GsonUtil;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper;
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.PageResult;
import com.oplus.vfxsdk.naive.parse.COERenderer;
import com.galnolia.common.callback.HWRCallback;
import com.galnolia.hwr.demo.calculator.hwr.SimpleRecognize;

public final class SwitchRunnable implements Runnable {
    public final int opcode;
    public final Object target;
    public final Object argument;

    public SwitchRunnable(final Object target, final Object argument, final int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    public final void run() {
        Object target;
        Object argument;
        int opcode;
        opcode = this.opcode;
        argument = this.argument;
        target = this.target;
        switch(opcode) {
            case 0:
                NoteInfoListView.runHideTitle((NoteInfoListView) target, (NoteInfoListView.HideTitleListener) argument);
                return;
            case 1:
                WVNoteViewEditFragmentUiHelper.runPostedUpdate((WVNoteViewEditFragment) target, (WVNoteViewEditFragmentUiHelper) argument);
                return;
            // Roles are swapped here: target carries the JSON text and argument carries the
            // LinkReceiver.
            case 2: {
                String json = (String) target;
                WVQuickNoteViewEditFragment.LinkReceiver receiver = (WVQuickNoteViewEditFragment.LinkReceiver) argument;
                int reservedFlag = WVQuickNoteViewEditFragment.LinkReceiver.RESERVED_FLAG;
                PageResult result = GsonUtil.fromJson(json, PageResult.class);
                Logger2 logger = NoteLoggers.untitledLogger;
                // Only the lengths of title, content and cover are logged, and each is null when
                // the result or that field is missing.
                Integer coverLength = null;
                String title;
                Integer titleLength;
                if (result != null && (title = result.getTitle()) != null) {
                    titleLength = title.length();
                } else {
                    titleLength = null;
                }
                String content;
                Integer contentLength;
                if (result != null && (content = result.getContent()) != null) {
                    contentLength = content.length();
                } else {
                    contentLength = null;
                }
                if (result != null) {
                    String cover = result.getCover();
                    if (cover != null) {
                        coverLength = cover.length();
                    }
                }

                StringBuilder builder = new StringBuilder("receive web change title:");
                builder.append(titleLength);
                builder.append(", content:");
                builder.append(contentLength);
                builder.append(",cover:");
                builder.append(coverLength);
                logger.log(Log.DEBUG, "WVQuickNoteViewEditFragment", builder.toString());
                // A null parse result stops here. Otherwise the result reaches the fragment only
                // if fragmentRef still yields one.
                if (result != null) {
                    WVQuickNoteViewEditFragment fragment = receiver.fragmentRef.get();
                    if (fragment != null) {
                        fragment.initReciviResult(result);
                    }
                }

                return;
            }
            case 3:
                COERenderer.handlePostedString((COERenderer) target, (String) argument);
                return;
            default:
                // Any opcode above 3 lands here.
                SimpleRecognize.notifyBuildError((HWRCallback) target, (Exception) argument);
        }
    }
}
