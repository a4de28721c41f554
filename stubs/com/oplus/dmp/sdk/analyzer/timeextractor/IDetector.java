// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.timeextractor.IDetector: one detector in a chain that passes input along and gathers output.
package com.oplus.dmp.sdk.analyzer.timeextractor;

public interface IDetector<I, O> {
    O detect(Chain<I, O> chain);

    interface Chain<I, O> {
        I getInput();

        O getOutput();

        O proceed();

        O proceed(I input);
    }
}
