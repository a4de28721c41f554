package com.nearme.note.activity.richedit;

import android.util.Log;
import com.nearme.note.MyApplication;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.util.CloudSyncTrigger;
import logger.AppLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TransformCompleteCallback
implements Function1 {
    public final MigrateDialogHelper $dialogHelper;
    public final RichNoteTransformHelper this$0;

    public TransformCompleteCallback(MigrateDialogHelper migrateDialogHelper, RichNoteTransformHelper richNoteTransformHelper) {
        this.$dialogHelper = migrateDialogHelper;
        this.this$0 = richNoteTransformHelper;
    }

    @Override
    public final Object invoke(Object object) {
        // The argument must be a non-null Boolean, because unboxing it in the check below throws
        // NullPointerException for null.
        Boolean bl = (Boolean)object;
        AppLogger.DEFAULT.log(Log.DEBUG, "RichNoteTransformHelper", "startTransformAndShowLoading transform complete " + bl);
        if (bl) {
            object = MyApplication.Companion;
            CloudSyncTrigger.sendDataChangedBroadcast(((MyApplication.Companion)object).getAppContext());
            // Both broadcasts use the application context from the companion, so they do not
            // depend on any activity still being alive.
            WidgetUtils.sendNoteDataChangedBroadcast(((MyApplication.Companion)object).getAppContext());
            object = this.$dialogHelper;
            // The dialog helper may be null. In that case only the broadcasts and onFinish run.
            if (object != null) {
                ((MigrateDialogHelper)object).dismissDialog();
            }
            // Runs after the dialog is dismissed, and only when the transform succeeded.
            this.this$0.onFinish();
        }
        return Unit.INSTANCE;
    }
}
