/*
 * Produces one value on demand, picked by the type tag set at construction. The value is an AIGC
 * end regex, NoteViewEditAigcTextHelper's init value, the note directory, an SDK utility instance,
 * the rich-note sync strategy list, a new power-save mode watcher, or a brand check. Any other tag
 * gives a word-count view helper from RichEditor. Each call reruns the chosen branch.
 */
package com.nearme.note.activity.richedit.aigc;

import android.os.Build;

import com.nearme.note.util.FileUtilKt;
import com.nearme.note.util.TBLSdkUtils;
import com.oplus.cloud.sync.richnote.strategy.RichNoteConditionJudgeStrategy;
import com.oplus.cloud.sync.richnote.strategy.RichNoteConflictStrategy;
import com.oplus.cloud.sync.richnote.strategy.RichNoteEncryptJudgeStrategy;
import com.oplus.cloud.sync.richnote.strategy.RichNoteNewStrategy;
import com.oplus.cloud.sync.richnote.strategy.RichNoteSameContentStrategy;
import com.oplus.cloud.sync.richnote.strategy.RichNoteUpdateStrategy;
import com.oplus.note.aigc.ai.base.AIGCBaseManager;
import com.oplus.note.aigc.util.SuperPowerSaveModeWatcher;
import com.oplus.note.os.Brand;
import com.oplus.note.os.OsConfigurations;
import com.oplus.richtext.editor.RichEditor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AigcStrategySupplier implements Function0 {
    public final int type;

    public AigcStrategySupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AIGCTextParser.compileAttachAllEndRegex4();
            case 1:
                return NoteViewEditAigcTextHelper.initLazyValue();
            case 2:
                return FileUtilKt.INSTANCE.getSNoteDir();
            case 3:
                return TBLSdkUtils.getInstance2();
            case 4:
                // A new mutable list per call keeps the six strategies in order, with the
                // encryption judge placed right after the condition judge and the update strategy
                // last.
                return CollectionsKt.mutableListOf(new RichNoteConditionJudgeStrategy(), new RichNoteEncryptJudgeStrategy(), new RichNoteNewStrategy(), new RichNoteSameContentStrategy(), new RichNoteConflictStrategy(), new RichNoteUpdateStrategy());
            case 5: {
                // Reading the field makes sure the class is initialized.
                int state = AIGCBaseManager.requestState;
                return new SuperPowerSaveModeWatcher();
            }
            case 6: {
                String brandName = OsConfigurations.INSTANCE.getBrandName();
                // The result depends only on Build.BRAND as mapped by getBrand and compared with
                // one Brand constant.
                Brand brand = OsConfigurations.INSTANCE.getBrand(Build.BRAND);
                return Boolean.valueOf(brand == Brand.REALME);
            }
            default:
                return RichEditor.createWordCountViewHelper();
        }
    }
}
