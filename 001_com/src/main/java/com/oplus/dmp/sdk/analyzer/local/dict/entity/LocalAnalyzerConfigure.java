/*
 * Holds the settings for local text analysis. These are dictionary configurations for error
 * correction, stop words, a list of NER dictionaries, the term dictionary and synonyms, plus three
 * boolean flags and an optional list of custom time detectors. Instances come from the nested
 * Builder. Its build() fills in asset-based defaults for the NER list, the term dictionary and the
 * stop-word dictionary when none were given. It then copies every builder field into a new object
 * through the static setters. Lists pass by reference, so the built object and its builder share
 * the same NER list.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.entity;

import com.oplus.dmp.sdk.analyzer.timeextractor.detector.AbstractTimeDetector;
import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地分词配置
 *
 *
 */
public class LocalAnalyzerConfigure {

    private DictConfig mErrorCorrectDictConfig;

    private boolean mIsFilterStopWord;

    private boolean mIsCutAll;

    private boolean mIsAsTermDictUseNerDict;

    private DictConfig mStopWordDictConfig;

    private List<DictConfig> mNerDictConfigs;

    private DictConfig mTermDictConfig;

    private DictConfig mSynonymDictConfig;

    private List<AbstractTimeDetector> mCustomDetectors;

    /**
     * The static setters take the target instance as their first argument, so the object has no
     * instance mutators; Builder.build() calls each of them once while assembling the result.
     */
    public static void setErrorCorrectDictConfig(LocalAnalyzerConfigure configure, DictConfig configuration) {
        configure.mErrorCorrectDictConfig = configuration;
    }

    public static void setFilterStopWord(LocalAnalyzerConfigure configure, boolean isFilterStopWord) {
        configure.mIsFilterStopWord = isFilterStopWord;
    }

    public static void setCutAll(LocalAnalyzerConfigure configure, boolean isCutAll) {
        configure.mIsCutAll = isCutAll;
    }

    public static void setAsTermDictUseNerDict(LocalAnalyzerConfigure configure, boolean isAsTermDictUseNerDict) {
        configure.mIsAsTermDictUseNerDict = isAsTermDictUseNerDict;
    }

    public static void setStopWordDictConfig(LocalAnalyzerConfigure configure, DictConfig configuration) {
        configure.mStopWordDictConfig = configuration;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getNerDictConfigs().
     */
    public static void setNerDictConfigs(LocalAnalyzerConfigure configure, List<DictConfig> configurations) {
        configure.mNerDictConfigs = configurations;
    }

    public static void setTermDictConfig(LocalAnalyzerConfigure configure, DictConfig configuration) {
        configure.mTermDictConfig = configuration;
    }

    public static void setSynonymDictConfig(LocalAnalyzerConfigure configure, DictConfig configuration) {
        configure.mSynonymDictConfig = configuration;
    }

    public static void setCustomDetectors(LocalAnalyzerConfigure configure, List<AbstractTimeDetector> detectors) {
        configure.mCustomDetectors = detectors;
    }

    /**
     * May be null, because build() supplies no default for the error-correction dictionary.
     */
    public DictConfig getErrorCorrectDictConfig() {
        return mErrorCorrectDictConfig;
    }

    public boolean isFilterStopWord() {
        return mIsFilterStopWord;
    }

    public boolean isCutAll() {
        return mIsCutAll;
    }

    public boolean isAsTermDictUseNerDict() {
        return mIsAsTermDictUseNerDict;
    }

    public DictConfig getStopWordDictConfig() {
        return mStopWordDictConfig;
    }

    /**
     * Returns the stored list itself; after build() this is the builder's own list, so adding to
     * it changes both.
     */
    public List<DictConfig> getNerDictConfigs() {
        return mNerDictConfigs;
    }

    public DictConfig getTermDictConfig() {
        return mTermDictConfig;
    }

    /**
     * May be null, because build() supplies no default for the synonym dictionary.
     */
    public DictConfig getSynonymDictConfig() {
        return mSynonymDictConfig;
    }

    /**
     * May be null when the builder never received detectors, since build() supplies no default for
     * them.
     */
    public List<AbstractTimeDetector> getCustomDetectors() {
        return mCustomDetectors;
    }

    public static class Builder {

        private DictConfig mErrorCorrectDictConfig;

        /**
         * Unless changed through the setters, stop-word filtering is on, cut-all is off and NER
         * dictionaries count as term dictionaries.
         */
        private boolean mIsFilterStopWord = true;

        private boolean mIsCutAll = false;

        private boolean mIsAsTermDictUseNerDict = true;

        private DictConfig mStopWordDictConfig;

        /**
         * Starts as an empty list, so build() adds the three default NER dictionaries unless
         * addNerDictConfig supplied at least one entry.
         */
        private List<DictConfig> mNerDictConfigs = new ArrayList<>();

        private DictConfig mTermDictConfig;

        private DictConfig mSynonymDictConfig;

        private List<AbstractTimeDetector> mCustomDetectors;

        /**
         * Appends the festival, location and tags dictionaries. Each is a plain-text hash set of
         * strings read from the "ner/" asset folder, with no MD5 set.
         */
        private void getDefaultNerDictConfigure() {
            if (mNerDictConfigs == null) {
                mNerDictConfigs = new ArrayList<>();
            }
            mNerDictConfigs.add(new DictConfig.Builder().setDictName("festival")
                    .setDictFileFolderPath("ner/")
                    .setDictFileName("festival.txt")
                    .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                    .setElemType(DictConfig.ElemType.STRING)
                    .setMd5(null)
                    .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                    .build());
            mNerDictConfigs.add(new DictConfig.Builder().setDictName("location")
                    .setDictFileFolderPath("ner/")
                    .setDictFileName("location.txt")
                    .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                    .setElemType(DictConfig.ElemType.STRING)
                    .setMd5(null)
                    .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                    .build());
            mNerDictConfigs.add(new DictConfig.Builder().setDictName("tags")
                    .setDictFileFolderPath("ner/")
                    .setDictFileName("tags.txt")
                    .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                    .setElemType(DictConfig.ElemType.STRING)
                    .setMd5(null)
                    .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                    .build());
        }

        /**
         * Appends the entries in argument order and keeps duplicates; a null or zero-length
         * argument leaves the list unchanged. For example, addNerDictConfig(a, b) followed by
         * addNerDictConfig(c) gives [a, b, c], and build() then skips the defaults.
         */
        public Builder addNerDictConfig(DictConfig... configurations) {
            if (mNerDictConfigs == null) {
                mNerDictConfigs = new ArrayList<>();
            }
            if (configurations != null && configurations.length > 0) {
                mNerDictConfigs.addAll(Arrays.asList(configurations));
            }
            return this;
        }

        public LocalAnalyzerConfigure build() {
            LocalAnalyzerConfigure configure = new LocalAnalyzerConfigure();
            // Defaults are added only when the list is empty, so any custom NER entry replaces all
            // three defaults rather than joining them. On a second build() from the same builder,
            // the list already holds the defaults, so they are not added twice.
            if (mNerDictConfigs == null || mNerDictConfigs.isEmpty()) {
                getDefaultNerDictConfigure();
            }
            setNerDictConfigs(configure, mNerDictConfigs);

            // Without a term dictionary, the default is "dict.txt" in the "dict/" assets. It is
            // written back into the builder field, so later builds reuse that same DictConfig
            // object.
            if (mTermDictConfig == null) {
                mTermDictConfig = new DictConfig.Builder().setDictName("dict")
                        .setDictFileFolderPath("dict/")
                        .setDictFileName("dict.txt")
                        .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                        .setElemType(DictConfig.ElemType.STRING)
                        .setMd5(null)
                        .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                        .build();
            }
            LocalAnalyzerConfigure.setTermDictConfig(configure, mTermDictConfig);

            // The default "stop_words.txt" in "dict/" is set even when stop-word filtering is
            // switched off, so the getter never returns null after build().
            if (mStopWordDictConfig == null) {
                mStopWordDictConfig = new DictConfig.Builder().setDictName("stop_words")
                        .setDictFileFolderPath("dict/")
                        .setDictFileName("stop_words.txt")
                        .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                        .setElemType(DictConfig.ElemType.STRING)
                        .setMd5(null)
                        .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                        .build();
            }
            LocalAnalyzerConfigure.setStopWordDictConfig(configure, mStopWordDictConfig);
            // The error-correction, synonym and detector values pass through exactly as set, null
            // included.
            LocalAnalyzerConfigure.setErrorCorrectDictConfig(configure, mErrorCorrectDictConfig);
            LocalAnalyzerConfigure.setSynonymDictConfig(configure, mSynonymDictConfig);
            LocalAnalyzerConfigure.setFilterStopWord(configure, mIsFilterStopWord);
            LocalAnalyzerConfigure.setCutAll(configure, mIsCutAll);
            LocalAnalyzerConfigure.setAsTermDictUseNerDict(configure, mIsAsTermDictUseNerDict);
            LocalAnalyzerConfigure.setCustomDetectors(configure, mCustomDetectors);
            return configure;
        }

        public Builder setAsTermDictUseNerDict(boolean isAsTermDictUserNerDict) {
            mIsAsTermDictUseNerDict = isAsTermDictUserNerDict;
            return this;
        }

        /**
         * Keeps the caller's list reference; build() hands that same list to the configuration.
         */
        public Builder setCustomDetectors(List<AbstractTimeDetector> customDetectors) {
            mCustomDetectors = customDetectors;
            return this;
        }

        public Builder setCutAll(boolean cutAll) {
            mIsCutAll = cutAll;
            return this;
        }

        public Builder setErrorCorrectDictConfig(DictConfig errorCorrectDictConfig) {
            mErrorCorrectDictConfig = errorCorrectDictConfig;
            return this;
        }

        public Builder setFilterStopWord(boolean filterStopWord) {
            mIsFilterStopWord = filterStopWord;
            return this;
        }

        public Builder setStopWordDictConfig(DictConfig stopWordDictConfig) {
            mStopWordDictConfig = stopWordDictConfig;
            return this;
        }

        public Builder setSynonymDictConfig(DictConfig synonymDictConfig) {
            mSynonymDictConfig = synonymDictConfig;
            return this;
        }

        public Builder setTermDictConfig(DictConfig termDictConfig) {
            mTermDictConfig = termDictConfig;
            return this;
        }
    }
}
