/*
 * No-argument factory that needs no target: each call returns the value for the index fixed at
 * construction, drawn from static creators, singletons, a new SkinDownloader or a fixed string.
 * Indices 0 to 10 each map to one value, and every other index, negatives included, returns a
 * logger fetched by key through ReflectUtils.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.nearme.note.activity.richedit.StaticDispatchFunction0;
import com.nearme.note.activity.richedit.webview.CSSPropertyManager;
import com.nearme.note.activity.richlist.RichNoteListAdapter;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.past.ClipBoardNotePastManager;
import com.nearme.note.util.DeleteSoundUtils;
import com.oplus.migrate.backuprestore.plugin.third.analyze.hw.HwNoteAnalyzer;
import com.oplus.note.downloader.core.SkinDownloader;
import com.oplus.note.osdk.proxy.OplusSplitScreenManagerProxy;
import com.oplus.note.repo.note.NoteRepoFactory;
import com.oplus.screenshot.common.utils.ReflectUtils;
import com.oplus.screenshot.debug.DebugLog;
import com.oplus.screenshot.debug.log.AbstractLogger;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class CoverPaintSupplier implements Function0 {
    public final int index;

    public CoverPaintSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return CoverDoodlePresenterCoverPaint.createUndoState();
            case 1:
                return CSSPropertyManager.fetchDefaultDensity();
            case 2:
                return RichNoteListAdapter.getHighLightAnimationHelper2();
            case 3:
                return NoteListFragment.provideDefaultValue();
            case 4:
                return ClipBoardNotePastManager.createFileParseHandler();
            case 5:
                return DeleteSoundUtils.getSharedSoundLoadUtil();
            case 6:
                return HwNoteAnalyzer.createAnalyzer();
            case 7:
                // Index 7 constructs a new SkinDownloader each time it is invoked.
                return new SkinDownloader();
            case 8:
                return NoteRepoFactory.INSTANCE.getNoteRepo();
            case 9:
                return OplusSplitScreenManagerProxy.getInstance();
            case 10:
                // Index 10 returns the same constant message text on every call.
                return "onSpeechServiceResult => empty";
            default:
                Lazy lazy = DebugLog.logger;
                // The lookup passes a StaticDispatchFunction0 built with index 11 and casts
                // whatever comes back to AbstractLogger.SimpleLogger.
                return (AbstractLogger.SimpleLogger) ReflectUtils.getOrCreate("GradedLogger.NormalLogger#normal", new StaticDispatchFunction0(11));
        }
    }
}
