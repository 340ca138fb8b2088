package com.lanririo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application base class that loads the native library, runs the native setup
 * while the base context is attached and registers activity lifecycle callbacks.
 */
public class SdkApplication extends Application {

    // -------------------------------------------------------------------------
    // Static state fields
    // -------------------------------------------------------------------------

    public static WeakReference hostContext;
    public static long stateFlags;
    public static long featureFlags;
    public static int uid;
    public static String nativeDir;
    public static String[] supportedAbis;
    public static final ConcurrentLinkedQueue pendingMessages;
    public static final AtomicBoolean started;
    public static String dataTag;
    public static String deviceKey;
    public static String secureValue;
    public static String model;
    public static Context appContext;
    public static String packageName;
    public static String appLabel;
    public static PackageManager packageManager;
    public static PackageInfo packageInfo;
    public static String versionName;
    public static int versionCode;
    public static int sdkInt;
    public static ActivityManager activityManager;
    public static String fingerprint;
    public static String pendingTag;
    public static String stackTag;
    public static int levelScore;
    public static int retryCount;
    public static int errorCount;
    public static int xorKey;
    public static int mode;
    public static int initDone;
    public static int noProcCount;
    public static volatile int runState;
    public static int sdkLevel;
    public static StringBuilder pendingBuffer;
    public static String prefix;
    public static String suffix;
    public static final Handler mainHandler;
    public static final DelayedTask delayedTask;
    public static int lastNetState;
    public static int checkCount;
    public static String sdkKey;
    public static final LifecycleCallbacks lifecycleCallbacks;
    public static String locale;

    // -------------------------------------------------------------------------
    // Native method declarations
    // -------------------------------------------------------------------------

    public static native String s();

    public static native String d(
            String pkgName, String secureValue, String apkPath, String dataDir,
            String nativeLibPath, String abis, String manufacturer, String model,
            String fingerprint, String systemProperty, String appVersion,
            int versionCode, int targetSdk, int sdkInt, int timingMetric,
            int processState, int flags, int uid, int buildNumber, int readyFlag);

    public static native int o(int xorKey, int cipher);

    public static native String p(int xorKey, int cipher);

    public static native String q(Context context, int eventCode, String data);

    // -------------------------------------------------------------------------
    // Public / utility accessors
    // -------------------------------------------------------------------------

    public static int decryptInt(int rawKey, int index) {
        return o(rawKey ^ SdkApplication.xorKey, index);
    }

    public static String decryptString(int rawKey, int index) {
        int key = index < 4 ? rawKey ^ SdkApplication.xorKey : rawKey;
        return p(key, index);
    }

    public static int computeLevel(Context context) {
        if (uid >= 90000 && uid <= 99999) {
            return 0;
        }

        int globalState = 1;
        try {
            int val = Settings.Global.getInt(context.getContentResolver(),
                    ShieldUtil.decode(""), 0);
            if (val <= 0) {
                globalState = val;
            }
        } catch (Throwable ignored) {
        }

        int newerGlobalState;
        if (sdkInt >= 30) {
            try {
                newerGlobalState = Settings.Global.getInt(context.getContentResolver(),
                        ShieldUtil.decode(""), 0);
                if (newerGlobalState > 0) {
                    newerGlobalState = 4;
                }
            } catch (Throwable ignored) {
                newerGlobalState = 4;
            }
        } else {
            newerGlobalState = 0;
        }

        int receiverState = 0;
        if (appContext != null && globalState != 0) {
            try {
                IntentFilter filter = new IntentFilter(ShieldUtil.decode(""));
                Intent stickyIntent = appContext.registerReceiver(null, filter);
                if (stickyIntent != null) {
                    int status = stickyIntent.getIntExtra(ShieldUtil.decode(""), -1);
                    if (status == 2) {
                        receiverState = 2;
                    } else {
                        Intent extraIntent = appContext.registerReceiver(null,
                                new IntentFilter(ShieldUtil.decode("")));
                        if (extraIntent != null && extraIntent.getExtras() != null
                                && extraIntent.getExtras().getBoolean(ShieldUtil.decode(""))) {
                            receiverState = 2;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }

            // API 29 without a receiver state counts as the newer setting being set
            if (sdkInt == 29 && receiverState == 0) {
                newerGlobalState = 4;
            }
        }

        return globalState + receiverState + newerGlobalState;
    }

    // -------------------------------------------------------------------------
    // Deferred worker starters
    // -------------------------------------------------------------------------

    public static void startFlaggedWorker() {
        if ((SdkApplication.featureFlags & 0x20L) == 32L) {
            try { new Thread(new AnalyticsWorker(2)).start(); } catch (Throwable ignored) {}
        }
    }

    public static void startInitWorker() {
        if ((SdkApplication.featureFlags & 0x800L) == 2048L && retryCount == 0) {
            ++retryCount;
            try { new Thread(new AnalyticsWorker(0)).start(); } catch (Throwable ignored) {}
        }
    }

    // -------------------------------------------------------------------------
    // Logging
    // -------------------------------------------------------------------------

    public static void logCompat(int level, String msg) {
        if (level == 1) {
            try { q(appContext, 21, msg); } catch (Throwable ignored) {}
        } else if (level == 2) {
            if (appContext != null) {
                try { q(appContext, 30, msg); } catch (Throwable ignored) {}
            } else {
                if (pendingBuffer == null) {
                    pendingBuffer = new StringBuilder();
                    pendingBuffer.append(msg);
                } else {
                    pendingBuffer.append(ShieldUtil.decode("")).append(msg);
                }
            }
        }
    }

    public static void reportEvent(int eventCode, String data) {
        try {
            q(appContext, eventCode, data);
        } catch (Throwable ignored) {
        }
        if (eventCode == 18) {
            if (errorCount == 0) {
                startInitWorker();
            }
            ++errorCount;
        }
    }

    // -------------------------------------------------------------------------
    // Network callback
    // -------------------------------------------------------------------------

    public static void onNetworkChanged(ConnectivityManager connMgr, Network network) {
        NetworkCapabilities caps = connMgr.getNetworkCapabilities(network);
        if (network == null || caps == null) return;

        if (caps.hasTransport(4) || !caps.hasCapability(15)) {
            // VPN network
            q(appContext, 9, network.toString());
            lastNetState = -1;
        }
    }

    public static void abort(int code) {
        if (SdkApplication.processState() == 0 && code < 0) {
            Log.w(ShieldUtil.decode(""),
                    new StringBuilder().insert(0, ShieldUtil.decode(""))
                            .append(packageName).append(ShieldUtil.decode("")).append(code)
                            .append(ShieldUtil.decode("")).toString());

            Context ctx = (Context) hostContext.get();
            if (ctx != null) {
                Uri pkgUri = Uri.parse(
                        new StringBuilder().insert(0, ShieldUtil.decode(""))
                                .append(packageName).toString());
                Intent intent = new Intent(ShieldUtil.decode(""), pkgUri);
                intent.setFlags(0x34000000);
                ctx.startActivity(intent);
            }
        }

        System.exit(0);
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable ignored) {}

        // Intentional NPE to force termination
        throw new NullPointerException(
                new StringBuilder().insert(0, ShieldUtil.decode(""))
                        .append(code).append(ShieldUtil.decode("")).toString());
    }

    // -------------------------------------------------------------------------
    // Process state check
    // -------------------------------------------------------------------------

    public static int processState() {
        int state = 9;
        // Uids in the 90000-99999 range skip the check
        if (uid >= 90000 && uid <= 99999) {
            return 9;
        }

        List<ActivityManager.RunningAppProcessInfo> procs;
        try {
            procs = activityManager.getRunningAppProcesses();
        } catch (Throwable ignored) {
            uid = 99999;
            return 9;
        }

        if (procs == null) {
            state = 0;
        } else {
            for (ActivityManager.RunningAppProcessInfo p : procs) {
                if (packageName.equals(p.processName)) {
                    if (initDone > 0) {
                        try {
                            stackTag = Decoder.marker;
                        } catch (Throwable ignored) {
                        }
                    }
                    state = 0;
                }
            }
        }

        if (state == 0) ++noProcCount;

        if (initDone > 0) {
            Reference current = ActivityHolder.current;
            if (current != null && current.get() != null) {
                if (stackTag == null) {
                    try {
                        stackTag = Decoder.marker;
                    } catch (Throwable ignored) {
                    }
                }
                if (state > 0 && noProcCount == 0) {
                    return 0;
                }
            }
        }

        return state;
    }

    // -------------------------------------------------------------------------
    // File verification and loading
    // -------------------------------------------------------------------------

    public static int verifyLibrary(Context context, String libName, String fileName) {
        int result = 0;
        String libPath = new StringBuilder().insert(0, libName)
                .append(ShieldUtil.decode("")).append(fileName).toString();

        File libFile = new File(libPath);
        if (libFile.exists()) {
            if (!libFile.setReadOnly()) return -100;

            LinkedList pathList = new LinkedList();
            result = -1;
            try {
                pathList.add(new File(libPath));
                result = ShieldUtil.installFiles(context, libName, pathList);
            } catch (Throwable ignored) {
            }
        }

        if (result >= 0) {
            context.getClassLoader();
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Directory setup helper
    // -------------------------------------------------------------------------

    public static void ensureDir(String base, String name) {
        String dirPath = new StringBuilder().insert(0, base)
                .append(ShieldUtil.decode("")).append(name).toString();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            try {
                if (!dir.mkdirs() || !dir.setExecutable(true, false)) {
                    abort(99);
                    return;
                }
            } catch (Throwable ignored) {
            }
        }
    }

    // -------------------------------------------------------------------------
    // Lazy init called from onCreate
    // -------------------------------------------------------------------------

    public static void initLazy() {
        if (appContext != null) return;

        Context ctx = (Context) hostContext.get();
        if (ctx == null) return;

        appContext = ctx.getApplicationContext();
        try {
            new Thread(new AnalyticsWorker(1)).start();
        } catch (Throwable t) {
            abort(51);
            return;
        }

        try {
            if ((SdkApplication.stateFlags & 0x4000L) == 16384L) {
                q(appContext, 11, "");
            } else {
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] stack = new Exception().getStackTrace();
                for (StackTraceElement element : stack) {
                    if (sb.isEmpty()) {
                        sb.append(ShieldUtil.decode("")).append(element.toString());
                    } else {
                        // Prepend the separator and the element to the current content
                        sb.insert(0, ShieldUtil.decode("") + element.toString());
                    }
                }
                q(appContext, 11, sb.toString());
            }
        } catch (Throwable ignored) {
        }

        SdkApplication.mainHandler.postDelayed(
                SdkApplication.delayedTask, 64800000L); // 18 hours

        if (pendingBuffer != null) {
            try { q(appContext, 30, pendingBuffer.toString()); } catch (Throwable ignored) {}
            pendingBuffer = null;
        }
    }

    // -------------------------------------------------------------------------
    // Main attachment and setup
    // -------------------------------------------------------------------------

    public static void attachAndLoad(Application app, Context base) {
        if (hostContext.get() != null) return;

        if (prefix != null && suffix != null &&
                !suffix.equals(ShieldUtil.decode(""))) {
            if (verifyLibrary(base, prefix, suffix) == 0) {
                initDone = 1;
            }
        }

        hostContext = new WeakReference(base);
        ApplicationInfo appInfo = base.getApplicationInfo();
        String systemProperty = System.getProperty(ShieldUtil.decode(""));
        long startTime = System.currentTimeMillis();

        uid = android.os.Process.myUid();

        packageManager = base.getPackageManager();
        activityManager = (ActivityManager) base.getSystemService(ShieldUtil.decode(""));
        packageName = appInfo.packageName;

        sdkInt = Build.VERSION.SDK_INT;
        model = Build.MODEL;
        if (model == null || model.length() < 3) {
            model = ShieldUtil.decode("");
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = ShieldUtil.decode("");
        }

        String nativeLibDir;
        try {
            nativeLibDir = appInfo.nativeLibraryDir;
        } catch (Throwable t) {
            nativeLibDir = new StringBuilder()
                    .insert(0, appInfo.dataDir)
                    .append(ShieldUtil.decode("")).toString();
        }

        String[] soAbis = Build.SUPPORTED_ABIS;
        StringBuilder abisBuilder = new StringBuilder(soAbis[0]);
        for (int i = 1; i < soAbis.length; ++i) {
            abisBuilder.append(ShieldUtil.decode("")).append(soAbis[i]);
        }

        int procState = processState();

        boolean uidInRange = uid >= 90000 && uid <= 99999;
        if (uidInRange) {
            secureValue = ShieldUtil.decode("");
        } else {
            String id = null;
            try {
                id = Settings.Secure.getString(
                        base.getContentResolver(), ShieldUtil.decode(""));
            } catch (Throwable t) {
            }
            if (id == null) id = ShieldUtil.decode("");
            secureValue = id;
        }

        levelScore = computeLevel(base);

        // Set up internal directories
        if (uid < 90000 || uid > 99999) {
            ensureDir(appInfo.dataDir, ShieldUtil.decode(""));
            ensureDir(appInfo.dataDir, ShieldUtil.decode(""));
        }

        // Persisted counter on API 23 and below
        if (procState == 0 && sdkInt <= 23) {
            String prefKey = ShieldUtil.decode("");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
            int prevVal = prefs.getInt(prefKey, 0) + 1;
            procState += prevVal * 10;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(prefKey, prevVal);
            editor.apply();
        }

        // Read package metadata
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                appLabel = packageInfo.applicationInfo
                        .loadLabel(packageManager).toString();
            }
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                if (sdkInt >= 28) {
                    versionCode = (int) packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (Throwable ignored) {
        }

        // Read locale
        if (sdkInt >= 24) {
            locale = LocaleUtil.firstLocale(
                    base.getResources().getConfiguration().getLocales()).toString();
        } else {
            locale = base.getResources().getConfiguration().locale.toString();
        }

        // Compute time-based measurement
        long elapsed = System.currentTimeMillis() - startTime;
        int timingMetric = (int) ((elapsed + 1L) * 10L) + levelScore;

        // Native configuration call
        String configResult = d(
                packageName, secureValue, appInfo.sourceDir, appInfo.dataDir,
                nativeLibDir, abisBuilder.toString(), manufacturer, model,
                Build.FINGERPRINT, systemProperty, versionName, versionCode,
                appInfo.targetSdkVersion, sdkInt, timingMetric,
                procState, appInfo.flags, uid,
                4400, initDone);

        String[] tokens = configResult.split(ShieldUtil.decode(""));
        int verifyResult = 0;
        String libName = null;
        String libPath = null;
        String className = null;

        if (tokens.length == 13) {
            libName = tokens[2];
            libPath = tokens[3];
            nativeDir = tokens[4];
            sdkLevel = Integer.parseInt(tokens[5]);
            xorKey = Integer.parseInt(tokens[6], 16);
            deviceKey = tokens[7];
            fingerprint = tokens[8];
            sdkKey = tokens[9];
            featureFlags = Long.parseLong(sdkKey, 16);
            stateFlags = Long.parseLong(tokens[10], 16);
            dataTag = tokens[11];
            className = tokens[12];
        } else {
            try {
                verifyResult = Integer.parseInt(tokens[0]);
            } catch (Throwable ignored) {
            }
        }

        if (initDone == 0) {
            if (verifyResult >= 0 && libName != null && libPath != null &&
                    !libPath.equals(ShieldUtil.decode(""))) {
                verifyResult = verifyLibrary(base, libName, libPath);
            }
            if (verifyResult < 0) {
                abort(verifyResult);
                return;
            }
        }

        // Invoke the class named by the native result
        try {
            ClassLoader cl = base.getClassLoader();
            Class clazz = cl.loadClass(className);
            java.lang.reflect.Method init = clazz.getMethod(
                    ShieldUtil.decode(""), ClassLoader.class);
            init.invoke(null, base.getClassLoader());
        } catch (Throwable ignored) {
        }
        initDone = 1;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    // -------------------------------------------------------------------------
    // Android Application lifecycle overrides
    // -------------------------------------------------------------------------

    @Override
    public final void attachBaseContext(Context base) {
        // Run heavy initialization
        attachAndLoad(SdkApplication.this, base);

        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate() {
        initLazy();
        super.onCreate();
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(SdkApplication.lifecycleCallbacks);
    }

    static {
        hostContext = new WeakReference((Object) null);
        stateFlags = 0L;
        featureFlags = 0L;
        uid = 0;
        nativeDir = null;
        supportedAbis = null;
        pendingMessages = new ConcurrentLinkedQueue();
        started = new AtomicBoolean(false);
        deviceKey = null;
        secureValue = null;
        model = null;
        versionName = ShieldUtil.decode("");
        fingerprint = null;
        pendingTag = null;
        stackTag = null;
        levelScore = 0;
        retryCount = 0;
        errorCount = 0;
        xorKey = 0;
        mode = 0;
        initDone = 0;
        noProcCount = 0;
        runState = 0;
        pendingBuffer = null;
        prefix = null;
        suffix = null;
        mainHandler = new Handler(Looper.getMainLooper());
        delayedTask = new DelayedTask();
        lastNetState = 0;
        checkCount = 0;
        sdkKey = null;

        // Load native library
        System.loadLibrary(ShieldUtil.decode(""));

        // Get the split key string
        String splitKey = s();
        String[] parts = splitKey.split(ShieldUtil.decode(""));
        if (parts.length == 2) {
            prefix = parts[0];
            suffix = parts[1];
        }

        lifecycleCallbacks = new LifecycleCallbacks();
    }
}
