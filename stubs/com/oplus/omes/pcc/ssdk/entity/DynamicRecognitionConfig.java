// Stand-in for the text recognition SDK's downloadable rule set (outside SDK, not in the tree), read from JSON:
// its version, rules, language character ranges and the word types that merge with the next word.
package com.oplus.omes.pcc.ssdk.entity;

import java.util.List;

public class DynamicRecognitionConfig {
    private String version;
    private List<Rule> rules;
    private List<LanguageUnicode> languageUnicodes;
    private List<String> mergedSegmentKeys;

    public String getVersion() {
        return version;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public List<LanguageUnicode> getLanguageUnicodes() {
        return languageUnicodes;
    }

    public List<String> getMergedSegmentKeys() {
        return mergedSegmentKeys;
    }

    /** One rule: a regular expression for words of its pre-check types, in the regions it is enabled for. */
    public static class Rule {
        private String id;
        private String name;
        private List<String> preCheckTypes;
        private String sensitiveType;
        private Integer sensitiveLevel;
        private Integer priority;
        private String regex;
        private List<String> enRegions;
        private List<String> disRegions;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getPreCheckTypes() {
            return preCheckTypes;
        }

        public String getSensitiveType() {
            return sensitiveType;
        }

        public Integer getSensitiveLevel() {
            return sensitiveLevel;
        }

        public Integer getPriority() {
            return priority;
        }

        public String getRegex() {
            return regex;
        }

        public List<String> getEnRegions() {
            return enRegions;
        }

        public List<String> getDisRegions() {
            return disRegions;
        }
    }

    /** A language by the range of its characters. */
    public static class LanguageUnicode {
        private String name;
        private Integer start;
        private Integer end;

        public String getName() {
            return name;
        }

        public Integer getStart() {
            return start;
        }

        public Integer getEnd() {
            return end;
        }
    }
}
