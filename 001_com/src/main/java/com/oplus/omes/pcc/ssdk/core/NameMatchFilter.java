/*
 * Decides whether a matched text is kept, checked against a list of matches: only texts typed Name
 * can be dropped, and only when some text in the list contains them.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.constant.SensitiveTypeEnum;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public final class NameMatchFilter implements Predicate {
    public final List texts;

    public NameMatchFilter(List list) {
        this.texts = list;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        List list = this.texts;
        MatchedText curText = (MatchedText) obj;
        String senType = curText.getSenType();
        int length = SensitiveTypeEnum.values().length;
        int index = 0;
        SensitiveTypeEnum sensitiveTypeEnum = null;
        // Linear search of the enum by name, and an unknown or null type leaves sensitiveTypeEnum
        // null.
        while (true) {
            if (index < length) {
                SensitiveTypeEnum tmp = SensitiveTypeEnum.values()[index];
                if (!tmp.name().equals(senType)) {
                    index++;
                } else {
                    sensitiveTypeEnum = tmp;
                    break;
                }
            } else {
                break;
            }
        }
        // A null result and every type other than Name are kept.
        if (sensitiveTypeEnum != SensitiveTypeEnum.Name) {
            return true;
        }
        // A name is dropped when another match already contains its text
        Iterator it = list.iterator();
        do {
            if (!it.hasNext()) {
                return true;
            }
        } while (!((MatchedText) it.next()).getText().contains(curText.getText()));
        return false;
    }
}
