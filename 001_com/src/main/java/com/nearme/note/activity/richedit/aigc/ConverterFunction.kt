/*
 * Bundles five small converters and predicates behind one Function1 chosen by kind: kinds 0 and 1
 * delegate to text and note-data helpers, kind 2 posts card data, kind 3 tests whether a
 * lifecycle-keyed weak entry is stale, and any other kind checks a table color picker's type. Each
 * branch casts the argument to the type it expects.
 */
package com.nearme.note.activity.richedit.aigc

import androidx.lifecycle.Lifecycle
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteData
import com.oplus.migrate.backuprestore.plugin.third.analyze.hr.HtmlConverter
import com.oplus.note.card.note.entity.CardPostEntity
import com.oplus.note.card.note.utils.CardDataPostUtils
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import java.lang.ref.WeakReference

class ConverterFunction(val kind: Int) : Function1<Any?, Any?> {
    public override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                return HtmlToMarkDownVisitor.trimText(value as String);
            }
            1 -> {
                return HtmlConverter.ignoreNoteData((value as NoteData));
            }
            2 -> {
                // A null entity is skipped, yet Unit is still returned, so callers cannot tell
                // whether anything was posted.
                val entity = value as CardPostEntity?
                if (entity != null) {
                    CardDataPostUtils.postCardData(entity)
                }
                return Unit;
            }
            3 -> {
                // An entry is stale once its lifecycle is destroyed or its reference was cleared
                val it = value as Map.Entry<Lifecycle, WeakReference<*>>
                return (it.key.currentState == Lifecycle.State.DESTROYED || it.value.get() == null);
            }
            else -> {
                val it = value as TableColorToolPanelViewModel.TablePanelColorPicker
                // Only the exact string dark_grey gives true; every other picker type gives false.
                return it.getType() == "dark_grey";
            }
        }
    }
}
