/*
 * Finds sensitive spans in text by cutting it into segments, classifying each segment into word
 * types, and running the regex rules registered for those types. reload parses a JSON config,
 * validates it, sets the region, then loads language unicodes and then rules, and finally records
 * the version so a repeat of that version is skipped. loadRules fills rulesByType, which maps a
 * pre-check type to its RuleEntry list, and recognizeText reads it once per classified segment.
 * Matches are then sorted, filtered, stripped of nested spans, deduplicated and counted in
 * StatisticReporter. The two-argument recognize wraps recognizeText and turns any exception into
 * an error report and an empty list.
 */
package com.oplus.omes.pcc.ssdk.core;

import android.util.Log;

import com.nearme.note.activity.richedit.mark.NotInListPredicate;
import com.nearme.note.viewmodel.MultiModeConsumer;
import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;
import com.oplus.omes.pcc.ssdk.constant.TokenierSelectEnum;
import com.oplus.omes.pcc.ssdk.entity.DynamicRecognitionConfig;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;
import com.oplus.omes.pcc.ssdk.entity.SegmentInfo;
import com.oplus.omes.pcc.ssdk.recognize.regex.CommonCustomRecognizer;
import com.oplus.omes.pcc.ssdk.statistic.FuncCostRecordTask;
import com.oplus.omes.pcc.ssdk.statistic.ListUtils;
import com.oplus.omes.pcc.ssdk.statistic.StatisticReporter;
import com.oplus.omes.pcc.ssdk.util.ExecutorHolder;
import com.oplus.omes.pcc.ssdk.util.GsonHolder;
import com.oplus.omes.pcc.ssdk.util.PccSdkLogger;
import com.oplus.omes.pcc.ssdk.util.SdkConfigUtil;
import com.oplus.omes.pcc.ssdk.util.TextClassifier;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.stream.Collectors;

public final class RecognitionEngine implements IRecognizedManager {
    public static final int DEFAULT_VALUE;
    /**
     * Pre-check type name to the RuleEntry list tried for segments of that type. It is created
     * lazily by loadRules or reload. Entries are removed under this object's lock, and emptied
     * lists stay in the map.
     */
    public ConcurrentHashMap rulesByType;
    /**
     * Keyed by LanguageUnicode name. It is handed to each WordSegmenter, and loadRules walks it to
     * add extra registrations for "ALL" types.
     */
    public ConcurrentHashMap languageUnicodes;
    /**
     * The constructor calls size() on it, so it must be non-null. recognizeText looks up types
     * from suffix in it.
     */
    public ConcurrentHashMap senseTypeMap = null;
    /**
     * Every value array is merged into one set of sensitive types, and results carrying any of
     * those types are dropped.
     */
    public final HashMap<String, String[]> suffix = new HashMap<>();
    /**
     * Stays "UNKNOWN" until a reload completes. reload returns early when the incoming config
     * carries the same version.
     */
    public String version;
    /**
     * Checked against each rule's enabled and disabled region lists in loadRules.
     */
    public String region;

    static {
        DEFAULT_VALUE = 0;
        new PccSdkLogger(RecognitionEngine.class.toString());
    }

    public RecognitionEngine(ConcurrentHashMap senseTypeMap) {
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(100);
        ThreadPoolExecutor.CallerRunsPolicy policy = new ThreadPoolExecutor.CallerRunsPolicy();
        this.version = "UNKNOWN";
        this.region = "UNKNOWN";
        this.senseTypeMap = senseTypeMap;
        // Integer division: 30 map entries give 20.
        int size = senseTypeMap.size() * 2 / 3;
        // Takes the larger of the two values. With 4 cores, 9 entries give 6, which is under 12,
        // so 12 is used. 30 entries give 20, so 20 is used.
        int poolSize = size <= Runtime.getRuntime().availableProcessors() * 3
                ? Runtime.getRuntime().availableProcessors() * 3
                : size;
        new ThreadPoolExecutor(poolSize, poolSize + 2, 10L, TimeUnit.SECONDS, queue, policy);
    }

    /**
     * Throws IllegalArgumentException at the first missing field. It checks the config version,
     * then that the rule list is non-empty, then for each rule in turn: id, name, non-empty
     * preCheckTypes, sensitive type, level, priority and regex. Region lists are not checked.
     * Messages after the id check include the rule id.
     */
    public static void validateConfig(DynamicRecognitionConfig config) {
        if (config.getVersion() == null) {
            throw new IllegalArgumentException("config version can not be null");
        }
        Collection rules = config.getRules();
        if (rules == null || rules.isEmpty()) {
            throw new IllegalArgumentException("custom rules can not be null");
        }
        for (DynamicRecognitionConfig.Rule rule : config.getRules()) {
            if (rule.getId() == null) {
                throw new IllegalArgumentException("rule id can not be null");
            }
            if (rule.getName() == null) {
                throw new IllegalArgumentException("rule:[" + rule.getId() + "], name can not be null");
            }
            Collection preCheckTypes = rule.getPreCheckTypes();
            if (preCheckTypes == null || preCheckTypes.isEmpty()) {
                throw new IllegalArgumentException("rule:[" + rule.getId() + "], preCheckTypes can not be null");
            }
            if (rule.getSensitiveType() == null) {
                throw new IllegalArgumentException("rule:[" + rule.getId() + "], sensitiveType can not be null");
            }
            if (rule.getSensitiveLevel() == null) {
                throw new IllegalArgumentException("rule:[" + rule.getId() + "], sensitiveLevel can not be null");
            }
            if (rule.getPriority() == null) {
                throw new IllegalArgumentException("rule:[" + rule.getId() + "], priority can not be null");
            }
            if (rule.getRegex() == null) {
                throw new IllegalArgumentException("rule:[" + rule.getId() + "], regex can not be null");
            }
        }
    }

    /**
     * For every type list, removes the entries matched by DispatchPredicate built from id. It
     * holds the same lock as the final pruning in loadRules. It does nothing when the map is null
     * or empty.
     */
    public synchronized void removeRules(String id) {
        ConcurrentHashMap rulesByType = this.rulesByType;
        if (rulesByType != null && !rulesByType.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) this.rulesByType.entrySet()) {
                ((List) entry.getValue()).removeIf(new DispatchPredicate(id, 0));
            }
            return;
        }
    }

    /**
     * An empty list, as ListUtils.isEmpty judges it, replaces the map with a new empty one and
     * discards earlier entries. Otherwise entries are put by name, so a repeated name overwrites
     * and names absent from the list are kept.
     */
    public void loadLanguageUnicodes(List configLanguageUnicodes) {
        if (this.languageUnicodes == null) {
            this.languageUnicodes = new ConcurrentHashMap();
        }
        if (ListUtils.isEmpty(configLanguageUnicodes)) {
            this.languageUnicodes = new ConcurrentHashMap();
            return;
        }
        for (DynamicRecognitionConfig.LanguageUnicode languageUnicode
                : (List<DynamicRecognitionConfig.LanguageUnicode>) configLanguageUnicodes) {
            this.languageUnicodes.put(languageUnicode.getName(), languageUnicode);
        }
    }

    @Override // com.oplus.omes.pcc.ssdk.core.IRecognizedManager
    public void configLogSwitch(boolean isOpen) {
        RecognizedBuilder.setPrintLogFlags(isOpen);
    }

    /**
     * Each pass of the outer loop cuts one segment starting at wordSegmenter.position. It
     * classifies the segment, may join it to the previous word, and runs the matching rules. Empty
     * or null text returns a new empty list without touching statistics. A classified segment
     * needs rulesByType to be loaded, or the lookup below throws, which recognize catches.
     */
    public ArrayList recognizeText(String text) {
        if (text != null && !text.isEmpty()) {
            LinkedList results = new LinkedList<>();
            WordSegmenter wordSegmenter = new WordSegmenter(text, this.languageUnicodes);
            int n = text.length();
            // Both accumulate System.nanoTime differences. They are divided by 1000 when reported,
            // so the cost task receives microseconds.
            long segMillis = 0L;
            long recMillis = 0L;
            while (true) {
                if (wordSegmenter.text == null || wordSegmenter.text.length() == 0
                        || wordSegmenter.position >= wordSegmenter.text.length()) {
                    break;
                }
                long segTimer = System.nanoTime();
                StringBuilder word = new StringBuilder();
                SegmentInfo segmentInfo = new SegmentInfo();
                List<String> wordType = segmentInfo.getWordTypes();
                segmentInfo.setStartIndex(wordSegmenter.position);
                // -1 means no pending segment start, so the start is taken from the current
                // position.
                if (wordSegmenter.startIndex == -1) {
                    wordSegmenter.startIndex = wordSegmenter.position;
                }
                boolean hasNonSensitive;
                // hasNonSensitive becomes true only when a previous word exists with at least one
                // recorded type and SdkConfigUtil.isMergedSegmentKey accepts it. An exception from
                // that check counts as false.
                if (wordSegmenter.lastWord != null) {
                    List lastWordTypes = wordSegmenter.lastWordTypes;
                    if (lastWordTypes != null && lastWordTypes.size() > 0) {
                        try {
                            hasNonSensitive = SdkConfigUtil.isMergedSegmentKey(wordSegmenter.lastWord);
                        } catch (Exception e) {
                            hasNonSensitive = false;
                        }
                    } else {
                        hasNonSensitive = false;
                    }
                } else {
                    hasNonSensitive = false;
                }
                // Holds the previous character of this segment for the whitespace rules below. 'z'
                // is only its value before any character is read.
                char lastChar = 'z';
                while (wordSegmenter.position < wordSegmenter.text.length()) {
                    char c = wordSegmenter.text.charAt(wordSegmenter.position);
                    if (c == ',' || c == ';' || c == '\uff0c' || c == '\uff1b' || c == '\u3002'
                            || c == '\r' || c == '\n' || c == ' ') {
                        // punctuation always ends the word
                        if (c != '\r' && c != '\n' && c != ' ') {
                            // The delimiter stays as the segment's last character and the scan
                            // moves past it.
                            word.append(c);
                            wordSegmenter.position++;
                            break;
                        }
                        // whitespace ends the word unless it sits between numbers or between a number and a letter
                        if (wordSegmenter.position < wordSegmenter.text.length() - 1) {
                            if ((!SegmentEnum.NUMBER.matches(lastChar)
                                    || !SegmentEnum.NUMBER.matches(wordSegmenter.text.charAt(wordSegmenter.position + 1)))
                                    && ((!SegmentEnum.NUMBER.matches(lastChar)
                                    || !SegmentEnum.LETTER.matches(wordSegmenter.text.charAt(wordSegmenter.position + 1)))
                                    && (!SegmentEnum.LETTER.matches(lastChar)
                                    || !SegmentEnum.NUMBER.matches(wordSegmenter.text.charAt(wordSegmenter.position + 1))))) {
                                word.append(c);
                                wordSegmenter.position++;
                                break;
                            }
                            word.append(c);
                            wordSegmenter.position++;
                        } else {
                            if (!SegmentEnum.NUMBER.matches(lastChar)) {
                                word.append(c);
                                wordSegmenter.position++;
                                break;
                            }
                            word.append(c);
                            wordSegmenter.position++;
                        }
                    } else {
                        // A '.' or '$' closes the segment, and is kept in it, when the character
                        // before it matches SegmentEnum.CN and it is neither the first nor the
                        // last character of the text. Otherwise it is an ordinary character.
                        if (c == '.' || c == '$') {
                            int position = wordSegmenter.position;
                            if (position >= 1 && position < wordSegmenter.text.length() - 1
                                    && SegmentEnum.CN.matches(wordSegmenter.text.charAt(wordSegmenter.position - 1))) {
                                word.append(c);
                                wordSegmenter.position++;
                                break;
                            }
                        }
                        word.append(c);
                        wordSegmenter.position++;
                    }
                    lastChar = c;
                }
                String segWord = word.toString();
                ConcurrentHashMap dictionary = wordSegmenter.dictionary;
                // The segment's own word-type list is passed in, so the types written by
                // classifyText land in segmentInfo. The returned flag picks one of the three
                // branches below.
                boolean classified = TextClassifier.classifyText(segWord, dictionary, wordType);
                // An unclassified segment at the end of the text clears the pending start and sets
                // no word.
                if (!classified && wordSegmenter.position >= wordSegmenter.text.length()) {
                    wordSegmenter.startIndex = -1;
                    segmentInfo.setWordTypes(wordType);
                } else if (!classified) {
                    // An unclassified segment with text remaining is handed to
                    // WordSegmenter.nextSegment, which supplies the segment used from here on.
                    segmentInfo = wordSegmenter.nextSegment(word, segmentInfo);
                } else {
                    // Prepends the previous mergeable word and moves the start back by that word's
                    // length. For example, previous word "ab" and startIndex 5 give a start of 3.
                    // The current piece becomes lastWord, and the joined word is classified again
                    // into the same type list. lastWordTypes is not updated in this branch.
                    if (hasNonSensitive) {
                        String curWord = word.toString();
                        word.insert(0, wordSegmenter.lastWord);
                        segmentInfo.setStartIndex(wordSegmenter.startIndex - wordSegmenter.lastWord.length());
                        wordSegmenter.lastWord = curWord;
                        TextClassifier.classifyText(word.toString(), dictionary, wordType);
                    } else {
                        wordSegmenter.lastWord = word.toString();
                        wordSegmenter.lastWordTypes = wordType;
                    }
                    wordSegmenter.startIndex = -1;
                    segmentInfo.setWord(word.toString());
                    segmentInfo.setWordTypes(wordType);
                }
                segMillis += System.nanoTime() - segTimer;
                // Rules run only for a segment with a non-empty word and at least one type.
                if (!SdkConfigUtil.isEmptyString(segmentInfo.getWord()) && segmentInfo.getWordTypes() != null
                        && segmentInfo.getWordTypes().size() != 0) {
                    // The same rule can be registered under several of the segment's types.
                    // distinct() relies on RuleEntry.equals, so each rule runs once per segment.
                    ArrayList ruleList = new ArrayList<>();
                    for (String wdType : segmentInfo.getWordTypes()) {
                        if (this.rulesByType.containsKey(wdType)) {
                            ruleList.addAll((Collection) this.rulesByType.get(wdType));
                        }
                    }
                    if (!ListUtils.isEmpty(ruleList)) {
                        List sortedRuleList = (List) ruleList.stream().distinct()
                                .sorted(new androidx.appsearch.app.a_2(2)).collect(Collectors.toList());
                        long recTimer = System.nanoTime();
                        for (RuleEntry rule : (List<RuleEntry>) sortedRuleList) {
                            // The recognizer gets the segment's start index in the full text along
                            // with the segment word and the rule.
                            List matches = rule.recognizer.recognize(segmentInfo.getWord(), segmentInfo.getStartIndex(), rule);
                            if (ListUtils.isNotEmpty(matches)) {
                                results.addAll(matches);
                            }
                        }
                        // Adds this segment's recognition time to the running total.
                        recMillis = System.nanoTime() - recTimer + recMillis;
                    }
                }
            }
            List finalResults;
            if (results.size() > 0) {
                Collection sortedResults;
                if (results.size() == 0) {
                    sortedResults = results;
                } else {
                    // Sorts the collected matches with MatchStartComparator before filtering.
                    sortedResults = (List) results.stream().sorted(new MatchStartComparator())
                            .collect(Collectors.toList());
                }
                // Matches kept by AddressPredicate are passed to NameMatchFilter, which decides
                // what stays in finalResults.
                List addressList = (List) sortedResults.stream().filter(new AddressPredicate()).collect(Collectors.toList());
                finalResults = (List) sortedResults.stream().filter(new NameMatchFilter(addressList)).collect(Collectors.toList());
                // Compares each match only with the last kept one. With A[0,10], B[2,5], C[0,12]:
                // B lies inside A, so B is dropped and lastData stays A. A lies inside C, so A is
                // dropped and lastData becomes C. Identical spans drop the later match. Removal is
                // deferred so the list is not changed while it is iterated.
                LinkedList removeFunctionList = new LinkedList<>();
                MatchedText lastData = null;
                // drop matches nested inside a neighbouring match
                for (MatchedText current : (List<MatchedText>) finalResults) {
                    if (lastData != null) {
                        if (lastData.getStart() <= current.getStart() && lastData.getEnd() >= current.getEnd()) {
                            removeFunctionList.add(current);
                            continue;
                        }
                        if (lastData.getStart() >= current.getStart() && lastData.getEnd() <= current.getEnd()) {
                            removeFunctionList.add(lastData);
                        }
                    }
                    lastData = current;
                }
                // The collected matches are applied to finalResults through ListRemoveConsumer
                // after the loop ends.
                removeFunctionList.forEach(new ListRemoveConsumer(finalResults, 0));
                if (finalResults.size() != 0) {
                    Iterator iterator = finalResults.iterator();
                    // Gathers every type listed in any suffix value. Matches of those types are
                    // taken out below.
                    HashSet<String> names = new HashSet<>(10);
                    HashMap<String, String[]> suffix = this.suffix;
                    for (String[] na : suffix.values()) {
                        names.addAll(Arrays.asList(na));
                    }
                    String skill = null;
                    while (iterator.hasNext()) {
                        MatchedText item = (MatchedText) iterator.next();
                        String senType = item.getSenType();
                        if (names.contains(senType)) {
                            iterator.remove();
                            skill = senType;
                        }
                        if (item.getText().toLowerCase().contains("@company.example")) {
                            iterator.remove();
                        }
                        if (suffix.containsKey(senType)) {
                            if (((RuleEntry) ((List) this.senseTypeMap.get(senType)).get(0)).recognizer != null) {
                                throw new ClassCastException();
                            }
                            if (skill != null) {
                                throw null;
                            }
                            new BigDecimal(0);
                            throw null;
                        }
                    }
                }
            } else {
                finalResults = results;
            }
            // The HashSet removes duplicates by MatchedText equality. Its order is unspecified, so
            // the list is sorted again.
            HashSet resultSet = new HashSet<>(finalResults);
            ArrayList resultList = new ArrayList<>(resultSet);
            Collections.sort(resultList, new MatchStartComparator());
            // Counts use finalResults before deduplication. senseCount grows by that size, and
            // per-category counts come from MultiModeConsumer and are fed to StatisticRecorder.
            StatisticReporter reporter = StatisticReporter.instance;
            if (ListUtils.isNotEmpty(finalResults)) {
                int size = finalResults.size();
                reporter.saveCount("senseCount", reporter.senseCount += size);
                HashMap categoryTypes = new HashMap<>();
                finalResults.forEach(new MultiModeConsumer(categoryTypes, 1));
                categoryTypes.forEach(new StatisticRecorder());
            } else {
                // A call that found nothing increments noneSenseCount instead.
                reporter.saveCount("noneSenseCount", ++reporter.noneSenseCount);
            }
            // Reports the text length and the segmentation and recognition times in microseconds.
            // The task runs on ExecutorHolder's executor, not on this call.
            FuncCostRecordTask costTask = new FuncCostRecordTask(reporter, n, segMillis / 1000L, recMillis / 1000L);
            ExecutorHolder.getInstance().executor.execute(costTask);
            return resultList;
        }
        return new ArrayList<>();
    }

    /**
     * Each rule id is recorded in loadRuleIds whatever branch it takes. The branches are tested in
     * order, so a rule whose disabled regions contain the region is removed even if its enabled
     * list has "*". A rule with no enabled regions, or none matching, is also removed. A matching
     * rule first loses its old entries, then gets one RuleEntry per pre-check type.
     */
    public void loadRules(List<DynamicRecognitionConfig.Rule> configRule) {
        if (this.rulesByType == null) {
            this.rulesByType = new ConcurrentHashMap();
        }
        ArrayList loadRuleIds = new ArrayList<>(configRule.size());
        for (DynamicRecognitionConfig.Rule item : configRule) {
            loadRuleIds.add(item.getId());
            if (ListUtils.isNotEmpty(item.getDisRegions()) && item.getDisRegions().contains(this.region)) {
                removeRules(item.getId());
            } else if (ListUtils.isEmpty(item.getEnRegions())) {
                removeRules(item.getId());
            } else if (item.getEnRegions().contains("*") || item.getEnRegions().contains(this.region)) {
                removeRules(item.getId());
                List<String> preCheckTypes = item.getPreCheckTypes();
                // One recognizer per rule, shared by all of its RuleEntry objects.
                CommonCustomRecognizer recognizer = new CommonCustomRecognizer(item);
                for (String type : preCheckTypes) {
                    RuleEntry ruleEntry = new RuleEntry();
                    ruleEntry.ruleId = item.getId();
                    ruleEntry.ruleName = item.getName();
                    ruleEntry.priority = item.getPriority();
                    ruleEntry.sensitiveLevel = item.getSensitiveLevel();
                    ruleEntry.sensitiveType = item.getSensitiveType();
                    ruleEntry.recognizer = recognizer;
                    // A type starting with "ALL" is also registered under the same name with every
                    // "ALL" replaced by the CN type name. It is further passed to
                    // RuleEntryConsumer for each language unicode entry. The original "ALL" type
                    // is still registered below.
                    if (type.startsWith("ALL")) {
                        String cnPreCheckType = type.replace("ALL", SegmentEnum.CN.getTypeName());
                        if (this.rulesByType.containsKey(cnPreCheckType)) {
                            ((List) this.rulesByType.get(cnPreCheckType)).add(ruleEntry);
                        } else {
                            List<RuleEntry> v = new ArrayList<>();
                            v.add(ruleEntry);
                            this.rulesByType.put(cnPreCheckType, v);
                        }
                        ConcurrentHashMap concurrentHashMap = this.languageUnicodes;
                        if (concurrentHashMap != null && concurrentHashMap.size() > 0) {
                            this.languageUnicodes.entrySet().forEach(new RuleEntryConsumer(this, 0, type, ruleEntry));
                        }
                    }
                    // Adding to an existing list does not skip duplicates. Entries from an earlier
                    // load of the same rule id were removed above, so only the current entry stays.
                    if (this.rulesByType.containsKey(type)) {
                        ((List) this.rulesByType.get(type)).add(ruleEntry);
                    } else {
                        List<RuleEntry> v2 = new ArrayList<>();
                        v2.add(ruleEntry);
                        this.rulesByType.put(type, v2);
                    }
                }
            } else {
                removeRules(item.getId());
            }
        }
        // keep only the rules present in the loaded config
        synchronized (this) {
            ConcurrentHashMap rulesByType = this.rulesByType;
            if (rulesByType != null && !rulesByType.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) this.rulesByType.entrySet()) {
                    ((List) entry.getValue()).removeIf(new NotInListPredicate(loadRuleIds, 1));
                }
            }
        }
    }

    @Override // com.oplus.omes.pcc.ssdk.core.IRecognizedManager
    public List recognize(String dedupContent) {
        StatisticReporter reporter = StatisticReporter.instance;
        reporter.saveCount("recCount", ++reporter.recCount);
        return recognize(dedupContent, TokenierSelectEnum.PunctuationCharTokenier);
    }

    @Override // com.oplus.omes.pcc.ssdk.core.IRecognizedManager
    public void reload(byte[] data, String userRegion) {
        try {
            String config = new String(data, StandardCharsets.UTF_8);
            DynamicRecognitionConfig dynamicRecognitionConfig = GsonHolder.GSON.fromJson(config, DynamicRecognitionConfig.class);
            // A matching version returns before the region or anything else changes. A null
            // version fails this check and is then rejected by validateConfig.
            if (this.version.equals(dynamicRecognitionConfig.getVersion())) {
                Log.i("pcc-sdk", "dynamic config [" + dynamicRecognitionConfig.getVersion() + "] already loaded...");
                return;
            }
            Log.i("pcc-sdk", "dynamic config [" + dynamicRecognitionConfig.getVersion() + "] start load..., old version [" + this.version + "]");
            // Creates the maps up front so later steps can read them even on a first load.
            if (this.rulesByType == null) {
                this.rulesByType = new ConcurrentHashMap();
            }
            if (this.languageUnicodes == null) {
                this.languageUnicodes = new ConcurrentHashMap();
            }
            validateConfig(dynamicRecognitionConfig);
            String errMsg = null;
            if (!SdkConfigUtil.isEmptyString(errMsg)) {
                Log.e("pcc-sdk", "dynamic config validate error, errMsg = " + errMsg);
                return;
            }
            // A non-empty userRegion wins. Otherwise ListUtils supplies the default region.
            if (!SdkConfigUtil.isEmptyString(userRegion)) {
                this.region = userRegion;
            } else {
                this.region = ListUtils.getDefaultRegion();
            }
            Log.i("pcc-sdk", "local region: " + this.region);
            // The shared merged-segment keys are replaced only when the config lists some, under
            // the SdkConfigUtil class lock. An empty list keeps the previous keys.
            List<String> mergedSegmentKeys = dynamicRecognitionConfig.getMergedSegmentKeys();
            if (!ListUtils.isEmpty(mergedSegmentKeys)) {
                synchronized (SdkConfigUtil.class) {
                    SdkConfigUtil.mergedSegmentKeys = mergedSegmentKeys;
                }
            }
            // Language unicodes load before rules because loadRules reads them when expanding
            // "ALL" types.
            loadLanguageUnicodes(dynamicRecognitionConfig.getLanguageUnicodes());
            loadRules(dynamicRecognitionConfig.getRules());
            // The version is stored only after loading succeeds, so a failed load keeps the old
            // version and the same config can be retried. Changes made before the failure, such as
            // the region, stay in place.
            this.version = dynamicRecognitionConfig.getVersion();
            Log.i("pcc-sdk", "dynamic config [" + dynamicRecognitionConfig.getVersion() + "] load finished..., current version [" + this.version + "]");
        } catch (Exception e) {
            Log.e("pcc-sdk", "load config throe exception, e: " + e.getMessage());
            throw e;
        }
    }

    @Override // com.oplus.omes.pcc.ssdk.core.IRecognizedManager
    public void setLog(Level level) {
        // A null level leaves logging unchanged.
        if (level == null) {
            return;
        }
        RecognizedBuilder.createLog(level);
    }

    @Override // com.oplus.omes.pcc.ssdk.core.IRecognizedManager
    public List recognize(String originText, TokenierSelectEnum recognizedType) {
        try {
            if (originText != null) {
                if (!"".equals(originText)) {
                    return recognizeText(originText);
                }
            }
            return new ArrayList();
        } catch (Exception e) {
            String errMsg = String.format("recognize error, e: %s, cause: %s", e.getMessage(), e.getCause());
            StringBuilder sb = new StringBuilder();
            sb.append("exception:[").append(e.toString()).append("], text:[").append(originText).append("]");
            StatisticReporter.instance.reportError(errMsg, sb.toString());
            return new ArrayList();
        }
    }
}
