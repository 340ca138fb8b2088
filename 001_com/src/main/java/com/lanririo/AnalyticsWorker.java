package com.lanririo;

/**
 * A worker that SdkApplication starts on its own thread: it reports its mode
 * (0 = init retry, 1 = lazy start, 2 = flagged start) to the native side.
 */
public class AnalyticsWorker implements Runnable {

    private final int mode;

    public AnalyticsWorker(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        SdkApplication.runState = mode;
        SdkApplication.reportEvent(40 + mode, SdkApplication.packageName);
    }
}
