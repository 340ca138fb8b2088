// Part of the engine stand-in (see README): the player's hands on the SDK's screens, and the system's part when a
// screen ends. Engine input lines name it as com.lanririo.engine.ScreenDriver.<method>:
//  - tap "name": the player taps the view in front whose resource id is name (in a dialog in front first, then
//    in the screen in front); where no view has that id, the view showing that text (a list row, a button).
//  - tapIcon "name": the player taps the end icon of the text that tap "name" finds (a row's rename icon).
//  - type "name" "text": the player types text into the field with that id.
//  - page "method" "json": the page in the front screen's web view calls that method of the native JS interface
//    with json, as the page's script would (under Robolectric a WebView fetches nothing and runs no script).
//  - back: the system back key.
// After each, the main looper runs until the screen in front ends (1 s at most). A screen that has ended is
// closed, as the system does: it is destroyed, and when it was started for a result, its result goes to the
// engine's activity (onActivityResult), which hands it on to the plug-ins. Prints "closed <screen> <result>".
package com.lanririo.engine;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanririo.dc;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ScreenDriver {
    /** The requests for a result that the engine's activity made and that are still open. */
    private static final List<ShadowActivity.IntentForResult> open = new ArrayList<>();

    private ScreenDriver() {
    }

    public static void tap(String what) throws Exception {
        Activity screen = front();
        View view = find(what);
        if (view == null) {
            throw new IllegalStateException("nothing in front to tap: " + what + " (in front: " + front() + ", dialog: " + ShadowDialog.getLatestDialog() + ")");
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(screen);
    }

    public static void tapIcon(String what) throws Exception {
        Activity screen = front();
        View view = find(what);
        Drawable icon = view instanceof TextView ? ((TextView) view).getCompoundDrawablesRelative()[2] : null;
        if (icon == null) {
            throw new IllegalStateException("no text with an end icon in front: " + what);
        }
        TextView text = (TextView) view;
        float x = text.getWidth() - text.getPaddingEnd() - icon.getIntrinsicWidth() / 2f;
        float y = text.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            text.dispatchTouchEvent(event);
            event.recycle();
        }
        settle(screen);
    }

    public static void type(String name, String text) throws Exception {
        Activity screen = front();
        View view = find(name);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException("no field in front: " + name);
        }
        ((EditText) view).setText(text);
        settle(screen);
    }

    public static void page(String method, String json) throws Exception {
        Activity screen = front();
        WebView web = first(screen.getWindow().getDecorView(), WebView.class);
        if (web == null) {
            throw new IllegalStateException("no web view in front");
        }
        // The names the screens give their JS interface (hidden strings, as the code names them).
        for (String name : new String[]{dc.ʍȍ͏͔(-176940807), dc.ɒɏ̎ʌ(1516222299)}) {
            Object bridge = Shadows.shadowOf(web).getJavascriptInterface(name);
            if (bridge == null) continue;
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == 1) {
                    m.setAccessible(true);
                    m.invoke(bridge, json);
                    settle(screen);
                    return;
                }
            }
        }
        throw new IllegalStateException("the page in front has no native method " + method);
    }

    public static void back() throws Exception {
        Activity screen = front();
        screen.onBackPressed();
        settle(screen);
    }

    /** Runs the main looper until the screen that was in front ends (1 s at most), then closes it if it has. */
    static void settle(Activity screen) throws Exception {
        Activity launcher = EngineHost.start();
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end && !screen.isFinishing()) {
            EngineHost.idle(50);
        }
        for (ShadowActivity.IntentForResult r; (r = Shadows.shadowOf(launcher).getNextStartedActivityForResult()) != null; ) {
            open.add(r);
        }
        if (screen != launcher && screen.isFinishing() && !screen.isDestroyed()) {
            close(launcher, screen);
        }
    }

    private static void close(Activity launcher, Activity screen) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(screen);
        ActivityController<?> controller = ReflectionHelpers.getField(shadow, "controller");
        controller.pause().stop().destroy();
        String name = screen.getClass().getName();
        ShadowActivity.IntentForResult request = null;
        for (int i = open.size() - 1; i >= 0 && request == null; i--) {
            if (open.get(i).intent.getComponent() != null && open.get(i).intent.getComponent().getClassName().equals(name)) {
                request = open.remove(i);
            }
        }
        EngineHost.print("closed " + name + " " + shadow.getResultCode());
        if (request != null) {
            Shadows.shadowOf(launcher).callOnActivityResult(request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        EngineHost.idle(100);
    }

    /** The screen in front (the newest one still open), else the engine's activity. */
    public static Activity front() {
        return EngineHost.current();
    }

    private static View find(String what) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(front().getWindow().getDecorView());
        for (View root : roots) {
            int id = root.getResources().getIdentifier(what, "id", root.getContext().getPackageName());
            View byId = id == 0 ? null : root.findViewById(id);
            if (byId != null && byId.isShown()) return byId;
            View byText = withText(root, what);
            if (byText != null) return byText;
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
