/*
 * Runs a list of time detectors one after another as a chain of links, where each link knows its
 * position, the query and one shared TimeNerCollection. proceed builds the collection at position
 * 0, then hands a link for the next position to the detector at the current position. Every later
 * link reuses that collection and writes its own query into it as the matched query.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.List;

/**
 *  @Description: Detector的调用链
 */
public class RealDetectorChain implements IDetector.Chain<String, TimeNerCollection> {
    private static final String TAG = RealDetectorChain.class.getSimpleName();
    /**
     * Every link of one run shares this list and the output collection; links differ only in
     * mIndex and the query they carry.
     */
    private List<IDetector<String, TimeNerCollection>> mDetectors;
    private int mIndex;
    private String mQuery;
    private TimeNerCollection mOutput;

    public RealDetectorChain(List<IDetector<String, TimeNerCollection>> mDetectors,
            int mIndex,
            String mQuery,
            TimeNerCollection mOutput) {
        this.mDetectors = mDetectors;
        this.mIndex = mIndex;
        this.mQuery = mQuery;
        this.mOutput = mOutput;
    }

    @Override
    public String getInput() {
        return mQuery;
    }

    @Override
    public TimeNerCollection getOutput() {
        return mOutput;
    }

    @Override
    public TimeNerCollection proceed() {
        Logger.d(TAG,"entry proceed,mQuery : %s",mQuery);
        // Position 0 starts a fresh run, so any collection passed in (such as the helper's
        // placeholder) is replaced. Later links keep the run's collection and store the query they
        // received as its matched query.
        if(mIndex == 0){
            Logger.d(TAG,"create output value,original query : %s",mQuery);
            mOutput = new TimeNerCollection(mQuery);
        }else {
            Logger.d(TAG,"No.: " + mIndex + " ，need detect query :%s",mQuery);
            mOutput.refreshMatchedQuery(mQuery);
        }

        // This check comes after the refresh, so the last link still stores the final query. With
        // an empty list, position 0 returns a collection that holds only the original query.
        if(mIndex >= mDetectors.size()){
            Logger.d(TAG,"run completely all detector");
            return mOutput;
        }

        // The next link starts with this link's query. A detector that calls proceed(String) on it
        // replaces that query before moving on.
        RealDetectorChain realDetectorChain
                = new RealDetectorChain(mDetectors,mIndex + 1,mQuery,mOutput);
        IDetector<String,TimeNerCollection> detector = mDetectors.get(mIndex);
        Logger.d(TAG,
                "executing detector name is " + detector.getClass().getSimpleName() +",No.%s",
                mIndex);
        TimeNerCollection output = detector.detect(realDetectorChain);

        return output;
    }

    @Override
    public TimeNerCollection proceed(String query) {
        Logger.d(TAG,"entry proceed,query : %s",query);
        this.mQuery = query;
        return proceed();
    }
}
