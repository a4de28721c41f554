package com.nearme.note.activity.richedit.webview;

import android.content.Context;

import androidx.constraintlayout.core.LogOutline;

import com.oplus.note.ai_extract.ai_paint.AiPaintManager;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.Attachment;
import com.oplus.notes.webview.container.api.NoteWebViewBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


/**
 * AI 画笔图片插入成功后的回调：记录日志，通知 WebView 容器，调用 {@link AiPaintManager}，
 * 并执行外部传入的 onSuccess 回调（可为空）。
 */
public final class AiPaintInsertCallback implements Function0 {

    public final Attachment attachment;
    public final String afterAttachId;
    public final WVNoteViewEditFragment fragment;
    public final Function0 onSuccess;

    public AiPaintInsertCallback(Attachment attachment, String afterAttachId, WVNoteViewEditFragment fragment, Function0 onSuccess) {
        this.attachment = attachment;
        this.afterAttachId = afterAttachId;
        this.fragment = fragment;
        this.onSuccess = onSuccess;
    }

    @Override
    public Object invoke() {
        {
            Logger2 logger = NoteLoggers.untitledLogger;
            // The message is logged at level 3 under the GalleryAiPaint tag, before any side
            // effects run.
            LogOutline.appendAndLog("insertAiPaintImageFromUri: insert success, attachmentId="
                    + this.attachment.getAttachmentId() + ", afterAttachId=", this.afterAttachId, logger, 3,
                    "WVNoteViewEditFragmentUiHelper[GalleryAiPaint]");
            // The container may be absent, for example once the view is gone, so the focus call
            // is skipped when it is null; the node id and position take focusAt's defaults.
            NoteWebViewBridge web = this.fragment.getWebViewContainer();
            if (web != null) {
                web.focusAt("", -1, null);
            }

            // The context is null when the fragment is detached. The URI grant is then not
            // revoked.
            Context context = this.fragment.getContext();
            if (context != null) {
                AiPaintManager.revokeGrantedUri(context);
            }

            // The outside callback runs last, after the container is notified and the grant is
            // handled.
            if (this.onSuccess != null) {
                this.onSuccess.invoke();
            }

            // The method always returns Unit, whatever the null checks did.
            return Unit.INSTANCE;
        }
    }
}
