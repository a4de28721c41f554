/*
 * Holds one rule registered under one pre-check type. loadRules creates one per type, all sharing
 * the rule's recognizer. Equality and hash use only ruleId, ruleName and sensitiveType, so a
 * rule's entries under different types compare equal.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;
import com.oplus.omes.pcc.ssdk.recognize.Recognizer2;

import java.util.Objects;

public final class RuleEntry {
    public String sensitiveType;
    public int sensitiveLevel;
    public Recognizer2 recognizer;
    public SegmentEnum segmentType;
    public String ruleId;
    public String ruleName;
    public int priority;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RuleEntry ruleEntry = (RuleEntry) obj;
        // validateConfig rejects a null id, name or sensitive type, which these calls need to be
        // non-null.
        return this.ruleId.equals(ruleEntry.ruleId) && this.ruleName.equals(ruleEntry.ruleName) && this.sensitiveType.equals(ruleEntry.sensitiveType);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.ruleId, this.ruleName, this.sensitiveType);
    }
}
