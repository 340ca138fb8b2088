// STAND-IN for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs the Google
// services set-up and Google's servers: only the members the core calls. It sends nothing; it records
// the exceptions and the user id it is given.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    /** Every exception given to recordException, in order. */
    public final List<Throwable> recorded = Collections.synchronizedList(new ArrayList<>());
    /** The last user id set, or null. */
    public volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        recorded.add(throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
