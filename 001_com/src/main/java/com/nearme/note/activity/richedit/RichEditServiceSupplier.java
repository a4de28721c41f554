/*
 * Supplies one of twelve values by id, each from a static factory, a getter or a constructor, with
 * no captured target. invoke recomputes on every call, so id 9 and the default branch hand out a
 * new instance each time.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.richedit.aigc.AIGCTextParser;
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareTask;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailViewModel;
import com.nearme.note.activity.richedit.webview.WVCaptureScreenHelper;
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment;
import com.nearme.note.model.RichNoteRepository;
import com.nearme.note.util.FileUtilKt;
import com.oplus.cloudkit.CloudKitAttachmentSync;
import com.oplus.cloudkit.transformer.ApplicationHolder;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.note.speech.azure.api.manager.record.RecordAudioThread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RichEditServiceSupplier implements Function0 {
    public final int id;

    public RichEditServiceSupplier(int id) {
        this.id = id;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return QuickNoteViewRichEditActivity.createTransformHelper();
            case 1:
                return AIGCTextParser.compileAttachAllStartRegex3();
            case 2:
                return NoteH5ShareTask.getDeviceId();
            case 3:
                return ThirdLogDetailViewModel.createDefaultValue();
            case 4:
                return WVCaptureScreenHelper.defaultCapturePath();
            case 5:
                return WVQuickNoteViewEditFragment.lookupNotePackageName();
            case 6:
                return RichNoteRepository.getRichNoteDao();
            case 7:
                // Id 7 yields Unit without doing any work.
                return Unit.INSTANCE;
            case 8:
                return FileUtilKt.INSTANCE.getSSdcard();
            case 9:
                // Wraps the application from MyApplication's companion in an ApplicationHolder
                // before building the attachment sync.
                return new CloudKitAttachmentSync(new ApplicationHolder(MyApplication.Companion.getApplication()));
            case 10:
                // Reads the build display id system property through the adapter and returns it as
                // is.
                return SystemPropertiesAdapter.getString("ro.build.display.id");
            default:
                return new RecordAudioThread.RecorderCache();
        }
    }
}
