/*
 * Uses the same id-switch idea as SwitchArgSupplier but with no bound target: invoke() returns a
 * value chosen by the id alone, and nothing is stored between calls. Some ids call static
 * factories. Others build objects such as Paint instances or a list of strategies. One id checks
 * the device brand, and one adds a fragment as a side effect and returns Unit.
 */
package com.nearme.note.activity.notebook;

import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nearme.note.activity.richedit.aigc.AIGCTextParser;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.util.FileUtilKt;
import com.oplus.cloud.sync.richnote.RichNoteStrategy;
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteConflictStrategy;
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteStrategy;
import com.oplus.note.os.Brand;
import com.oplus.note.os.OsConfigurations;
import com.oplus.note.osdk.proxy.OplusBuildProxy;
import com.oplus.note.scenecard.R;
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager;
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment;
import com.oplus.note.view.LetterTileDrawable;
import com.oplus.notes.webviewcoverpaint.container.web.WVJBWebView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Shared argument-less supplier; the id picks which value is produced.
 */
public final class SwitchSupplier implements Function0 {
    /**
     * Selects the branch. Values outside 0 to 10 go to the default, which returns a fixed string.
     */
    public final int i;

    public SwitchSupplier(int i) {
        this.i = i;
    }

    @Override
    public final Object invoke() {
        int i = this.i;
        switch (i) {
            case 0:
                return NoteBookViewModel.createDefaultValue();
            case 1:
                return AIGCTextParser.createDefaultValue();
            case 2:
                return WVNoteViewEditFragmentCoverPaint.createDefaultValue();
            case 3:
                return FileUtilKt.createDefaultValue();
            case 4:
                // Returns a new mutable list on each call, holding a delete strategy followed by a
                // delete-conflict strategy; the caller may add to it or reorder it.
                return CollectionsKt.mutableListOf(new RichNoteStrategy[]{new RichNoteDeleteStrategy(),
                        new RichNoteDeleteConflictStrategy()});
            case 5: {
                String str = OsConfigurations.TAG;
                // True only when the brand that OsConfigurations derives from Build.BRAND equals
                // the Brand constant tested here; any other brand gives false.
                return OsConfigurations.getBrand(Build.BRAND) == Brand.ONEPLUS;
            }
            case 6: {
                // The fragment is created even when no activity is set; in that case it is never
                // attached, and Unit is still returned.
                TodoListFragment fragment = new TodoListFragment();
                FragmentActivity activity = TodoFragmentsManager.activity;
                if (activity != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if (transaction != null) {
                            // Each null check in the chain stops quietly. The back-stack entry and
                            // the fragment share one tag, so popping that entry undoes this add,
                            // and the fragment can be found by that tag.
                            FragmentTransaction backStackTransaction = transaction.addToBackStack("TodoListFragment");
                            if (backStackTransaction != null) {
                                FragmentTransaction addTransaction = backStackTransaction.add(R.id.container, fragment,
                                        "TodoListFragment");
                                if (addTransaction != null) {
                                    // commitAllowingStateLoss lets the add go through after the
                                    // activity has saved its state, but the transaction is then
                                    // not kept if that saved state is later restored.
                                    addTransaction.commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 7:
                return "replaceAndAppendInner in======";
            case 8: {
                TypedArray tileColors = LetterTileDrawable.tileColors;
                // Builds a new centred, anti-aliased Paint on each call; no colour or text size is
                // set here.
                Paint paint = new Paint();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setAntiAlias(true);
                return paint;
            }
            case 9: {
                int flag = WVJBWebView.INIT_FLAG;
                return OplusBuildProxy.getCachedIntOrZero(OplusBuildProxy.INSTANCE);
            }
            case 10: {
                // Like id 8, this gives a new anti-aliased Paint, but set to fill style and with
                // no text alignment.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                return paint;
            }
            default:
                return "onMultiTouchBegin";
        }
    }
}
