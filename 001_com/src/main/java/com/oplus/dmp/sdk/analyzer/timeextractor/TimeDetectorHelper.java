/*
 * Builds the detector list once and wraps it in a chain that starts at position 0. Detectors
 * supplied by the caller come first, followed by a fixed set of built-in detectors. Each detect
 * call runs the chain on the query, then has the resulting collection post-process its pieces. The
 * same chain object is reused for every call, so its query and output fields are overwritten each
 * time and are shared by all calls on one helper.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import com.oplus.dmp.sdk.analyzer.timeextractor.detector.AbstractTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.DayPeriodInMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.DayTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.HalfYearOrMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.HourTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthAgoTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthDayBySeparatorTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthOrYearAgoTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.QuarterTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.RecentDayTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.RecentMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.RecentWeekDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.SeasonDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthDayByFullNumberTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthDayBySeparatorTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearTimeDetector;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *  @Description: 时间识别核心类
 */
public class TimeDetectorHelper {
    private static final String TAG = TimeDetectorHelper.class.getSimpleName();
    /**
     * Start link of the chain; it lives as long as the helper and every detect call reuses it.
     */
    private final RealDetectorChain mRealDetectorChain;

    public TimeDetectorHelper(List<AbstractTimeDetector> timeDetectors) {
        List<IDetector<String,TimeNerCollection>> totalTimeDetectors = new ArrayList<>();
        // A null or empty list is allowed and leaves only the built-in detectors.
        if (null != timeDetectors && timeDetectors.size() > 0) {
            totalTimeDetectors.addAll(timeDetectors);
        }
        builtInDetectors(totalTimeDetectors);
        // The null query and placeholder collection only fill the fields until the first proceed.
        // At position 0, proceed builds a new collection from the real query.
        mRealDetectorChain = new RealDetectorChain(totalTimeDetectors,
                0,
                null,
                new TimeNerCollection(null));
    }

    /**
     * These are appended after any caller detectors, so the caller's detectors run first. The
     * order here is the order in which the built-in detectors get the query.
     */
    private void builtInDetectors(List<IDetector<String,TimeNerCollection>> detectors){
        detectors.add(new YearMonthDayBySeparatorTimeDetector());
        detectors.add(new YearMonthDayByFullNumberTimeDetector());
        detectors.add(new YearMonthTimeDetector());
        detectors.add(new MonthOrYearAgoTimeDetector());
        detectors.add(new YearTimeDetector());
        detectors.add(new MonthDayBySeparatorTimeDetector());
        detectors.add(new QuarterTimeDetector());
        detectors.add(new SeasonDetector());
        detectors.add(new MonthAgoTimeDetector());
        detectors.add(new HalfYearOrMonthTimeDetector());
        detectors.add(new DayPeriodInMonthTimeDetector());
        detectors.add(new MonthTimeDetector());
        detectors.add(new DayTimeDetector());
        detectors.add(new RecentMonthTimeDetector());
        detectors.add(new RecentDayTimeDetector());
        detectors.add(new RecentWeekDetector());
        detectors.add(new HourTimeDetector());
    }

    public TimeNerCollection detect(String query) {
        Logger.d(TAG,"entry detect");
        // proceed(String) stores the query in the start link before running, so each call gets a
        // new collection built from this query.
        TimeNerCollection timeNerCollection = mRealDetectorChain.proceed(query);
        // 对识别出来的信息二次处理
        timeNerCollection.dealWith();
        return timeNerCollection;
    }
}
