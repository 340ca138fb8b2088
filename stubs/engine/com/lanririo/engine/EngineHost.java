// STAND-IN for the game engine (an Unreal-style host, not rebuilt; see README). It starts the program under
// Robolectric (the application and the launcher activity from the manifest), starts the server stand-in, reads
// the engine's calls as lines and makes them, and prints each callbackMessageUnreal and each return value.
//
// Input, one call a line ('#' starts a comment):
//   core.PluginWrapper.initSdk activity "domain" 1 true "key" "secret" "1.0" 1 0
//   wait 500           let the main looper and the background work run for 500 ms
// A call names the part (core, auth, billing, push) and a static method of com.valdaria.wmsdk.<part>.plugin.
// PluginWrapper, or a whole class name; its arguments are "strings", numbers, true/false, null, and activity
// (the activity in front); a "string" given where an exception is taken becomes an Exception with it; a bare
// word where an enum is taken is that enum's constant of that name (e.g. Google).
package com.lanririo.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lanririo.ActivityHolder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EngineHost {

    /** What the engine has seen: every callback and return value, in order, as printed. */
    private static final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private static ActivityController<? extends Activity> launcher;
    private static PlatformServer server;
    private static Application application;
    private static int toasts;
    private static AlertDialog dialog;
    /** The activities started for the program, in order. */
    private static final List<Activity> screens = new ArrayList<>();

    /** The engine's side of callbackMessageUnreal, reached from stubs/native/engine.c. */
    public static void onCallback(String wrapper, String name, String message) {
        print("callback " + wrapper + " " + name + " " + message);
    }

    static void print(String line) {
        seen.add(line);
        synchronized (System.out) {
            System.out.println(line);
        }
    }

    public static List<String> seen() {
        return new ArrayList<>(seen);
    }

    /** Starts the server stand-in and the launcher activity, once; returns the launcher. */
    public static Activity start() throws Exception {
        if (server == null) {
            // The engine's side of callbackMessageUnreal (stubs/native/engine.c), bound to this class loader
            System.loadLibrary("enginehost");
            server = PlatformServer.start();
        }
        if (application != RuntimeEnvironment.getApplication()) {
            // A new test has a new application: its launcher, toasts and dialogs start afresh
            application = RuntimeEnvironment.getApplication();
            launcher = null;
            toasts = 0;
            dialog = null;
            screens.clear();
            CredentialService.install();
            // as Android starts an app's content providers before its first activity
            ProviderInfo[] providers = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        }
        if (launcher == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            String name = found.isEmpty() ? EngineActivity.class.getName() : found.get(0).activityInfo.name;
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            launcher = Robolectric.buildActivity(cls, main).setup();
        }
        return launcher.get();
    }

    public static PlatformServer server() {
        return server;
    }

    /** Runs the engine's calls, one a line; returns what came back while they ran. */
    public static List<String> run(Reader input) throws Exception {
        start();
        int from = seen.size();
        BufferedReader lines = new BufferedReader(input);
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            List<String> words = split(line);
            if (words.get(0).equals("wait")) {
                idle(Long.parseLong(words.get(1)));
            } else {
                call(words);
                idle(100);
            }
        }
        return new ArrayList<>(seen.subList(from, seen.size()));
    }

    public static List<String> run(String input) throws Exception {
        return run(new StringReader(input));
    }

    /** Lets the main looper run, and the work on other threads, for about {@code millis} ms. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            system();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's part: starts the activities the program asked for, and prints the screens, toasts and dialogs. */
    private static void system() {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            String name = next.getComponent() == null ? null : next.getComponent().getClassName();
            try {
                if (name == null) {
                    print("intent " + next.getAction());
                } else {
                    Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
                    screens.add(screen);
                    print("screen " + name);
                    if (screen.isFinishing()) {
                        // a screen that ends as it starts (a sign-in answered at once) is closed, and its result handed back
                        ScreenDriver.settle(screen);
                    }
                }
            } catch (Exception e) {
                print("error screen " + name + " threw " + e);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            print("dialog " + Shadows.shadowOf(latest).getTitle() + " " + Shadows.shadowOf(latest).getMessage());
        }
    }

    private static void call(List<String> words) throws Exception {
        String target = words.get(0);
        int dot = target.lastIndexOf('.');
        String className = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        if (!className.contains(".") || className.matches("(core|auth|billing|push)\\.PluginWrapper")) {
            className = "com.valdaria.wmsdk." + className.substring(0, className.indexOf('.')) + ".plugin.PluginWrapper";
        }
        List<String> args = words.subList(1, words.size());
        Method method = null;
        for (Method m : Class.forName(className).getMethods()) {
            if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == args.size() && fits(m.getParameterTypes(), args)) {
                method = m;
                break;
            }
        }
        if (method == null) {
            print("error no static method " + target + " for " + args);
            return;
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(method.getParameterTypes()[i], args.get(i));
        }
        try {
            Object result = method.invoke(null, values);
            print("return " + target + (method.getReturnType() == void.class ? "" : " " + result));
        } catch (java.lang.reflect.InvocationTargetException e) {
            print("error " + target + " threw " + e.getCause());
        }
    }

    private static boolean fits(Class<?>[] types, List<String> args) {
        for (int i = 0; i < types.length; i++) {
            String a = args.get(i);
            Class<?> t = types[i];
            boolean quoted = a.startsWith("\"");
            boolean number = a.matches("-?\\d+(\\.\\d+)?");
            boolean bool = a.equals("true") || a.equals("false");
            if (a.equals("activity") ? !Activity.class.isAssignableFrom(t) && t != android.content.Context.class
                    : quoted ? !(t == String.class || t.isAssignableFrom(Exception.class))
                    : number ? !(t == int.class || t == long.class || t == double.class || t == float.class
                            || Number.class.isAssignableFrom(t))
                    : bool ? !(t == boolean.class || t == Boolean.class)
                    : t.isEnum() ? !enumNames(t).contains(a)
                    : !(a.equals("null") && !t.isPrimitive())) {
                return false;
            }
        }
        return true;
    }

    /** The names of an enum type's constants: a bare word that names one is that constant (e.g. Google). */
    private static List<String> enumNames(Class<?> t) {
        List<String> names = new ArrayList<>();
        for (Object c : t.getEnumConstants()) names.add(((Enum<?>) c).name());
        return names;
    }

    private static Object value(Class<?> t, String a) {
        if (a.equals("null")) return null;
        if (a.equals("activity")) return current();
        if (a.startsWith("\"")) {
            // A "message" given where an exception is taken is the engine's exception with that message.
            String text = a.substring(1, a.length() - 1);
            return t == String.class ? text : new Exception(text);
        }
        if (t.isEnum()) return t.getEnumConstants()[enumNames(t).indexOf(a)];
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(a);
        if (t == int.class || t == Integer.class) return Integer.parseInt(a);
        if (t == long.class || t == Long.class) return Long.parseLong(a);
        if (t == float.class || t == Float.class) return Float.parseFloat(a);
        return Double.parseDouble(a);
    }

    /**
     * The activity in front, as SdkApplication's lifecycle callbacks keep it; else the last one started
     * that is still open, else the launcher. (SdkApplication starts once a process, so in a later test's
     * application its callbacks are not there.)
     */
    public static Activity current() {
        Activity a = ActivityHolder.current == null ? null : ActivityHolder.current.get();
        if (a != null && a.getApplication() == application) {
            return a;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return launcher.get();
    }

    /** Splits a line into words; a "quoted string" (with \" and \\ inside) is one word, kept with its quotes. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder b = new StringBuilder("\"");
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) i++;
                    b.append(line.charAt(i));
                }
                words.add(b.append('"').toString());
                i++;
            } else {
                int end = i;
                while (end < line.length() && !Character.isWhitespace(line.charAt(end))) end++;
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }

    /** The engine's session: runs the input named by the system property engine.input ("-" for standard input). */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            String input = System.getProperty("engine.input", "-");
            try (Reader reader = input.equals("-") ? new InputStreamReader(System.in) : new FileReader(input)) {
                EngineHost.run(reader);
            }
        }
    }

    public static void main(String[] args) {
        System.setProperty("engine.input", args.length > 0 ? args[0] : "-");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
