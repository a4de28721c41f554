/*
 * Classifies a string by counting its letters, digits, Chinese characters and characters of
 * configured languages. It appends the resulting type names to the caller's list and returns
 * whether any type applied.
 */
package com.oplus.omes.pcc.ssdk.util;

import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;
import com.oplus.omes.pcc.ssdk.entity.DynamicRecognitionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TextClassifier {
    /**
     * The map takes language names to LanguageUnicode ranges, and each language's count starts at
     * 0 in hashMap.
     */
    public static boolean classifyText(String str, ConcurrentHashMap concurrentHashMap, List list) {
        HashMap hashMap = new HashMap();
        if (concurrentHashMap != null && concurrentHashMap.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) concurrentHashMap.entrySet()) {
                hashMap.put((String) entry.getKey(), 0);
            }
        }
        int total = 0;
        int cnCount = 0;
        int letterCount = 0;
        int numberCount = 0;
        for (char c : str.toCharArray()) {
            if (SegmentEnum.LETTER.matches(c)) {
                letterCount++;
                total++;
            } else if (SegmentEnum.NUMBER.matches(c)) {
                numberCount++;
                total++;
            } else if (SegmentEnum.CN.matches(c)) {
                cnCount++;
                total++;
            } else if (concurrentHashMap != null && !SegmentEnum.PUNCTUATION_SYMBOL.matches(c) && !SegmentEnum.SPECIAL_SYMBOL.matches(c)) {
                // Count the character for the first language whose range contains it
                for (Map.Entry entry : (Set<Map.Entry>) concurrentHashMap.entrySet()) {
                    DynamicRecognitionConfig.LanguageUnicode languageUnicode = (DynamicRecognitionConfig.LanguageUnicode) entry.getValue();
                    // Range bounds are inclusive at both ends.
                    if (languageUnicode.getStart().intValue() <= c && c <= languageUnicode.getEnd().intValue()) {
                        total++;
                        hashMap.put((String) entry.getKey(), Integer.valueOf(((Integer) hashMap.get(entry.getKey())).intValue() + 1));
                        break;
                    }
                }
            }
        }
        // With nothing counted, false is returned and list is left unchanged.
        if (total == 0) {
            return false;
        }
        // Base types: ALPHANUMERIC when both letters and digits occur, NUMBER for 3 or more digits
        // and LETTER for 2 or more letters. CN and each language need 2 or more characters and go
        // straight into list.
        ArrayList arrayList = new ArrayList(9);
        if (letterCount > 0 && numberCount > 0) {
            arrayList.add(SegmentEnum.ALPHANUMERIC.getTypeName());
        }
        if (numberCount >= 3) {
            arrayList.add(SegmentEnum.NUMBER.getTypeName());
        }
        if (letterCount >= 2) {
            arrayList.add(SegmentEnum.LETTER.getTypeName());
        }
        if (cnCount >= 2) {
            list.add(SegmentEnum.CN.getTypeName());
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            if (((Integer) entry.getValue()).intValue() >= 2) {
                list.add((String) entry.getKey());
            }
        }
        // This check also counts any entries the caller placed in list before the call.
        if (arrayList.size() == 0 && list.size() == 0) {
            return false;
        }
        // For "ab12" followed by two Chinese characters, the base types are ALPHANUMERIC and
        // LETTER, since 2 digits fall short of 3. list becomes CN, then CN_ with each of those two
        // names, then the two names themselves. Each language counted at least twice adds its own
        // name_type combinations.
        for (String typeName : (ArrayList<String>) arrayList) {
            if (cnCount >= 2) {
                list.add("CN_" + typeName);
            }
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                if (((Integer) entry.getValue()).intValue() >= 2) {
                    list.add(String.format("%s_%s", entry.getKey(), typeName));
                }
            }
        }
        list.addAll(arrayList);
        return true;
    }
}
