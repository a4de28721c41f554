/*
 * Builds the note sync operator: a NoteSyncViewModel over the application context is handed to the
 * base operator, which then receives five strategies for updated records and three for removed
 * ones. getInstance hands out one shared instance held by a nested holder class, and the JVM
 * creates that instance when the holder is first used. Every strategy object is created inside the
 * constructor, so each operator owns its own set.
 */
package com.oplus.cloud.sync.note;

import com.nearme.note.MyApplication;
import com.nearme.note.data.NoteInfo;
import com.oplus.cloud.anchor.Anchor;
import com.oplus.cloud.sync.SyncOperator;
import com.oplus.cloud.sync.note.strategy.NoteConditionJudgeStrategy;
import com.oplus.cloud.sync.note.strategy.NoteConflictStrategy;
import com.oplus.cloud.sync.note.strategy.NoteContentUpdateStrategy;
import com.oplus.cloud.sync.note.strategy.NoteDelConditionStrategy;
import com.oplus.cloud.sync.note.strategy.NoteDelEditedStrategy;
import com.oplus.cloud.sync.note.strategy.NoteDirDeleteStrategy;
import com.oplus.cloud.sync.note.strategy.NoteNewStrategy;
import com.oplus.cloud.sync.note.strategy.NoteSameContentStrategy;

public class NoteSyncOperator extends SyncOperator<NoteInfo, Anchor> {
    public static final String TAG = "NoteSyncOperator";

    public NoteSyncOperator() {
        super(new NoteSyncViewModel(MyApplication.getAppContext()));
        // Update strategies are handed over in the order written, starting with the condition
        // check and ending with the content update.
        registerUpdateStrategy(new NoteConditionJudgeStrategy());
        registerUpdateStrategy(new NoteNewStrategy());
        registerUpdateStrategy(new NoteSameContentStrategy());
        registerUpdateStrategy(new NoteConflictStrategy());
        registerUpdateStrategy(new NoteContentUpdateStrategy());
        // Remove strategies are registered separately from update strategies, through their own
        // method.
        registerRemoveStrategy(new NoteDelConditionStrategy());
        registerRemoveStrategy(new NoteDelEditedStrategy());
        registerRemoveStrategy(new NoteDirDeleteStrategy());
    }

    public static NoteSyncOperator getInstance() {
        return SingletonHolder.getSingletonInstance();
    }

    @Override // com.oplus.cloud.sync.SyncOperator
    public String getTag() {
        return TAG;
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getSingletonInstance call.
         */
        private static final NoteSyncOperator INSTANCE = new NoteSyncOperator();

        private SingletonHolder() {
        }

        public static NoteSyncOperator getSingletonInstance() {
            return INSTANCE;
        }
    }
}
