/*
 * Acts as a callback with two jobs chosen by kind: filing a rule entry under type keys in the
 * engine's rulesByType map, or filling a map with phonetic rule tables keyed by string.
 */
package com.oplus.omes.pcc.ssdk.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.codec.language.bm.NameType;
import org.apache.commons.codec.language.bm.Rule;
import org.apache.commons.codec.language.bm.RuleType;

public final class RuleEntryConsumer implements Consumer {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public RuleEntryConsumer(Object first, int kind, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                RecognitionEngine engine = (RecognitionEngine) first;
                String keyTemplate = (String) second;
                RuleEntry ruleEntry = (RuleEntry) third;
                Map.Entry entry = (Map.Entry) obj;
                // Throws NullPointerException here if engine is null.
                engine.getClass();
                // Every ALL in the template becomes the entry key, so template ALL with key Phone
                // yields Phone.
                String key = keyTemplate.replace("ALL", (CharSequence) entry.getKey());
                // The list for a key is created on first use, and later entries for that key are
                // appended.
                if (engine.rulesByType.containsKey(key)) {
                    ((List) engine.rulesByType.get(key)).add(ruleEntry);
                } else {
                    ArrayList list = new ArrayList<>();
                    list.add(ruleEntry);
                    engine.rulesByType.put(key, list);
                }
                return;
            }
            default:
                ((Map) third).put(obj, Rule.getInstanceMap((NameType) first, (RuleType) second, (String) obj));
                return;
        }
    }
}
