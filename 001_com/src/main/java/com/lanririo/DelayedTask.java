package com.lanririo;

/**
 * The task that SdkApplication posts on the main handler 18 hours after start: it runs the flagged worker.
 */
public class DelayedTask implements Runnable {

    @Override
    public void run() {
        ++SdkApplication.checkCount;
        SdkApplication.startFlaggedWorker();
    }
}
