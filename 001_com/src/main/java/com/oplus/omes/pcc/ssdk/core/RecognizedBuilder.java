/*
 * Builds and keeps the single IRecognizedManager for the process. build(context) fills the shared
 * cipher holder and statistics reporter, reads rule bytes through SdkConfigUtil and passes them to
 * build(context, bytes, name). That overload gets the manager from RecognizedManagerFactory and
 * reloads it, trying the cloud backup bytes and then the asset bytes whenever a reload throws. The
 * factory creates the manager through parseRecognizer, which turns each RecognizedConfig into
 * RuleEntry lists keyed by label code and wraps them in a RecognitionEngine. Static fields hold
 * the cached config map, the manager, the builder and the logging switches, and all callers share
 * them.
 */
package com.oplus.omes.pcc.ssdk.core;

import android.content.Context;
import android.util.Log;

import com.oplus.omes.pcc.proguard.CipherConfigHolder;
import com.oplus.omes.pcc.proguard.ProguardEntry;
import com.oplus.omes.pcc.ssdk.cloudconfig.CloudConfigManager;
import com.oplus.omes.pcc.ssdk.config.AssetConfigSource;
import com.oplus.omes.pcc.ssdk.config.ConfigSource;
import com.oplus.omes.pcc.ssdk.config.RecognizedConfigLoader;
import com.oplus.omes.pcc.ssdk.constant.EntityTypeBakEnum;
import com.oplus.omes.pcc.ssdk.constant.FieldValueRecognizedTypeEnum;
import com.oplus.omes.pcc.ssdk.constant.LabelConfigModeEnum;
import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;
import com.oplus.omes.pcc.ssdk.entity.RecognizeParam;
import com.oplus.omes.pcc.ssdk.entity.RecognizedConfig;
import com.oplus.omes.pcc.ssdk.exception.ConfigurationException;
import com.oplus.omes.pcc.ssdk.exception.DMaskException;
import com.oplus.omes.pcc.ssdk.exception.DataRecognizedException;
import com.oplus.omes.pcc.ssdk.recognize.Recognizer2;
import com.oplus.omes.pcc.ssdk.recognize.regex.CommonRegexRecognizer;
import com.oplus.omes.pcc.ssdk.statistic.ListUtils;
import com.oplus.omes.pcc.ssdk.statistic.StatisticReporter;
import com.oplus.omes.pcc.ssdk.util.PccSdkLogger;
import com.oplus.omes.pcc.ssdk.util.SdkConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecognizedBuilder {
    private static final String DEFAULT_ENGINE_CONFIG_FILE_NAME = "recognized-config-android.properties";
    private static final Logger logger = new PccSdkLogger("RecognizedBuilder");
    private static Map<String, RecognizedConfig> recognizedConfigMap = null;
    /**
     * The five default word types, written into any RecognizedConfig whose word types are still
     * null when initSimpleRecognizer runs.
     */
    private static SegmentEnum[] segmentEnum = {SegmentEnum.NUMBER, SegmentEnum.ALPHANUMERIC,
            SegmentEnum.CN_ALPHANUMERIC, SegmentEnum.CN_NUMBER, SegmentEnum.CN};
    /**
     * RecognizedManagerFactory sets this once; build then reloads this same instance instead of
     * replacing it.
     */
    public static IRecognizedManager recognizedManager = null;
    /**
     * RecognizedManagerFactory sets this on first use, and its context decides which config map
     * parseRecognizer reads.
     */
    static RecognizedBuilder builderInstance = null;
    private static Context sContext;
    private Context context;
    private static final String DEFAULT_BIZ_NAME = "sdk_ex";
    /**
     * Counts finished createLog setups; once the count is 1 or more, createLog returns at once.
     */
    private static AtomicInteger atomicIntegerLog = new AtomicInteger(0);
    /**
     * Gates both log methods: it stays false until setPrintLogFlags(true), whatever level the
     * logger has.
     */
    private static AtomicBoolean atomicBooleanLogFlags = new AtomicBoolean(false);

    private static Level level;

    public static IRecognizedManager build(Context context) {
        // Passes the default biz name as appIdentify and null as extensionDirName, so the
        // directory name comes from ListUtils.getDefaultBizName().
        return build(context, DEFAULT_BIZ_NAME, null );
    }

    public static void createLog(Level level) {
        // Only a setup that reached the end increments the counter, so a call that failed inside
        // the try block can be retried.
        if (atomicIntegerLog.get() >= 1) {
            return;
        }
        com.oplus.omes.pcc.ssdk.core.RecognizedBuilder.level = level;
        // Do not record logs if off is configured
        if (level == Level.OFF) {
            // OFF only sets the logger level and counts as a finished setup; no log file is
            // created.
            logger.setLevel(level);
            atomicIntegerLog.getAndIncrement();
            return;
        }
        try {
            // The log goes to a logs folder under the working directory. If that path exists but
            // is not a directory, the bare file name is used, which resolves against the working
            // directory.
            String currentPath = System.getProperty("user.dir") + File.separator + "logs";
            String logPath = "dataRecogDensen.log";
            File path = new File(currentPath);

            if (path.exists() && path.isDirectory()) {
                logPath = currentPath + File.separator + "dataRecogDensen.log";
            } else if (!path.exists()) {
                try {
                    // The path is switched to the folder once mkdirs has been attempted.
                    path.mkdirs();
                    logPath = currentPath + File.separator + "dataRecogDensen.log";
                } catch (Exception e) {
                }
            }
            // Opened in append mode, so records from earlier runs are kept.
            FileHandler fileHandler = new FileHandler(logPath, true);
            fileHandler.setLevel(com.oplus.omes.pcc.ssdk.core.RecognizedBuilder.level);
            fileHandler.setFormatter(new LogFormatter());
            logger.addHandler(fileHandler);
            logger.setLevel(level);
            atomicIntegerLog.getAndIncrement();
        } catch (Throwable throwable) {
            // Any failure here, such as an unwritable path, is printed and leaves the file handler
            // unattached.
            throwable.printStackTrace();
        }

    }

    public static synchronized Map<String, RecognizedConfig> getConfigRecognizer(Context context) {
        // Parsed once; later calls get the cached map whatever context they pass.
        if (recognizedConfigMap == null) {
            RecognizedConfigLoader recognizedConfigLoader = new RecognizedConfigLoader(context);
            recognizedConfigMap = recognizedConfigLoader.parseRecognizedConfigs();
        }

        return recognizedConfigMap;
    }

    public static Logger getLogger() {
        return logger;
    }

    private static void init(Context context) {
        sContext = context;
        RecognizedConfigLoader recognizedConfigLoader = new RecognizedConfigLoader(sContext);
        recognizedConfigMap = recognizedConfigLoader.parseRecognizedConfigs();
        recognizedConfigLoader.close();
    }

    public static IRecognizedManager build(Context context, byte[] recognizedConfigData, String senLabelCodes) {
        // Locks the same class monitor that RecognizedManagerFactory.getManager synchronizes on.
        // Getting or creating the manager and then reloading it therefore run as one step for
        // other build calls and getManager callers.
        synchronized (RecognizedManagerFactory.class) {
            recognizedManager = RecognizedManagerFactory.getManager(context);

            try {
                // The third argument goes to reload as the business name; build(context,
                // appIdentify, extensionDirName) passes its extensionDirName here.
                recognizedManager.reload(recognizedConfigData, senLabelCodes);
                Log.i("pcc-sdk", "Load config success");
            } catch (Exception e) {
                Log.i("pcc-sdk", "Load last config");
                CloudConfigManager cloudConfigManager = CloudConfigManager.getInstance(context);
                // Second attempt uses the backup bytes kept by CloudConfigManager. If they are
                // null, or if this reload throws, the asset copy is tried next.
                byte[] bakData = cloudConfigManager.getBakFileData();
                if (bakData != null) {
                    try {
                        recognizedManager.reload(bakData, senLabelCodes);
                        Log.i("pcc-sdk", "Load last config success");
                        return recognizedManager;
                    } catch (Exception bakException) {
                    }
                }

                Log.i("pcc-sdk", "Load assets config");
                // Last attempt uses bundled asset data. A read failure is rethrown as
                // RuntimeException, but an exception from this reload is not rethrown and the
                // manager is returned as it stands.
                AssetConfigSource assetConfigSource = new AssetConfigSource(context, 0);
                byte[] assetData = null;

                try {
                    assetData = assetConfigSource.readData();
                } catch (DMaskException dMaskException) {
                    throw new RuntimeException(dMaskException);
                }

                try {
                    recognizedManager.reload(assetData, senLabelCodes);
                } catch (Exception assetException) {
                }
                Log.i("pcc-sdk", "Load assets config success");
            }
            return recognizedManager;
        }
    }

    private void addOneSimpleRecognizer(RuleEntry recognizeRule,
                                        Map<SegmentEnum, List<RuleEntry>> recognizerListMap) {
        SegmentEnum segmentType = recognizeRule.segmentType;
        // Groups rules by segment type, creating the list the first time a type is seen.
        if (!recognizerListMap.containsKey(segmentType)) {
            recognizerListMap.put(segmentType, new ArrayList<RuleEntry>());
        }

        recognizerListMap.get(segmentType).add(recognizeRule);
    }


    private void initSimpleRecognizer(List<RuleEntry> recognizerList, RecognizedConfig recognizedConfig) {
        String className = recognizedConfig.getRecognizeParam().getCustomClassFullName();
        // Null word types become the five defaults, and the change is written into the config
        // object itself, so it stays for later users of that object.
        if (null == recognizedConfig.getWordTypes()) {
            recognizedConfig.setWordTypes(segmentEnum);
        }

        String[] classNames;
        Recognizer2 regexRecognizerEngine;
        // No custom class: each word type gets its own new CommonRegexRecognizer, so the five
        // defaults give five rules with five separate recognizer instances.
        if (className == null) {
            SegmentEnum[] wordTypes = recognizedConfig.getWordTypes();
            int length = wordTypes.length;

            for (int i = 0; i < length; ++i) {
                SegmentEnum segmentEnum = wordTypes[i];
                Recognizer2 commonRecognizerEngine = this.loadCommonRegexRecognizer(recognizedConfig);
                this.setRecognizerEngine(recognizedConfig, recognizerList, segmentEnum, commonRecognizerEngine);
            }
        } else {
            classNames = className.split(",");
            // If there are fewer class names than word types, only the first name is loaded. For
            // example, names "A,B" with five word types load A alone and give five rules that
            // share it.
            if (recognizedConfig.getWordTypes().length > classNames.length) {
                // One custom recognizer shared by all word types
                regexRecognizerEngine = this.loadCustomRegexRecognizer(RecognizeParam.getPrefixCustomClassPath() + classNames[0], recognizedConfig);
                SegmentEnum[] wordTypes = recognizedConfig.getWordTypes();
                int length = wordTypes.length;

                for (int i = 0; i < length; ++i) {
                    SegmentEnum segmentEnum = wordTypes[i];
                    this.setRecognizerEngine(recognizedConfig, recognizerList, segmentEnum, regexRecognizerEngine);
                }
            } else if (classNames.length >= 1) {
                for (int index = 0; index < classNames.length && index < recognizedConfig.getWordTypes().length; ++index) {
                    // With more than one name, the lower-cased label code and a dot go after the
                    // prefix: code "PHONE" with names "A,B" loads prefix + "phone.A" and prefix +
                    // "phone.B". A single name is loaded directly after the prefix.
                    if ( classNames.length > 1) {
                        regexRecognizerEngine = this.loadCustomRegexRecognizer(RecognizeParam.getPrefixCustomClassPath() + recognizedConfig.getSenLabelCode().toLowerCase() + "." + classNames[index], recognizedConfig);
                    } else {
                        regexRecognizerEngine = this.loadCustomRegexRecognizer(RecognizeParam.getPrefixCustomClassPath() + classNames[index], recognizedConfig);
                    }

                    // Pairs class i with word type i; classes beyond the last word type are not
                    // loaded.
                    this.setRecognizerEngine(recognizedConfig, recognizerList, recognizedConfig.getWordTypes()[index], regexRecognizerEngine);
                }
            }
        }

    }


    private Recognizer2 loadCommonRegexRecognizer(RecognizedConfig recognizedConfig) {
        return new CommonRegexRecognizer(recognizedConfig);
    }

    private Recognizer2 loadCustomRegexRecognizer(String customClassFullName,
                                                  RecognizedConfig recognizedConfig) {
        try {
            // Only DataRecognizedException is caught here; any other exception from
            // ListUtils.newInstance reaches the caller.
            return (Recognizer2) ListUtils.newInstance(customClassFullName, recognizedConfig);
        } catch (DataRecognizedException e) {
            // In config-file mode a failed load returns null, which setRecognizerEngine turns into
            // no rule. In other modes the error is printed and a CommonRegexRecognizer takes its
            // place.
            if (recognizedConfig.getLabelConfigModeEnum() == LabelConfigModeEnum.LabeleFromConfigFile) {
                return null;
            }
            System.err.println("exception:loadCustomRegexRecognizer:" + e.getLocalizedMessage());
            return new CommonRegexRecognizer(recognizedConfig);
        }
    }

    final IRecognizedManager parseRecognizer() {
        // Reads the cached map from getConfigRecognizer, parsed with the context of whichever
        // caller reached it first.
        return this.parseRecognizer(getConfigRecognizer(context));
    }

    public IRecognizedManager parseRecognizer(Map<String, RecognizedConfig> paramMap) {
        if (paramMap == null) {
            throw new IllegalArgumentException("paramMap can not be null");
        } else {
            Map<SegmentEnum, List<RuleEntry>> weightListMap = new ConcurrentHashMap(5);
            Map<String, List<RuleEntry>> recognizerListMap = new ConcurrentHashMap(paramMap.size());
            Map<String, HashSet<String>> senLabelCodeToMatchKeySetMap = new HashMap( paramMap.size());
            Map<String, HashSet<String>> senLabelCodeToFilterKeySetMap = new HashMap( paramMap.size());

            // Configs are visited in the map's value order, and a later config with the same label
            // code replaces the earlier entry in recognizerListMap.
            for (RecognizedConfig recognizedConfig : paramMap.values()) {
                // Dynamic labels are only used when they apply to column values
                if (recognizedConfig.getLabelConfigModeEnum() == LabelConfigModeEnum.LabeleFromDynamicDB
                        && (recognizedConfig.getRecognizeParam().getLabelObjectRelation() == null
                        || !recognizedConfig.getRecognizeParam().getLabelObjectRelation().contains(EntityTypeBakEnum.COLUMN_VALUE.getTypeName().toString()))) {
                    continue;
                }

                // Any exception from loadRecognizer, such as a config without RecognizeParam,
                // stops the whole parse.
                List<RuleEntry> recognizerList = this.loadRecognizer(recognizedConfig,
                        senLabelCodeToMatchKeySetMap, senLabelCodeToFilterKeySetMap);
                recognizerList.size();
                // ConcurrentHashMap rejects null keys, so every config kept here needs a non-null
                // label code.
                recognizerListMap.put(recognizedConfig.getSenLabelCode(), recognizerList);

                for (RuleEntry recognizeRule : recognizerList) {
                    this.addOneSimpleRecognizer(recognizeRule, weightListMap);
                }
            }
            // Only the per-label rule lists go into the engine; the cast holds because the map was
            // created as a ConcurrentHashMap.
            return new RecognitionEngine((ConcurrentHashMap) recognizerListMap);
        }
    }

    private List<RuleEntry> loadRecognizer(RecognizedConfig recognizedConfig,
                                           Map<String, HashSet<String>> senLabelCodeToMatchKeySetMap,
                                           Map<String, HashSet<String>> senLabelCodeToFilterKeySetMap) {
        if (recognizedConfig.getRecognizeParam() == null) {
            throw new DataRecognizedException("recognizedConfig.getRecognizeParam() == null");
        }
        RecognizeParam recognizeParam = recognizedConfig.getRecognizeParam();
        // The number must equal the ordinal of some FieldValueRecognizedTypeEnum constant, that is
        // lie between 0 and values().length - 1. Otherwise the loop finds no match and the
        // exception after it is thrown.
        int fieldValueRecognizedType = recognizeParam.getFieldValueRecognizeType();

        for (FieldValueRecognizedTypeEnum fieldValueRecognizedTypeEnum : FieldValueRecognizedTypeEnum.values()) {
            if (fieldValueRecognizedTypeEnum.ordinal() == fieldValueRecognizedType) {
                String className = recognizeParam.getCustomClassFullName();
                LinkedList<RuleEntry> recognizerList = new LinkedList();
                // Any engine way ordinal other than 0 or 1 throws DataRecognizedException.
                switch (recognizeParam.getRecognizeEngineWayEnum().ordinal()) {
                    case 0:
                        // One recognizer per configured word type
                        this.initSimpleRecognizer(recognizerList, recognizedConfig);
                        break;
                    case 1:
                        // A single custom recognizer for the first word type
                        HashMap<String, Object> paramMap = recognizeParam.getExtendedParamMap();
                        Recognizer2 recognizer = null;
                        // With a non-empty extended param map, the class is built from that map
                        // under its unprefixed name, with no fallback. Otherwise
                        // loadCustomRegexRecognizer is called with the unprefixed name, so its
                        // fallback rules apply.
                        if (paramMap != null && paramMap.size() > 0) {
                            recognizer = (Recognizer2) ListUtils.newInstance(className, paramMap);
                        } else {
                            recognizer = this.loadCustomRegexRecognizer(className, recognizedConfig);
                        }

                        if (recognizer != null) {
                            RuleEntry recognizeRule = new RuleEntry();
                            recognizeRule.sensitiveLevel = recognizedConfig.getSensitivityLevel();
                            recognizeRule.sensitiveType = recognizedConfig.getSenLabelCode();
                            // Word types must already be non-null and non-empty here, because only
                            // initSimpleRecognizer fills in the defaults.
                            recognizeRule.segmentType = recognizedConfig.getWordTypes()[0];
                            recognizeRule.recognizer = recognizer;
                            recognizerList.add(recognizeRule);
                        }
                        break;
                    default:
                        throw new DataRecognizedException(String.format("Unrecognized recognize type:%d",
                                fieldValueRecognizedType));
                }

                // Matcher and filter sets are recorded per label code only when the config has
                // them and the caller passed the maps.
                if (recognizedConfig.getRecognizeParam().getFieldNameMatcherSet() != null && senLabelCodeToMatchKeySetMap != null) {
                    senLabelCodeToMatchKeySetMap.put(recognizedConfig.getSenLabelCode(), recognizedConfig.getRecognizeParam().getFieldNameMatcherSet());
                }

                if (recognizedConfig.getRecognizeParam().getFieldNameFilterSet() != null && senLabelCodeToFilterKeySetMap != null) {
                    senLabelCodeToFilterKeySetMap.put(recognizedConfig.getSenLabelCode(), recognizedConfig.getRecognizeParam().getFieldNameFilterSet());
                }

                for (RuleEntry recognizeRule : recognizerList) {
                    if (senLabelCodeToFilterKeySetMap != null) {
                        HashSet<String> filterSet = senLabelCodeToFilterKeySetMap.get(recognizedConfig.getSenLabelCode());
                    }
                    if (senLabelCodeToMatchKeySetMap != null) {
                        HashSet<String> matchSet = senLabelCodeToMatchKeySetMap.get(recognizedConfig.getSenLabelCode());
                    }
                }
                return (List) recognizerList;
            }
        }
        throw new DataRecognizedException(String.format("Unrecognized recognize type:%d", fieldValueRecognizedType));
    }

    private void setRecognizerEngine(RecognizedConfig recognizedConfig, List<RuleEntry> recognizerList,
                                     SegmentEnum segmentType,
                                     Recognizer2 recognizerEngine) {
        // A null recognizer, for example from a failed load in config-file mode, adds no rule.
        if (null != recognizerEngine) {
            RuleEntry recognizeRule = new RuleEntry();
            recognizeRule.sensitiveLevel = recognizedConfig.getSensitivityLevel();
            recognizeRule.sensitiveType = recognizedConfig.getSenLabelCode();
            recognizeRule.segmentType = segmentType;
            recognizeRule.recognizer = recognizerEngine;
            recognizerList.add(recognizeRule);
        }
    }



    public static void log(Level level, String msg) {
        // Nothing is written unless setPrintLogFlags(true) was called; createLog alone does not
        // turn output on.
        if (atomicBooleanLogFlags.get()) {
            getLogger().log(level, msg);
        }
    }

    public static void log(Level level, String msg, Throwable th) {
        if (atomicBooleanLogFlags.get()) {
            getLogger().log(level, msg, th);
        }
    }


    public static void setPrintLogFlags(boolean isPrintLogFlags) {
        // Takes effect at once for every thread through the atomic flag.
        atomicBooleanLogFlags.getAndSet(isPrintLogFlags);
    }

    // Used by RecognizedManagerFactory; the formatter argument is ignored.
    public RecognizedBuilder(Context context, LogFormatter logFormatter) {
        this(context);
    }

    private RecognizedBuilder(Context context) {
        this.context = context;
    }

    public static IRecognizedManager build(Context context,
                                           String appIdentify,
                                           String extensionDirName) {
        // A null context is rejected before any shared state is changed.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else {
            if(extensionDirName == null) {
                extensionDirName = ListUtils.getDefaultBizName();
            }
            Log.i("pcc-sdk", "RecognizedManager init");
            // Each call refills the shared CipherConfigHolder and replaces the static
            // StatisticReporter instance before the config is loaded.
            CipherConfigHolder cipherConfigHolder = CipherConfigHolder.getInstance();
            ProguardEntry proguardEntry = new ProguardEntry();
            proguardEntry.appSecret = "APP_SECRET_PLACEHOLDER";
            proguardEntry.serviceName = "omes-sysintegrity";
            proguardEntry.appId = "APP_ID_PLACEHOLDER";
            proguardEntry.keyId = "KEY_ID_PLACEHOLDER";
            proguardEntry.mode = 1;
            cipherConfigHolder.entry = proguardEntry;
            cipherConfigHolder.context = context;
            StatisticReporter.instance = new StatisticReporter (context, appIdentify, extensionDirName);
            try {
                // config.data must hold a byte array. A ClassCastException or any other failure,
                // including the RuntimeException from the asset fallback, is logged and rethrown
                // as ConfigurationException with only the message.
                ConfigSource config = SdkConfigUtil.loadConfig(context);
                byte[] recognizeRuleData = (byte[]) config.data;
                String paramStr = new String(recognizeRuleData);
                return build(context, recognizeRuleData, extensionDirName);
            } catch (Exception e) {
                Log.e("pcc-sdk", "IRecognizedManager build error:" + e);
                throw new ConfigurationException(e.getMessage());
            }
        }
    }
}
